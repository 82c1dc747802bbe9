/*
 * Lets the logged-in user edit their profile. It fills the name, address, contact number, gender
 * and picture from MyTAppilcation.currentUser. Rows open editor screens or a camera-or-album
 * picker. Text edits come back through onActivityResult, while DataBroadcast loads a new picture
 * from a fixed file into bm. Save uploads bm on a worker thread, and requestApply then posts the
 * form on the UI thread; a success code writes the values into the shared user and bitmap. Any
 * reply that reaches handleSuccessMessage broadcasts the action that the receiver listens for.
 */
package com.lorbenex.shopping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.pic.CutPicActivity;
import com.lorbenex.shopping.activity.pic.MyPicActivity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Options;
import com.lorbenex.shopping.util.Tools;
import com.lorbenex.shopping.util.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateDataActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Folder of the cropped picture. With picname it gives /sdcard/myheader/newpic.jpg, which is
	 * the file DataBroadcast loads and storeImageToSDCARD writes.
	 */
	private String filepath = "/sdcard/myheader";
	private RelativeLayout rlPrivateR;
	private RelativeLayout rlName;
	private RelativeLayout rlPhoto;
	private RelativeLayout rlPhone;
	private LinearLayout llAddress;
	private RelativeLayout rlGender;
	/**
	 * Newly chosen picture, set only by DataBroadcast. While it is null, Save sends no photo. The
	 * upload thread and the success handler both read it.
	 */
	private Bitmap bm;
	/**
	 * Result of uploading bm. It is written on the worker thread and then handed to requestApply,
	 * and stays null when there is no new picture.
	 */
	private String photo;
	private String name;
	/**
	 * Starts as the stored gender, so saving without tapping either gender button sends the
	 * current value back unchanged; null when no user is logged in.
	 */
	private String gender = MyTAppilcation.currentUser == null ? null : MyTAppilcation.currentUser.getUserGender();
	private String address;
	private String phone;
	private String imageName;
	public Drawable drawable;
	private Button btn;
	ImageView imagePrivate;
	ImageView ivPhoto;
	TextView tvUserName;
	TextView tvUserAddress;
	TextView tvUserContacts;
	TextView tvMale;
	TextView tvFamale;
	/**
	 * Request codes checked by onActivityResult together with the RESULT_CHANGE_* values below.
	 * All seven differ, so the switch can tell the results apart.
	 */
	private static final int PHOTO_REQUEST_CUT = 13;
	private static final int PHOTO_REQUEST_PHOTO = 12;
	private static final int PHOTO_REQUEST_CAMERA = 16;
	private String filepathimg = "";
	private String picname = "newpic";
	private DataBroadcast dataBroadcast;
	private static final int RESULT_CHANGE_NAME = 1;
	private static final int RESULT_CHANGE_GENDER = 2;
	private static final int RESULT_CHANGE_ADDRESS = 3;
	private static final int RESULT_CHANGE_PHONE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privatedata);
		initView();
		addListener();
		setData();
		setPhoto();
		setSex();

		 // Registration is guarded so a failure only costs picture updates. onDestroy guards the
		 // matching unregister the same way.
		 try {
			 dataBroadcast = new DataBroadcast();
			 IntentFilter filter = new IntentFilter();
			 filter.addAction("com.lorbenex.shopping.action_updata_personal_data");
			 registerReceiver(dataBroadcast, filter);
		 } catch (Exception e1) {
		 e1.printStackTrace();
		 }

	}
	
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(dataBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After a save bm is also the app-wide bitmap, which stays for the next visit.
		if (bm != null && !(bm.isRecycled()) && bm != MyTAppilcation.bitmap) {
			bm.recycle();
			bm = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	

	/**
	 * Greys the button of the other gender and leaves the stored one in its default look. A stored
	 * value matching neither string leaves both buttons as they are.
	 */
	private void setSex() {
		if (MyTAppilcation.currentUser != null) {
			String sex=MyTAppilcation.currentUser.getUserGender();
			if(sex.equals("男")){
				tvFamale.setBackgroundResource(R.drawable.btn_gray_shape);
			}else if (sex.equals("女")) {
				tvMale.setBackgroundResource(R.drawable.btn_gray_shape);
			}
		}
	}

	/**
	 * Any exception, such as having no logged-in user, is only logged, and the fields keep their
	 * layout text.
	 */
	private void setData() {
		try {
			tvUserAddress.setText(MyTAppilcation.currentUser.getUserAddress());
			tvUserContacts.setText(MyTAppilcation.currentUser.getUserContacts());
			tvUserName.setText(MyTAppilcation.currentUser.getUserName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initView() {
		rlPrivateR = (RelativeLayout) findViewById(R.id.rl_private_retuens);
		ivPhoto = (ImageView) findViewById(R.id.iv_activity_privatedata_photo);
		tvUserName = (TextView) findViewById(R.id.text_privatedata_name_id);
		tvUserAddress = (TextView) findViewById(R.id.text_privatedata_address_Id);
		tvUserContacts = (TextView) findViewById(R.id.text_privatedata_contacts_numderId);
		tvMale = (TextView) findViewById(R.id.tv_private_data_male);
		tvFamale = (TextView) findViewById(R.id.tv_private_data_famale);
		llAddress = (LinearLayout) findViewById(R.id.rl_avtivity_privatedata_address);
		rlGender = (RelativeLayout) findViewById(R.id.rl_avtivity_privatedata_gender);
		rlName = (RelativeLayout) findViewById(R.id.rl_activity_privatedata_name);
		rlPhone = (RelativeLayout) findViewById(R.id.rl_avtivity_privatedata_phone);
		rlPhoto = (RelativeLayout) findViewById(R.id.rl_avtivity_privatedata_photo);
		btn = (Button) findViewById(R.id.btn_privatedataId);
	}

	/**
	 * Picks the picture source in this order: the app-wide bitmap from an earlier save; a user
	 * photo starting with http, loaded by ImageLoader; any other photo path, decoded as a local
	 * file; and the default drawable when there is no user or no photo.
	 */
	private void setPhoto() {
		if (MyTAppilcation.bitmap == null) {
			if (MyTAppilcation.currentUser != null && MyTAppilcation.currentUser.getUserPhoto() != null) {
				String path = MyTAppilcation.currentUser.getUserPhoto();
				if (path.startsWith("http")) {
					ImageLoader.getInstance().displayImage(path, ivPhoto,
							Options.getListOptions());
				} else {
					ivPhoto.setImageBitmap(BitmapFactory.decodeFile(path));
				}
			} else {
				ivPhoto.setImageResource(R.drawable.tphoto);
			}
		} else {
			ivPhoto.setImageBitmap(MyTAppilcation.bitmap);
		}
	}

	private void addListener() {
		rlPrivateR.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		rlGender.setOnClickListener(this);
		rlName.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlPhoto.setOnClickListener(this);
		btn.setOnClickListener(this);
		tvMale.setOnClickListener(this);
		tvFamale.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the name and phone rows. They pass a title and the
		// field's current text to ChangeDateActivity.
		Intent intent = new Intent(this, ChangeDateActivity.class);
		switch (v.getId()) {
		case R.id.rl_private_retuens:
			finish();
			break;
		case R.id.rl_avtivity_privatedata_photo:
			ShowPickDialog();
			break;
		case R.id.rl_activity_privatedata_name:
			intent.putExtra("title", "修改昵称");
			intent.putExtra("data", tvUserName.getText().toString());
			startActivityForResult(intent, RESULT_CHANGE_NAME);
			break;
		// Gender taps only change the highlight and the gender field. Nothing is sent until Save,
		// which uses the tapped button's label as the value.
		case R.id.tv_private_data_male:
			tvMale.setBackgroundResource(R.drawable.btn_shape);
			tvFamale.setBackgroundResource(R.drawable.btn_gray_shape);
			gender=tvMale.getText().toString();
			break;
		case R.id.tv_private_data_famale:
			tvMale.setBackgroundResource(R.drawable.btn_gray_shape);
			tvFamale.setBackgroundResource(R.drawable.btn_shape);
			gender=tvFamale.getText().toString();
			break;
		// The address screen is started without a request code, so its return does not pass
		// through onActivityResult here.
		case R.id.rl_avtivity_privatedata_address:
			Intent intent2 = new Intent(this, ChangeAddressActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_avtivity_privatedata_phone:
			intent.putExtra("title", "修改联系电话");
			intent.putExtra("data", tvUserContacts.getText().toString());
			startActivityForResult(intent, RESULT_CHANGE_PHONE);
			break;
		case R.id.btn_privatedataId:
			// The loading dialog shown here is hidden by the no-user branch, by a failed upload,
			// or by the reply handlers in requestApply.
			UIHelper.showDialogForLoading(this, "请等待...");
			// The values are captured on the UI thread, so the request and the success handler
			// both use what was shown when Save was tapped.
			name = tvUserName.getText().toString();
			address = tvUserAddress.getText().toString();
			phone = tvUserContacts.getText().toString();
			if (MyTAppilcation.currentUser != null) {
				// The upload runs off the UI thread so that thread is not held while
				// Tools.uploadBitmap works. The form is posted only after the upload returns.
				new Thread(new Runnable() {
					public void run() {
						try {
							if (bm != null) {
								photo = Tools.uploadBitmap(bm);
							}else {
								photo=null;
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									UIHelper.hideDialogForLoading();
									Toast.makeText(PrivateDataActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
								}
							});
							// Returning skips requestApply, so a failed upload sends nothing to
							// the server.
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								requestApply(photo);
							}
						});
					}
				}).start();
			} else {
				UIHelper.hideDialogForLoading();
				Tools.showDialog(this, "对不起,您还没登录或注册", "知道了");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the profile form. UsePhone is the account's stored phone and UsePhone2 is the edited
	 * contact number. photo is null when no new picture was chosen.
	 */
	private void requestApply(String photo) {

		RequestParams params = new RequestParams();
		if (MyTAppilcation.currentUser != null) {
			params.put("UsePhone", MyTAppilcation.currentUser.getUserPhone());
			params.put("UseName", name);
			params.put("UseSex", gender);
			params.put("UsePhone2", phone);
			params.put("photo", photo);
			params.put("cunchu", MyTAppilcation.currentUser.getCunchu());
			MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL
					+ "ue_update_entity_a.do", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
						}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (PrivateDataActivity.this != null) {
							Toast.makeText(
									PrivateDataActivity.this, "联网失败,请检查您的网络是否连接,再试",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
						protected void handleSuccessMessage(int statusCode,
								Header[] headers, String responseBody) {
							super.handleSuccessMessage(statusCode, headers,
									responseBody);
							// The reply is JSON whose msg code picks the outcome. 2006 saves, 2007
							// and 2009 show error toasts, 2010 calls showAlreadydialog, and any
							// other code shows nothing. A missing msg or malformed JSON shows the
							// failure toast.
							try {
								JSONObject jsonObject = new JSONObject(
										responseBody);
								String msg = jsonObject.getString("msg");
								if (msg.equals("2006")) {
									// Only a saved change reaches the cached user, from the values
									// captured when Save was tapped; the address is not sent from
									// here. The new bitmap becomes the app-wide picture.
									MyTAppilcation.currentUser.setUserName(name);
									MyTAppilcation.currentUser.setUserGender(gender);
									MyTAppilcation.currentUser.setUserContacts(phone);
									if (bm != null) {
										MyTAppilcation.bitmap = bm;
									}
									Toast.makeText(PrivateDataActivity.this,
											"修改成功", Toast.LENGTH_SHORT).show();

								}
								if (msg.equals("2007")) {
									Toast.makeText(PrivateDataActivity.this,
											"修改失败", Toast.LENGTH_SHORT).show();

								}
								if (msg.equals("2009")) {
									Toast.makeText(PrivateDataActivity.this,
											"账号输入有误", Toast.LENGTH_SHORT).show();
								}
								if (msg.equals("2010")) {
									UIHelper.getInstance().showAlreadydialog(
											PrivateDataActivity.this, true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(PrivateDataActivity.this, "修改失败",
										Toast.LENGTH_SHORT).show();
							} finally{
								UIHelper.hideDialogForLoading();
								Intent intent = new Intent(
										"com.lorbenex.shopping.action_updata_personal_data");
								intent.putExtra("action", "userData");
								sendBroadcast(intent);
							}
						}

						@Override
						protected void handleFailureMessage(Throwable e,
								String responseBody) {
							super.handleFailureMessage(e, responseBody);
							UIHelper.hideDialogForLoading();
							Toast.makeText(PrivateDataActivity.this, "保存失败",Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored and the current fields are kept.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_CAMERA:
				// This is the same file the camera intent was told to write. It is passed to
				// CutPicActivity with uPhoto 1 under request code PHOTO_REQUEST_PHOTO.
				String path = Environment.getExternalStorageDirectory() + "/"
						+ "newpic.jpg";
				Intent intent1 = new Intent(this, CutPicActivity.class);
				intent1.putExtra("bitmappath", path);
				intent1.putExtra("uPhoto", 1);
				startActivityForResult(intent1, PHOTO_REQUEST_PHOTO);
				break;
			case RESULT_CHANGE_NAME:
				String name = data.getStringExtra("data");
				// An empty returned value keeps the old text, so clearing a field in the editor
				// changes nothing here.
				if (!name.isEmpty()) {
					tvUserName.setText(name);
				}
				break;
			case RESULT_CHANGE_ADDRESS:
				String address = data.getStringExtra("data");
				if (!address.isEmpty()) {
					tvUserAddress.setText(address);
				}
				break;
			case RESULT_CHANGE_PHONE:
				String phone = data.getStringExtra("data");
				if (!phone.isEmpty()) {
					tvUserContacts.setText(phone);
				}
				break;
			}
		}
	}

	/**
	 * Takes a bitmap carried in the result's data extra, shows it, and writes it under the same
	 * folder and name that DataBroadcast reads.
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			ivPhoto.setImageBitmap(photo);
			storeImageToSDCARD(photo, picname, filepath);
		}
	}


	private void storeImageToSDCARD(Bitmap photo, String picName,
			String dirPath) {
		// mkdir creates only the last folder level and its result is not checked. If it fails, the
		// write below throws and the exception is only logged.
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdir();
		}

		File imagefile = new File(file, picName + ".jpg");
		try {
			imagefile.createNewFile();
			// createNewFile leaves an existing file in place and FileOutputStream truncates it, so
			// the previous picture is overwritten.
			FileOutputStream fos = new FileOutputStream(imagefile);
			photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ShowPickDialog() { 
		// show() runs before the custom layout is set on the window. The layout then replaces the
		// dialog's default content, so its two text views can be looked up.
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
				// EXTRA_OUTPUT makes the camera write the full picture to newpic.jpg in external
				// storage. The PHOTO_REQUEST_CAMERA result then hands that path to the cropper.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"newpic.jpg")));
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The album is started without a request code. It gets uPhoto 1, the same marker
				// the cropper gets and the only value DataBroadcast reacts to.
				Intent intent = new Intent(
						PrivateDataActivity.this,
						MyPicActivity.class);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				intent.putExtra("uPhoto", 1);
				startActivity(intent);
			}
		});
	}
	
			/**
			 * Listens for the personal-data action. Only intents with uPhoto 1 load a picture, so
			 * the broadcast sent after saving, which has no uPhoto, does nothing here.
			 */
			class DataBroadcast extends BroadcastReceiver {

				@Override
				public void onReceive(Context context, Intent intent) {
					int photoType = intent.getIntExtra("uPhoto", 0);
					switch (photoType) {
					case 1:
						filepathimg = filepath + "/" + picname + ".jpg";
						File file = new File(filepathimg);
						if (file.exists()) {
							try {
								// The image view's current width and height are passed to
								// Tools.loadBitmap as the target size.
								bm = Tools.loadBitmap(filepathimg, ivPhoto.getWidth(), ivPhoto.getHeight());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A null result deletes the file and leaves the old picture on screen.
							// If loadBitmap threw, bm keeps its previous value, and a non-null
							// previous picture is shown again.
							if (bm == null) {
								file.delete();
								break ;
							}
							ivPhoto.setImageBitmap(bm);
						}
						break;

					default:
						break;
					}
				}
			}
}
