/*
 * Collects a return request for an order: a reason picked from a drop-down of string resources, a
 * written explanation and three photos, then posts them to the server. Each photo slot is chosen
 * in ShowPickDialog, which records the slot in the static BITMAP_PIC. A camera shot comes back
 * through onActivityResult, while an album pick arrives as a "refund.send.image" broadcast handled
 * by PicReceiver. Both paths decode a scaled bitmap into the shared bitmap field and pass it to a
 * setImage variant, which uploads off the UI thread and then stores the upload result in bs1, bs2
 * or bs3 on the UI thread.
 */
package com.lorbenex.shopping.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.pic.MyPicActivity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Tools;
import com.lorbenex.shopping.util.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText etWhy, etContent;
	private RelativeLayout rlBack;
	private TextView tvSubmit;
	private ImageView ivBitmap1, ivBitmap2, ivBitmap3;
	private String[] arrayData;
	private PopupWindow popupWindow;
	private float mDenisty;
	private DisplayImageOptions options;

	/**
	 * Most recently decoded photo, shared by the camera and broadcast paths; each setImage variant
	 * copies it before starting its thread, so a later pick does not replace an upload already in
	 * progress.
	 */
	private Bitmap bitmap;
	/** 保存到SDCard中的路径 */
	private String filepath = "/sdcard/myheader";
	/** 照片本地路径 */
	private String filepathimg = "";
	/** 新建的照片名称 */
	private String picname = "newpic";
	// ---------------------返回的第几个图片------------------
	private static int BITMAP_PIC;
	// -----------------------三个图片的请求码------------------
	private final static int REQUEST_IMAGE_ONE = 0X3C;
	private final static int REQUEST_IMAGE_TWO = 0X3D;
	private final static int REQUEST_IMAGE_THREE = 0X3E;
	private final static int PHOTO_REQUEST_CAMERA = 0X7B; // 拍照请求码
	/**
	 * Upload results for the three slots; the submit handler refuses to post while any of them is
	 * null.
	 */
	private String bs1,bs2,bs3;
	private PicReceiver picReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		setViews();
		addListener();
		initOptions();
		initData();
		// Album picks are delivered as a broadcast rather than as an activity result, so the
		// receiver is registered for the whole life of the screen and removed in onDestroy.
		try {
			picReceiver = new PicReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("refund.send.image");
			registerReceiver(picReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {
		arrayData = getResources().getStringArray(R.array.refund_why);
	}

	@Override
	protected void onDestroy() {
		// Recycling before the view hierarchy is torn down releases the last decoded photo's pixel
		// memory; clearing the field stops later use of a recycled bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();
		// The try mirrors the guarded registration in onCreate, so a receiver that never got
		// registered does not make teardown throw.
		try {
			unregisterReceiver(picReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	private void setViews() {
		etWhy = (EditText) findViewById(R.id.et_refund_why_Id);
		rlBack = (RelativeLayout) findViewById(R.id.rl_refund_back);
		etContent = (EditText) findViewById(R.id.et_refund_it_content_Id);
		tvSubmit = (TextView) findViewById(R.id.text_refund_submit_Id);
		ivBitmap1 = (ImageView) findViewById(R.id.image1_refund_Id);
		ivBitmap2 = (ImageView) findViewById(R.id.image2_refund_Id);
		ivBitmap3 = (ImageView) findViewById(R.id.image3_refund_Id);
	}

	private void addListener() {
		ivBitmap1.setOnClickListener(this);
		ivBitmap2.setOnClickListener(this);
		ivBitmap3.setOnClickListener(this);
		etWhy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPoutWindows();
			}
		});
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: explanation text first, then
				// slots one to three, each needing a non-null upload result.
				String refundContent = etContent.getText().toString();
				if(refundContent.isEmpty()){
					Toast.makeText(RefundActivity.this, "请输入退货说明", Toast.LENGTH_SHORT).show();
					return;
				}
				if(bs1==null){
					Toast.makeText(RefundActivity.this, "您未上传图片", Toast.LENGTH_SHORT).show();
					return;
				}
				if(bs2==null){
					Toast.makeText(RefundActivity.this, "您未上传图片", Toast.LENGTH_SHORT).show();
					return;
				}
				if(bs3==null){
					Toast.makeText(RefundActivity.this, "您未上传图片", Toast.LENGTH_SHORT).show();
					return;
				}
				UIHelper.showDialogForLoading(RefundActivity.this, "正在提交中..");
				RequestParams params=new RequestParams();
				// The reason field is sent as typed or as picked from the popup; unlike the
				// explanation, it may be empty.
				params.put("TraUsekey", MyTAppilcation.currentUser.getUserPhone());
				params.put("traid", MyTAppilcation.currentGI.getTraid());
				params.put("traText", refundContent);
				params.put("trabt", etWhy.getText().toString());
				params.put("traPhoto1", bs1);
				params.put("traPhoto2", bs2);
				params.put("traPhoto3", bs3);
				params.put("cunchu", MyTAppilcation.currentUser.getCunchu());
				MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL+"update_trad_enty_tuihuo_a.do", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							// A response of "1011" means success, "1012" means refusal, and "2010"
							// opens the dialog from showAlreadydialog; each of these branches
							// hides the loading dialog itself.
							if(content.isEmpty()){
								Toast.makeText(RefundActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
								UIHelper.hideDialogForLoading();
							}else{
								JSONObject object = new JSONObject(content);
								String msg = object.getString("msg");
								if (msg.equals("1011")) {
									UIHelper.hideDialogForLoading();
									Toast.makeText(RefundActivity.this, "申请退货成功",
											Toast.LENGTH_SHORT).show();
								}
								if (msg.equals("1012")) {
									UIHelper.hideDialogForLoading();
									Toast.makeText(RefundActivity.this, "申请退货失败",
											Toast.LENGTH_SHORT).show();
								}
								if (msg.equals("2010")) {
									UIHelper.hideDialogForLoading();
									UIHelper.getInstance().showAlreadydialog(RefundActivity.this,true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UIHelper.hideDialogForLoading();
							Toast.makeText(RefundActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						UIHelper.hideDialogForLoading();
						Toast.makeText(RefundActivity.this, "网络异常,请您的网络是否连上,再重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void handleSuccessMessage(int statusCode,
							Header[] headers, String responseBody) {
						super.handleSuccessMessage(statusCode, headers, responseBody);
					}
					
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image1_refund_Id: {// 上传图片1
			ShowPickDialog("image1");
		}
			break;
		case R.id.image2_refund_Id: {// 上传图片2
			ShowPickDialog("image2");
		}
			break;
		case R.id.image3_refund_Id: { // 上传图片3
			ShowPickDialog("image3");
		}
			break;

		default:
			break;
		}
	}

	/*
	 * 弹出对话框获取照片
	 */
	private void ShowPickDialog(String image) {
		// The slot must be recorded before either option starts, because the camera result carries
		// only PHOTO_REQUEST_CAMERA and relies on BITMAP_PIC to know which view it fills.
		if (image.equals("image1")) {
			BITMAP_PIC = REQUEST_IMAGE_ONE;
		} else if (image.equals("image2")) {
			BITMAP_PIC = REQUEST_IMAGE_TWO;
		} else if (image.equals("image3")) {
			BITMAP_PIC = REQUEST_IMAGE_THREE;
		}

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.alertdialog);

		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The camera writes to a fixed file in the root of external storage, so each new
				// shot overwrites the last; onActivityResult rebuilds the same path to read it
				// back.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), picname + ".jpg")));
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			}
		});

		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The album screen is started with the slot code both as an extra under "uPhoto"
				// and as the request code; PicReceiver reads the slot from that same "uPhoto" key.
				Intent intent = new Intent(RefundActivity.this, MyPicActivity.class);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				intent.putExtra("uPhoto", BITMAP_PIC);
				startActivityForResult(intent, BITMAP_PIC);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only the camera request code has a case here; album results with codes 0x3C to 0x3E
			// fall through the switch, because their images come in through PicReceiver.
			switch (requestCode) {

			case PHOTO_REQUEST_CAMERA: {// 拍照成功，图片显示到所选的位置上

				String path = Environment.getExternalStorageDirectory() + "/" + picname + ".jpg";
				try {
					// Every slot is decoded to the size of the first image view, so all three
					// photos share one target size.
					bitmap = Tools.loadBitmap(path, ivBitmap1.getWidth(), ivBitmap1.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = null;
				}
				if (bitmap == null) {
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
					break;
				}
				setImage();
			}
				break;
			}
		}
	}

	/*
	 * 在新线程中上传图片，完成后显示到所选的位置上（用开始时的图片和位置）
	 */
	private void setImage() {
		// Copying the field and the static slot into finals fixes both at call time; without this,
		// a second pick made while the upload runs could change which bitmap or slot the callback
		// uses.
		final Bitmap pic = bitmap;
		final int index = BITMAP_PIC;

		new Thread() {

			public void run() {

				// The upload blocks, so it runs on this worker thread; views and the bs fields are
				// only touched again inside runOnUiThread.
				final String photo =Tools.uploadBitmap(pic);

				runOnUiThread(new Runnable() {

					public void run() {

						if (index == REQUEST_IMAGE_ONE) {
							bs1 = photo;
							ivBitmap1.setImageBitmap(pic);
						} else if (index == REQUEST_IMAGE_TWO) {
							bs2 = photo;
							ivBitmap2.setImageBitmap(pic);
						} else if (index == REQUEST_IMAGE_THREE) {
							bs3 = photo;
							ivBitmap3.setImageBitmap(pic);
						}
					}
				});
			}
		}.start();

	}
	/**
	 * Works like setImage() but takes the slot from the caller, because a broadcast states its own
	 * slot instead of relying on BITMAP_PIC.
	 */
	private void setImage(final int i) {
		final Bitmap pic = bitmap;// 用这次的图片, 之后再选的图片不影响它

        new Thread(new Runnable() {
            public void run() {
                final String photo =Tools.uploadBitmap(pic);
                runOnUiThread(new Runnable() {
                    public void run() {

                        if (i == REQUEST_IMAGE_ONE) {
                            bs1 = photo;
                            ivBitmap1.setImageBitmap(pic);
                        } else if (i == REQUEST_IMAGE_TWO) {
                            bs2 = photo;
                            ivBitmap2.setImageBitmap(pic);
                        } else if (i == REQUEST_IMAGE_THREE) {
                            bs3 = photo;
                            ivBitmap3.setImageBitmap(pic);
                        }
                    }
                });
            }
        }).start();
    }

	/**
	 * Builds a fresh list popup on every tap of the reason field, so the old popupWindow reference
	 * is replaced each time.
	 */
	private void setPoutWindows() {
		DisplayMetrics dm = new DisplayMetrics();
		mDenisty = getResources().getDisplayMetrics().density;
		ListView lv = new ListView(this);
		lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		lv.setOnItemClickListener(this);
		RefundSpinner adapter = new RefundSpinner();
		lv.setAdapter(adapter);
		// Width is the field width less 4 px so that, with the 2 px x-offset below, the list sits
		// inside the field's edges; height is 180 dp in pixels, so with a density of 2.0 it
		// becomes 360 px.
		popupWindow = new PopupWindow(lv, etWhy.getWidth() - 4, (int) (180 * mDenisty));
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable together with outside-touchable and focusable lets a tap
		// outside the list or a back press close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(etWhy, 2, 2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes arrayData directly, which lines up because RefundSpinner shows that
		// same array in the same order.
		String data = arrayData[position];
		etWhy.setText(data);
		popupWindow.dismiss();
	}

	/**
	 * Adapter for the reason popup; one row per entry in arrayData, with the row position used as
	 * the id.
	 */
	class RefundSpinner extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayData.length;
		}

		@Override
		public Object getItem(int position) {
			return arrayData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder mHolder;
			// Rows are inflated once and then reused through the holder stored in the view's tag,
			// so findViewById runs only for new rows.
			if (convertView == null) {
				mHolder = new NumberViewHolder();
				convertView = LayoutInflater.from(RefundActivity.this).inflate(R.layout.refund_spinner_item, null);
				mHolder.tvItem = (TextView) convertView.findViewById(R.id.tv_poputWindows_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (NumberViewHolder) convertView.getTag();
			}
			mHolder.tvItem.setText(arrayData[position]);
			return convertView;
		}
	}

	class NumberViewHolder {

		TextView tvItem;
	}

	class PicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The slot defaults to 0 when the extra is missing; 0 matches none of the three slot
			// codes, so setImage(int) would then update no slot.
			int i = intent.getIntExtra("uPhoto", 0);
			String path = intent.getStringExtra("refundPath");
			try {
				// The path comes from the broadcast's "refundPath" extra; any decode error is
				// treated as a null bitmap and reported with the same toast.
				bitmap = Tools.loadBitmap(path, ivBitmap1.getWidth(), ivBitmap1.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
			if (bitmap == null) {
				Toast.makeText(RefundActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setImage(i);
		}
	}
	/**
	 * Image-loader callback that plays a 1000 ms fade-in each time a load completes with a bitmap,
	 * and records in a thread-safe list each URI the first time it loads.
	 */
	class RefundAnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImage = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImage.contains(imageUri);
				FadeInBitmapDisplayer.animate(imageView, 1000);
				if (firstDisplay) {
					displayedImage.add(imageUri);
				}
			}
		}
	}
}
