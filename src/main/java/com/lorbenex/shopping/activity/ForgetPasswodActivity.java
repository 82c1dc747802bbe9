/*
 * Runs the forgot-password screen: the user requests an SMS code for a phone number, then submits
 * the number, the code and a new password typed twice. The code request is posted directly, and a
 * 60-second countdown on the verify label blocks repeat requests until it ends. The password
 * change is handed to ForgetPasswodBiz under a loading dialog. That dialog is hidden only in the
 * broadcast receiver registered in onCreate, which reads a FindPasswordStatus from each broadcast
 * and shows the outcome. On success it opens the login screen.
 */
package com.lorbenex.shopping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.biz.ForgetPasswodBiz;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Tools;
import com.lorbenex.shopping.util.UIHelper;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * @类的用途：忘记密码
 * 
 */
public class ForgetPasswodActivity extends BaseActivity {
	
	EditText etPhones;
	EditText etValidaction;
	EditText etPasswods;
	EditText etNewPd;	//确认密码
	Button btnSend;
	private String msgContent;
	private RelativeLayout rlFOp;
	TextView tvValidaction;
	
	ForgetBroadcastReceiver fReceiver;
	/**
	 * Created fresh on each accepted code request; null until the first one.
	 */
	MyFPdCertification cd;	//验证码倒计时
	

	@Override
	protected void onCreate(Bundle savedInsatanceSate) {
		super.onCreate(savedInsatanceSate);
		setContentView(R.layout.activity_forgetpasswod);
		setView();
		addListener();
		try {
			//接受广播
			fReceiver = new ForgetBroadcastReceiver();
			// Registered here and unregistered in onDestroy; if registration throws, the receiver
			// never hears results and the loading dialog is never hidden.
			registerReceiver(fReceiver, new IntentFilter("com.jigejiazuo.action_forgetpasswod"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its ticks stop writing to the label once the screen is destroyed.
		if (cd != null) {
			cd.cancel();
		}
		try {
			unregisterReceiver(fReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setView(){
		rlFOp	=	 (RelativeLayout)findViewById(R.id.rl_forget_op);
		etPhones	=	(EditText)findViewById(R.id.et_forget_phonesId);
		etValidaction	=	(EditText)findViewById(R.id.et_forget_validactionId);
		etPasswods	=	(EditText)findViewById(R.id.et_forget_new_passwod_Id);
		etNewPd	=	(EditText)findViewById(R.id.et_forget_on_new_pd_Id);
		btnSend	=	(Button)findViewById(R.id.btn_forgetpasswod_sendId);
		tvValidaction	=	(TextView)findViewById(R.id.text_forget_pd_validaction_Id);
	}
	
	private void addListener(){
		rlFOp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ForgetPasswodActivity.this.finish();
			}
		});
		
		tvValidaction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = etPhones.getText().toString();
				// The label reads "验证" only when no countdown is running, because onTick replaces
				// it with seconds and onFinish restores it, so taps during the countdown do
				// nothing.
				if (tvValidaction.getText().toString().equals("验证")) {
					// Phone checks run in order: empty or not 11 characters, then
					// Tools.isMobileNO; either failure shows the same toast and sends nothing.
					if (phone.isEmpty() || phone.length() != 11){
						Toast.makeText(ForgetPasswodActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
						
					}else{
						if (!Tools.isMobileNO(phone)){
							Toast.makeText(ForgetPasswodActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
							
						}else{
							RequestParams params = new RequestParams();
							params.put("prtext", "Android修改");
							params.put("Phone", phone);
							// 60000 ms total with 1000 ms ticks gives about 60 label updates
							// before onFinish.
							cd = new MyFPdCertification(60000,1000);
							
							cd.cancel();
							cd.start();
							
							// The countdown is already running when the request is posted, so it
							// keeps running even if the request fails.
							MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL+ "phon_insert_a.do", params, new AsyncHttpResponseHandler(){
								
								public void onSuccess(int statusCode, String conntent) {
									super.onSuccess(statusCode, conntent);
									try {
										
										// An empty response body shows no toast at all.
										if (TextUtils.isEmpty(conntent) == false) {
											JSONObject obj = new JSONObject(conntent);
											// A missing "msg" key throws JSONException, which the
											// catch below turns into the "请求失败" toast.
											String msg = obj.getString("msg");
											
											// Only codes 1101 to 1104 are handled; any other value
											// is ignored silently.
											if (msg.equals("1101")) {
												Toast.makeText(ForgetPasswodActivity.this, "验证码已发送到您手机", Toast.LENGTH_SHORT).show();
												
											}else if(msg.equals("1102")){	//验证码发送失败
												Toast.makeText(ForgetPasswodActivity.this, "手机发送验证码失败", Toast.LENGTH_SHORT).show();
												
											}else if(msg.equals("1103")){		//未注册账号
												Toast.makeText(ForgetPasswodActivity.this, "未注册账号", Toast.LENGTH_SHORT).show();
												
											}else if(msg.equals("1104")){		//已经注册
												Toast.makeText(ForgetPasswodActivity.this, "已经注册", Toast.LENGTH_SHORT).show();
												
											}
											
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(ForgetPasswodActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
									}
								}
								
								public void onFailure(java.lang.Throwable error, String content) {
									super.onFailure(error, content);
									if (ForgetPasswodActivity.this != null) {
										Toast.makeText(ForgetPasswodActivity.this, "网络异常,请检查您的网络是否已连上", Toast.LENGTH_SHORT).show();
									}
								};
							});
						}
					}
				}
				
			}
		});
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phones = etPhones.getText().toString();
				String validactions = etValidaction.getText().toString();
				String passwords = etPasswods.getText().toString();
				String newPd = etNewPd.getText().toString();
				StringBuilder sb = new StringBuilder();
				if (TextUtils.isEmpty(phones) || TextUtils.isEmpty(validactions) || 
						TextUtils.isEmpty(passwords) || TextUtils.isEmpty(newPd)) {
					
					Toast.makeText(ForgetPasswodActivity.this, "请输入完整资料...", Toast.LENGTH_SHORT).show();
				}else{
					
					// Checks run in order: the two passwords must match, then the phone must have
					// 11 characters, then it must pass Tools.isMobileNO; only the first failure is
					// reported.
					if (!newPd.equals(passwords)) {
						Toast.makeText(ForgetPasswodActivity.this, "密码不一致,请重新输入", Toast.LENGTH_SHORT).show();
					}else if(phones.length() != 11){
						Toast.makeText(ForgetPasswodActivity.this, "手机号码有误,请重新输入", Toast.LENGTH_SHORT).show();
					}else if(!Tools.isMobileNO(phones)){
						Toast.makeText(ForgetPasswodActivity.this, "手机号码有误,请重新输入", Toast.LENGTH_SHORT).show();
					}else{
						
						// The dialog stays up until ForgetBroadcastReceiver hides it for one of
						// its handled statuses.
						UIHelper.showDialogForLoading(ForgetPasswodActivity.this, "正在提交中..");
						
						RequestParams params = new RequestParams();
						params.put("UsePhone", phones);
						params.put("UsePassword", passwords);
						// The typed verification code is sent under the "UseTime" key.
						params.put("UseTime", validactions);
						ForgetPasswodBiz fBiz = new ForgetPasswodBiz(ForgetPasswodActivity.this);
						fBiz.modifyPasswod(params);
					}
				}
			}
		});
	}
	
	/**
	 * @类的用途：接受广播
	 * 
	 */
	class ForgetBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				
				// A missing extra gives null and makes the switch throw NullPointerException; a
				// wrong type throws ClassCastException. Both are caught below and leave the dialog
				// showing.
				ForgetPasswodBiz.FindPasswordStatus staters =  (ForgetPasswodBiz.FindPasswordStatus) intent.getSerializableExtra("key_data");
				switch (staters) {
				case VERIFICATION_CODE_ERROE:		//验证码
					UIHelper.hideDialogForLoading();
					Toast.makeText(ForgetPasswodActivity.this, "输入验证码有误", Toast.LENGTH_SHORT).show();
					break;
					
				case UNREGIST_NUMBER:		//未注册号码
					UIHelper.hideDialogForLoading();
					Toast.makeText(context, "手机号码暂无注册", Toast.LENGTH_SHORT).show();
					break;
					
				case SUCCESS:		//成功
					UIHelper.hideDialogForLoading();
					Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
					// Opens login and then finishes this screen, so pressing back from login does
					// not return here.
					Intent intent2 = new Intent(ForgetPasswodActivity.this, LoginActivity.class);
					startActivity(intent2);
					finish();
					break;
					
				case FAILURE:		//失败
					UIHelper.hideDialogForLoading();
					Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
					break;
					
				case CONNECT_FAILURE:		//请求失败
					UIHelper.hideDialogForLoading();
					Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
					break;
					
				// Any other status leaves the loading dialog visible.
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * @类的用途：验证码发送验证 类
	 * 
	 */
	class MyFPdCertification extends CountDownTimer{

		public MyFPdCertification(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining milliseconds are formatted with the seconds-of-minute pattern, which
			// is right only because the countdown stays under a minute; for example, 42500 ms
			// formats to "42".
			Date date = new Date(millisUntilFinished);
			SimpleDateFormat fd = new SimpleDateFormat("ss");
			String time = fd.format(date);
			// The gray background marks the label as unavailable while the countdown runs;
			// onFinish restores the normal shape and size.
			tvValidaction.setBackgroundResource(R.drawable.btn_gray_shape);
			tvValidaction.setTextSize(15);
			tvValidaction.setText(time+"秒");
		}
		
		@Override
		public void onFinish() {
			tvValidaction.setBackgroundResource(R.drawable.btn_shape);
			tvValidaction.setTextSize(16);
			tvValidaction.setText("验证");
		}
	}

}
