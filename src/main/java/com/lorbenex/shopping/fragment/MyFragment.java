/*
 * Shows the user's name and avatar on a profile screen, sends its menu rows to other screens (some
 * to login when no user is set), and lets the user replace the avatar. MyTAppilcation.currentUser
 * and MyTAppilcation.bitmap hold the user and the avatar across screens. A broadcast receiver
 * registered in onCreateView and removed in onDestroyView handles logout, login, data refresh and
 * push notifications. An upload goes from the receiver to a file load, a background encode,
 * uploadPhoto on the UI thread, and a reply code that picks a toast. A download goes from
 * getPhoto's thread through the handler to the ImageView.
 */
package com.lorbenex.shopping.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.AboutActivity;
import com.lorbenex.shopping.activity.CooperationActivity;
import com.lorbenex.shopping.activity.IntegralActivity;
import com.lorbenex.shopping.activity.LoginActivity;
import com.lorbenex.shopping.activity.MessageActivity;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.activity.PayRecordActivity;
import com.lorbenex.shopping.activity.SettingActivity;
import com.lorbenex.shopping.activity.pic.MyPicActivity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.HttpUtils;
import com.lorbenex.shopping.util.Tools;
import com.lorbenex.shopping.util.UIHelper;
import com.lorbenex.shopping.view.ui.BadgeView;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements OnClickListener {
	private LinearLayout llRecord, llCooperation, llAbout, llIntegral, llMsg,
			llSetting;
	/**
	 * Root view inflated in onCreateView; setView looks up every widget through it, so it must be
	 * set first.
	 */
	private View view;
	/**
	 * Badge attached to the message icon; the receiver shows it on a push notification and the
	 * message row's click hides it.
	 */
	private BadgeView msgNumView;
	private TextView tvUserName, tvLinear, tvTitle, tvMsgContent, tvNegate,
			tvPositive,tvBtns;
	private ImageView myPhoto, ivIcon_msg;
	/**
	 * Reused by setDialog, which creates it only once and resets its content on each show.
	 */
	private AlertDialog dialog;
	/**
	 * Avatar decoded from the local file by the receiver; uploadPhoto shows it on success and
	 * onDetach may recycle it.
	 */
	private Bitmap bm;

	/**
	 * Folder and base name that the receiver joins as filepath + "/" + picname + ".jpg", giving
	 * "/sdcard/myheader/newpic.jpg".
	 */
	private String filepath = "/sdcard/myheader";
	private String filepathimg = "";
	private String picname = "newpic";

	private static final int PHOTO_REQUEST_PHOTO = 17;
	private static final int PHOTO_REQUEST_CUT = 18;
	private static final int PHOTO_REQUEST_CAMERA = 19;
	/**
	 * Message code that getPhoto's thread sends so the handler sets the downloaded avatar on the
	 * UI thread.
	 */
	private static final int BITMAP = 0;

	private UpdateDateBroadcast updateDateBroadcast;
	/**
	 * Set from the "msg" field of the upload reply; handleSuccessMessage compares it with the
	 * reply codes.
	 */
	private String msgs;
	/**
	 * Filled by getPhoto's background thread and read by the handler on the UI thread.
	 */
	private Bitmap bitmapPhoto;

	/**
	 * 标志位，标志已经初始化完成
	 */
	private boolean isPrepared;
	/**
	 * 是否已被加载过一次，第二次就不再去请求数据了
	 */
	private boolean mHasLoadedOnce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_my, container, false);

			// Widgets must be looked up before addListener attaches click handlers to them.
			setView();
			addListener();
		// Set before lazyLoad so its guard can pass on this first call.
		isPrepared = true;
		lazyLoad();

		// 调用广播类
		try {
			updateDateBroadcast = new UpdateDateBroadcast();
			IntentFilter filter = new IntentFilter();
			filter.addCategory("com.lorbenex.shopping");
			// Only these three actions reach the receiver; the first two carry an "action" extra
			// that picks the case.
			filter.addAction("com.lorbenex.shopping.action_updata_personal_data");
			filter.addAction("action.exit.login");
			filter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
			getActivity().registerReceiver(updateDateBroadcast, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Pairs with the registration in onCreateView; if that failed, unregistering throws
			// and the catch absorbs it.
			getActivity().unregisterReceiver(updateDateBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 组件初始化
	 */
	private void setView() {
		llRecord = (LinearLayout) view
				.findViewById(R.id.ll_fragment_alipay_record);
		tvLinear = (TextView) view.findViewById(R.id.text_my_linear_Id);
		tvUserName = (TextView) view.findViewById(R.id.text_heige_okdodId);

		llCooperation = (LinearLayout) view.findViewById(R.id.ll_cooperation);
		llAbout = (LinearLayout) view.findViewById(R.id.ll_fragment_my_about_id);
		llIntegral = (LinearLayout) view.findViewById(R.id.ll_fragment_my_integral);
		llMsg = (LinearLayout) view.findViewById(R.id.ll_fragment_my_msg);
		llSetting = (LinearLayout) view.findViewById(R.id.ll_fragment_setting);

		myPhoto = (ImageView) view.findViewById(R.id.image_my_photo_Id);
		ivIcon_msg = (ImageView) view.findViewById(R.id.iv_my_msg_Id);
		msgNumView = new BadgeView(getActivity(), ivIcon_msg);
		msgNumView.setTextSize(6f);
		msgNumView.setBackgroundResource(R.drawable.circular_msg);

		// Runs after the lookups above because it writes into tvUserName and tvLinear.
		setUseName();

	}

	/**
	 * Changes the header only when a user is set; the receiver's "updateContent" case restores the
	 * logged-out text.
	 */
	private void setUseName() {
		if (MyTAppilcation.currentUser != null) {
			tvUserName.setText(MyTAppilcation.currentUser.getUserName());
			tvLinear.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the cached bitmap when there is one; otherwise it downloads the user's photo URL, or
	 * shows the default image when there is no URL.
	 */
	private void setPhoto() {
		if (MyTAppilcation.bitmap == null) {
			if (MyTAppilcation.currentUser != null
					&& MyTAppilcation.currentUser.getUserPhoto() != null) {

				String path = MyTAppilcation.currentUser.getUserPhoto();
				getPhoto(path);

			} else {
				myPhoto.setImageResource(R.drawable.bdefault);
			}
		} else {
			myPhoto.setImageBitmap(MyTAppilcation.bitmap);
			// Only the cached branch marks loading done, so after a download lazyLoad tries again
			// and then finds MyTAppilcation.bitmap set by getPhoto.
			mHasLoadedOnce = true;
		}
	}

	private void addListener() {
		tvUserName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the logged-out text that the receiver sets opens login; a real user name
				// does nothing.
				if (tvUserName.getText().toString().equals("前往登录")) {

					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);

				}
			}
		});
		llRecord.setOnClickListener(this);
		llCooperation.setOnClickListener(this);

		myPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyTAppilcation.currentUser != null) {
					ShowPickDialog();
				}
			}
		});

		llMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyTAppilcation.currentUser != null) {

					// Clears the unread badge set by push notifications before opening messages.
					msgNumView.hide();
					Intent intent = new Intent(getActivity(),
							MessageActivity.class);
					getActivity().startActivity(intent);

					getActivity()
							.overridePendingTransition(R.anim.msg, R.anim.home_msg);

				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});

		llIntegral.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyTAppilcation.currentUser != null) {

					Intent intent = new Intent(getActivity(),
							IntegralActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.integral,
							R.anim.home_msg);

				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					getActivity().startActivity(intent);

				}
			}
		});

		llAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.of_we,
						R.anim.home_msg);

			}
		});

		llSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						SettingActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.setting,
						R.anim.home_msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the record and cooperation rows use this listener; record needs a user, cooperation
		// is shared through clazz.
		Class<?> clazz = null;
		switch (v.getId()) {
		case R.id.ll_fragment_alipay_record:
			if (MyTAppilcation.currentUser != null) {
				Intent intent = new Intent(getActivity(),
						PayRecordActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.cooperation,
						R.anim.home_msg);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_cooperation:
			clazz = CooperationActivity.class;
			break;
		default:
			break;
		}
		if (clazz != null) {
			Intent intent = new Intent(getActivity(), clazz);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.cooperation,
					R.anim.home_msg);
		}
	}

	@Override
	protected void lazyLoad() {

		// Loads at most once per fragment, and only after the views exist and BaseFragment marks
		// it visible.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		setPhoto();

	}

	/**
	 * Posts the phone, encoded photo string and cunchu value to the upload endpoint; does nothing
	 * when no user is set.
	 */
	public void uploadPhoto(final String phone, String bitmap, String cunchu) {
		RequestParams params = new RequestParams();
		params.put("UsePhone", phone);
		params.put("photo", bitmap);
		params.put("cunchu", cunchu);
		if (MyTAppilcation.currentUser != null) {
			MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL
					+ "ue_update_Photo_a.do", params,
					new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								// An empty body leaves msgs as it was.
								if (!content.isEmpty()) {
									JSONObject object = new JSONObject(content);
									msgs = object.getString("msg");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						};

						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (getActivity() != null) {
								UIHelper.hideDialogForLoading();
								Toast.makeText(getActivity(), "连接失败,请检查您的网络是否连上,再重试",
										Toast.LENGTH_SHORT).show();
							}
						};

						@Override
						protected void handleSuccessMessage(int statusCode,
								Header[] headers, String responseBody) {
							super.handleSuccessMessage(statusCode, headers,
									responseBody);
							// The reply code in msgs picks the result: "2006" shows bm and a
							// success toast, "2007" and "2008" show failure toasts, and "2010"
							// opens a UIHelper dialog.
							if ("2006".equals(msgs)) {

								myPhoto.setImageBitmap(bm);

								Toast.makeText(getActivity(), "上传成功",
										Toast.LENGTH_SHORT).show();

							}
							if ("2007".equals(msgs)) {
								Toast.makeText(getActivity(), "修改失败",
										Toast.LENGTH_SHORT).show();
							}
							if ("2008".equals(msgs)) {
								Toast.makeText(getActivity(), "图片上传失败",
										Toast.LENGTH_SHORT).show();
							}
							if ("2010".equals(msgs)) {
								UIHelper.getInstance().showAlreadydialog(getActivity(), false);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Hides the "上传中" loading dialog that the receiver opened before the
							// upload started.
							UIHelper.hideDialogForLoading();
						}
					});

		}
	}

	// 判断相机是否可用
	public static boolean isCameraCanUse() {
		// Returns false only when Camera.open throws; a camera that opens is released at once so
		// other code can use it.
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			canUse = false;
		}
		if (mCamera != null) {
			mCamera.release();
		}

		return canUse;
	}

	private void ShowPickDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.alertdialog);
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the shot to newpic.jpg in external storage; the result
				// goes to the activity, since the activity starts the request.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "newpic.jpg")));
				getActivity().startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(),MyPicActivity.class);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// The picker gets the uPhoto value 2, the same value the receiver tests before it
				// uploads the saved file.
				intent.putExtra("uPhoto", 2);
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// MyTAppilcation.bitmap 仍指向的头像不回收, 下次显示还要用
		if (bm != null && !bm.isRecycled() && bm != MyTAppilcation.bitmap) {

			bm.recycle();

			bm = null;

		}
		System.gc();
	}

	/**
	 * Builds a login prompt: cancel closes it, and "前往" closes it and opens LoginActivity.
	 */
	private void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window windowPay = dialog.getWindow();
		windowPay.setContentView(R.layout.dialog_item);
		// 进行初始化
		tvTitle = (TextView) windowPay.findViewById(R.id.tv_dialog_title);
		tvMsgContent = (TextView) windowPay
				.findViewById(R.id.tv_dialog_msg_content);
		tvNegate = (TextView) windowPay.findViewById(R.id.tv_dialog_negate);
		tvPositive = (TextView) windowPay.findViewById(R.id.tv_dialog_positive);
		tvTitle.setText("提示");
		tvMsgContent.setText("对不起,您还没登录,是否前往登录!");

		tvNegate.setText("取消");
		tvPositive.setText("前往");
		tvNegate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvPositive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Downloads the image on a new thread, decodes it, caches it in MyTAppilcation.bitmap and
	 * signals the handler; a null entity or a decode error shows nothing.
	 */
	public void getPhoto(final String path) {
		new Thread() {
			public void run() {

				HttpEntity entity = HttpUtils.getHttpEntity(
						HttpUtils.HTTP_GET, path, null);
				if (entity != null) {
					try {
						byte[] datas = EntityUtils.toByteArray(entity);
						bitmapPhoto = BitmapFactory.decodeByteArray(datas, 0,
								datas.length);
						MyTAppilcation.bitmap = bitmapPhoto;
						Message msg = Message.obtain();
						msg.what = BITMAP;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}.start();
	}

	/**
	 * Created when the fragment is built, so it runs on that thread's looper, where views may be
	 * touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BITMAP:
				myPhoto.setImageBitmap(bitmapPhoto);
				break;

			default:
				break;
			}
		};
	};

	// 广播接受者
	class UpdateDateBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Push notifications only show the badge; every other broadcast is expected to carry
			// an "action" extra.
			if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

				msgNumView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				msgNumView.show();

			} else {

				String action = intent.getStringExtra("action");
				if (action.equals("updateContent")) {
					// "updateContent" returns the header to its logged-out state: default avatar,
					// "前往登录" text and the visible tvLinear view.
					myPhoto.setImageResource(R.drawable.bdefault);
					tvUserName.setText("前往登录");
					tvLinear.setVisibility(View.VISIBLE);
				} else if (action.equals("userData")) {
					setPhoto();
					setUseName();
				} else if (action.equals("login")) {
					setPhoto();
					setUseName();
				} else if (action.equals("myUpload")) {

					// "myUpload" shows a bitmap passed directly in the intent and does not touch
					// the cache.
					Bitmap photo = intent.getParcelableExtra("bitmap");
					myPhoto.setImageBitmap(photo);

				}

				// Checked apart from the action, so any non-notification broadcast with uPhoto 2
				// triggers an upload of the saved file.
				int i = intent.getIntExtra("uPhoto", 0);
				if (i == 2) {
					filepathimg = filepath + "/" + picname + ".jpg";
					File f = new File(filepathimg);
					if (f.exists()) {

						try {
							// Scales the file to the avatar view's current size; a load that fails
							// or returns null deletes the file.
							bm = Tools.loadBitmap(filepathimg,
									myPhoto.getWidth(), myPhoto.getHeight());

						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bm == null) {
							f.delete();

						} else {
							UIHelper.showDialogForLoading(getActivity(), "上传中");
							// Cached before upload so other screens show the new avatar right
							// away.
							MyTAppilcation.bitmap = bm;

							new Thread(new Runnable() {

								@Override
								public void run() {
									// Re-checks on the worker thread, because logout may clear the
									// user after the thread starts.
									if (MyTAppilcation.bitmap == null || MyTAppilcation.currentUser == null) {
										UIHelper.hideDialogForLoading();

									} else {
										final String photo = Tools
												.uploadBitmap(bm);
										final String phones = MyTAppilcation.currentUser
												.getUserPhone();
										final String cunchu = MyTAppilcation.currentUser
												.getCunchu();
										// Encoding runs off the UI thread, but the HTTP post is
										// started back on it.
										getActivity().runOnUiThread(new Runnable() {

											@Override
											public void run() {
												uploadPhoto(phones, photo,
														cunchu);
											}
										});

									}

								}
							}).start();

						}
					}
				}
			}

		}

	}
}
