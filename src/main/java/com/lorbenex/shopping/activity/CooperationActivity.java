/*
 * Collects a cooperation application (goods, name, phone, province, postcode, a gender choice and
 * up to four photos) and posts it to the server's appl_insert_a.do endpoint. Tapping a photo slot
 * stores that slot's request code in the static BITMAP_PIC, then opens a dialog offering the
 * camera or MyPicActivity. A camera photo comes back through onActivityResult; an album pick
 * arrives through the "cooperation.send.image" broadcast handled by CooperationBroadcast. Both
 * routes load a scaled bitmap into the shared field bm and call a setImage overload, which uploads
 * the bitmap on a background thread and then, on the UI thread, stores the returned string and
 * shows the picture in the matching slot. The submit button requires every field, a gender and a
 * logged-in user before apply() checks the phone length and sends the request.
 */
package com.lorbenex.shopping.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.pic.MyPicActivity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Tools;
import com.lorbenex.shopping.util.UIHelper;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CooperationActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tvMr,tvMiss;
	private RelativeLayout rlcoopR;
	private EditText etGoods,etName,etPhone,etProvince,etYouzheng;
	private Button btn;
	private ImageView iv1,iv2,iv3,iv4;
	/**
	 * Strings returned by Tools.uploadBitmap for slots one to four, sent as aPhoto1..aPhoto4; a
	 * slot never filled stays null.
	 */
	private String photoData1,photoData2,photoData3,photoData4;
	
	private static final int PHOTO_REQUEST_CAMERA = 123;// 当前页面中拍照
	private static final int PHOTO_REQUEST = 124;// 跳转到界面选图片
	private String filepath = "/sdcard/myheader";
	private String filepathimg = "";
	
	/**
	 * Static, so the value is shared by every instance of this activity. It holds the request code
	 * (50–53) of the slot tapped last and is read when the camera result returns; its start value
	 * 0 matches no slot.
	 */
	private static int BITMAP_PIC = 0;
    private static final int REQUEST_IMAGE_ONE = 50;
    private static final int REQUEST_IMAGE_TWO = 51;
    private static final int REQUEST_IMAGE_THREE = 52;
    private static final int REQUEST_IMAGE_FOUR = 53;
	/**
	 * Holds the bitmap loaded last, from either the camera or the broadcast. Each setImage
	 * overload copies it to a local before starting its thread, so a later load cannot swap the
	 * picture being uploaded.
	 */
	private Bitmap bm;
	/**
	 * Set to the label of the tapped gender view; while it is still null, the submit check fails.
	 */
	private String gender;
	private CooperationBroadcast cBroadcast;
	private String picname = "newpic";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperation);
		setView();
		addListener();
		
		// If registration throws, the error is printed and the screen keeps working, but album
		// picks will not reach it.
		try {
			cBroadcast = new CooperationBroadcast();
			IntentFilter intf = new IntentFilter();
			intf.addAction("cooperation.send.image");
			registerReceiver(cBroadcast, intf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if(bm != null && !bm.isRecycled()){
			bm.recycle();
			bm = null;
		}
		System.gc();
		
		super.onDestroy();
		// Wrapped in try because registration may have failed in onCreate, and unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		try {
			unregisterReceiver(cBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setView() {
		rlcoopR = (RelativeLayout) findViewById(R.id.rl_cooperation_returns);
		btn = (Button) findViewById(R.id.btn_coopertation_confirmId);
		
		etGoods = (EditText) findViewById(R.id.et_activity_cooperation_goods);
		etName = (EditText) findViewById(R.id.et_activity_cooperation_name);
		etPhone = (EditText) findViewById(R.id.et_activity_cooperation_phones_numbers_Id);
		etProvince = (EditText) findViewById(R.id.et_activity_cooperation_province);
		etYouzheng = (EditText) findViewById(R.id.et_activity_cooperation_youzheng);
		
		tvMiss = (TextView) findViewById(R.id.text_cooperation_missId);
		tvMr = (TextView) findViewById(R.id.text_cooperation_mrsId);
		
		iv1 = (ImageView) findViewById(R.id.image01_coopertation_goodsId);
		iv2 = (ImageView) findViewById(R.id.image02_coopertation_goodsId);
		iv3 = (ImageView) findViewById(R.id.image03_coopertation_goodsId);
		iv4 = (ImageView) findViewById(R.id.image04_coopertation_goodsId);
	}
	private void addListener() {
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		btn.setOnClickListener(this);
		tvMiss.setOnClickListener(this);
		tvMr.setOnClickListener(this);
		// The back area closes the screen with the same slide animation that onBackPressed uses.
		rlcoopR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.h_cooperation_left_in, R.anim.cooperation_right_out);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cooperation, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two gender views work as a radio pair: resetButton gives both the unselected
		// background, then the tapped view gets the selected background and its text becomes
		// gender.
		case R.id.text_cooperation_mrsId:
			resetButton();
			tvMr.setBackgroundResource(R.drawable.et2_shape_1);
			gender = tvMr.getText().toString();
			break;
		case R.id.text_cooperation_missId:
			resetButton();
			tvMiss.setBackgroundResource(R.drawable.et2_shape_1);
			gender = tvMiss.getText().toString();
			break;
			
		// Each slot passes its name to ShowPickDialog, which maps "image1".."image4" to request
		// codes 50..53.
		case R.id.image01_coopertation_goodsId:
			ShowPickDialog("image1");
			break;
			
		case R.id.image02_coopertation_goodsId:
			ShowPickDialog("image2");
			break;
			
		case R.id.image03_coopertation_goodsId:
			ShowPickDialog("image3");
			break;
			
		case R.id.image04_coopertation_goodsId:
			ShowPickDialog("image4");
			break;
			
		case R.id.btn_coopertation_confirmId:
			
			// All five fields and gender must be non-empty. TextUtils.isEmpty treats both null and
			// "" as empty, so a gender that was never chosen also fails and only the toast is
			// shown.
			if(!TextUtils.isEmpty(etGoods.getText()) && !TextUtils.isEmpty(etName.getText())
					&& !TextUtils.isEmpty(etPhone.getText()) && !TextUtils.isEmpty(etProvince.getText())
						&& !TextUtils.isEmpty(etYouzheng.getText()) && !TextUtils.isEmpty(gender) ){
				// The loading dialog appears before the login check, so the not-logged-in branch
				// must hide it again.
				UIHelper.showDialogForLoading(this, "提交中");
				if(MyTAppilcation.currentUser != null){
					apply();
				}else{
					UIHelper.hideDialogForLoading();
					Tools.showDialog(this, "申请失败,请检查您是否已登陆或注册,再重试!", "登录/注册");
				}
				
				break;
			}else{
				Toast.makeText(this, "请输入完整信息...", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 *  相册页面
	 *
	 */
	public void openImage(int key) {
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, key);
	}

	private void apply() {
		final String goods = etGoods.getText().toString();
		final String name = etName.getText().toString();
		final String phones = etPhone.getText().toString();
		final String youzheng = etYouzheng.getText().toString();
		final String address = etProvince.getText().toString();
		
		// The phone must be exactly 11 characters long; a 10-character entry is rejected with a
		// toast and the loading dialog is hidden. Characters are not checked for digits.
		if(phones.length() != 11){
			UIHelper.hideDialogForLoading();
			Toast.makeText(this, "请正确输入您联系电话", Toast.LENGTH_SHORT).show();
		}else{
			RequestParams params = new RequestParams();
			params.put("AppAddress", address);
			params.put("AppCommodityname", goods);
			params.put("AppNane", name);
			params.put("AppNaneSex", gender);
			params.put("AppPhone", phones);
			params.put("AppPostcode", youzheng);
			// currentUser is not null here because onClick calls apply only after checking it.
			params.put("AppUsePhone", MyTAppilcation.currentUser.getUserPhone());
			params.put("aPhoto1", photoData1);
			params.put("aPhoto2", photoData2);
			params.put("aPhoto3", photoData3);
			params.put("aPhoto4", photoData4);
			params.put("cunchu", MyTAppilcation.currentUser.getCunchu());
			MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL + "appl_insert_a.do", params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					if(CooperationActivity.this != null){
						UIHelper.hideDialogForLoading();
						Toast.makeText(CooperationActivity.this, "网络异常,请检查您的网络是否连上,再重试!", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
					super.handleSuccessMessage(statusCode, headers, responseBody);
					try {
						// The body is JSON with a "msg" code. 2010 shows UIHelper's
						// showAlreadydialog, 4001 shows a success toast, 4002 shows a failure
						// toast, and any other code shows nothing. A body that won't parse, or has
						// no "msg", throws JSONException and shows the failure toast. In every
						// case, finally hides the loading dialog.
						JSONObject jsonObj = new JSONObject(responseBody);
						String msg = jsonObj.getString("msg");
						
						if(msg.equals("2010")){
							UIHelper.getInstance().
									showAlreadydialog(CooperationActivity.this, true);
						}
						
						if(msg.equals("4001")){
							Toast.makeText(CooperationActivity.this, "提交申请成功", Toast.LENGTH_SHORT).show();
						}
						if(msg.equals("4002")){
							Toast.makeText(CooperationActivity.this, "提交申请失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(CooperationActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
					}finally{
						UIHelper.hideDialogForLoading();
					}
				}
				
				@Override
				protected void handleFailureMessage(Throwable e, String responseBody) {
					super.handleFailureMessage(e, responseBody);
					UIHelper.hideDialogForLoading();
					Toast.makeText(CooperationActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void resetButton() {
		tvMiss.setBackgroundResource(R.drawable.et2_shape_2);
		tvMr.setBackgroundResource(R.drawable.et2_shape_2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// 将保存在本地的图片取出并缩小后显示在界面上
		super.onActivityResult(requestCode, resultCode, result);
		// Results other than RESULT_OK are ignored, so a cancelled capture leaves the slot
		// unchanged. Only the camera code is handled here; album picks arrive through
		// CooperationBroadcast.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_CAMERA:
				// This is the same file that ShowPickDialog passes to the camera as EXTRA_OUTPUT.
				// It is scaled to iv1's current size whichever slot it is for.
				String path = Environment.getExternalStorageDirectory() + "/newpic.jpg";
				try {
					bm = Tools.loadBitmap(path, iv1.getWidth(), iv1.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
					bm = null;
				}
				if (bm == null) {
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// The no-argument setImage takes its target slot from BITMAP_PIC.
				setImage();
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.h_cooperation_left_in, R.anim.cooperation_right_out);
	}

	/**
	 * A name other than the four known ones leaves BITMAP_PIC at its previous value.
	 */
	private void ShowPickDialog(final String imageName) {
		if(imageName.equals("image1")){
			BITMAP_PIC = REQUEST_IMAGE_ONE;
		}else if(imageName.equals("image2")){
			BITMAP_PIC = REQUEST_IMAGE_TWO;
		}else if(imageName.equals("image3")){
			BITMAP_PIC = REQUEST_IMAGE_THREE;
		}else if(imageName.equals("image4")){
			BITMAP_PIC = REQUEST_IMAGE_FOUR;
		}
		// The dialog is shown first so its window exists, and setContentView then replaces the
		// window's default content with the custom two-option layout.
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
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
				// The camera writes the photo to newpic.jpg at the external storage root, so each
				// capture overwrites the previous one.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"newpic.jpg")));
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent =new Intent(CooperationActivity.this,MyPicActivity.class);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*" );
				// The slot's request code travels as "uPhoto"; CooperationBroadcast reads its slot
				// from an extra of the same name.
				intent.putExtra("uPhoto", BITMAP_PIC);
				startActivityForResult(intent,BITMAP_PIC);
			}
		});
	}
	
	/**
	 * Used by the broadcast path, where the slot comes from the intent instead of BITMAP_PIC. An
	 * index outside 50–53, such as the default 0, still uploads the bitmap but stores and shows
	 * nothing.
	 */
	private void setImage(final int index){
		// 线程和结果只用这次的图片, 之后再选的图片不影响它
		final Bitmap pic = bm;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Tools.uploadBitmap runs on the new thread so it does not block the UI thread.
				// Fields and views are then changed only inside runOnUiThread.
				final String photo = Tools.uploadBitmap(pic);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (index == REQUEST_IMAGE_ONE) {
							photoData1 = photo;
							iv1.setImageBitmap(pic);
						} else if (index == REQUEST_IMAGE_TWO) {
							photoData2 = photo;
							iv2.setImageBitmap(pic);
						} else if (index == REQUEST_IMAGE_THREE) {
							photoData3 = photo;
							iv3.setImageBitmap(pic);
						} else if (index == REQUEST_IMAGE_FOUR) {
							photoData4 = photo;
							iv4.setImageBitmap(pic);
						}
					}
				});
			}
		}).start();
	}

	private void setImage() {
		// 线程和结果只用这次的图片和位置, 之后再选的不影响它
		final Bitmap pic = bm;
		// The slot is captured now, so tapping another slot before the upload finishes does not
		// redirect this result.
		final int index = BITMAP_PIC;
		new Thread() {
			@Override
			public void run() {
				final String photos = Tools.uploadBitmap(pic);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (index == REQUEST_IMAGE_ONE) {
							photoData1 = photos;
							iv1.setImageBitmap(pic);
						} else if (index == REQUEST_IMAGE_TWO) {
							photoData2 = photos;
							iv2.setImageBitmap(pic);
						} else if (index == REQUEST_IMAGE_THREE) {
							photoData3 = photos;
							iv3.setImageBitmap(pic);
						} else if (index == REQUEST_IMAGE_FOUR) {
							photoData4= photos;
							iv4.setImageBitmap(pic);
						}
					}
				});
			}
		}.start();
	}
	
	class CooperationBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// If the extra is missing, the index is 0, which setImage(int) matches to no slot.
			int picIndex = intent.getIntExtra("uPhoto", 0);
			String heZuoPath = intent.getStringExtra("heZuoPath");
			try {
				// If loading throws or returns null, bm becomes null, a toast is shown and the
				// slot is left as it was.
				bm = Tools.loadBitmap(heZuoPath,iv1.getWidth(),iv1.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
				bm = null;
			}
			if (bm == null) {
				Toast.makeText(CooperationActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			setImage(picIndex);
		}
		
	}
}
