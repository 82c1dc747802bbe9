/*
 * Registration screen: the user enters a phone number, requests an SMS code, sets a password and
 * then moves on to RegisterNextActivity. Tapping the code label checks the number, starts a
 * 60-second MyCertification countdown that relabels that same view, and asks CertificationBiz to
 * send a code. Status broadcasts for the action registered here are turned into toasts by
 * CertificationBroadcast. The receiver is registered in onCreate and removed in onDestroy, which
 * also cancels any running countdown. The next button checks the typed code against
 * MyTAppilcation.vCode and the number's format before forwarding the form data.
 */
package com.lorbenex.shopping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.biz.CertificationBiz;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RegisterActivity extends BaseActivity{
	
	private ImageButton ivEyes;
	private RelativeLayout rlOp;
	/**声明注册协议组件(下一步)**/
	TextView tvRegisterAgreement;
	/**声明开抢啦优惠组件**/
	TextView tvkaiqian_la;
	/**声明注册下一步按钮**/
	Button btnReister;
	/**声明 注册手机号码EditText 组件**/
	EditText etPhone;
	/**声明 获取验证码组件 */
	TextView tvCertification;
	/**声明 设置密码EditText 组件**/
	EditText etPasswods;
	/**验证码*/
	EditText etVaildation;
	/**验证码发送结果广播*/
	CertificationBroadcast cBroadcast;
	/**验证码倒计时*/
	MyCertification myCertification;
	/**
	 * True while the password is masked; each eye tap flips it together with the field's input
	 * type and the eye drawable.
	 */
	private boolean checked=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initCompoenet();
		setListener();
		try{
			cBroadcast=new CertificationBroadcast();
			// Listens only for this one action; onDestroy unregisters this same instance, and the
			// catch there covers the case where this registration failed.
			registerReceiver(cBroadcast,new IntentFilter("com.lorbenex.shopping.action_forgetpd"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stays null until the first code request, so cancel only when a countdown was ever
		// created.
		if(myCertification!=null){
			myCertification.cancel();
		}
		try{
			unregisterReceiver(cBroadcast);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**初始化组件*/
	private void initCompoenet(){
		ivEyes= (ImageButton) findViewById(R.id.iv_btn_register_eyes_pd_id);
		tvRegisterAgreement = (TextView) findViewById(R.id.tv_register_next_agreement_id);
		tvkaiqian_la= (TextView) findViewById(R.id.tv_register_next_agreement_kaiqiang_la_id);
		/**下划线*/
		tvRegisterAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		tvkaiqian_la.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 

		rlOp= (RelativeLayout) findViewById(R.id.rl_register_op);
		btnReister= (Button) findViewById(R.id.btn_register_nextId);
		etPhone= (EditText) findViewById(R.id.et_register_phnumberId);
		tvCertification=(TextView) findViewById(R.id.text_validationId);
		etPasswods= (EditText) findViewById(R.id.et_register_passwodId);
		etVaildation= (EditText) findViewById(R.id.et_register_validation_Id);
	}
	/**设置监听器*/
	private void setListener(){
		ivEyes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Masked to visible: switch to the open-eye drawable and a visible-password input
				// type; the else branch reverses both.
				if(checked){
					ivEyes.setBackgroundResource(R.drawable.eyes);
					checked=false;
					etPasswods.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					ivEyes.setBackgroundResource(R.drawable.eyes_1);
					checked=true;
					etPasswods.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		tvRegisterAgreement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**查看服务协议*/
				Intent  intent= new Intent(RegisterActivity.this,ServiceActivity.class);
				startActivity(intent);
			}
		});
		/**返回键监听*/
		rlOp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvCertification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userPhone=etPhone.getText().toString();
				// The label reads 验证 only when idle; during the countdown it shows the remaining
				// seconds, so repeat taps are ignored until onFinish restores it.
				if(tvCertification.getText().toString().equals("验证")){
					/**是否是正确手机号码*/
					if(!TextUtils.isEmpty(userPhone)&&userPhone.length()==11){
						/**检测是否正确手机号码*/
						if(Tools.isMobileNO(userPhone)){
							/***创建对象*/
							myCertification=new MyCertification(1000*60,1000);
							/**先删除*/
							myCertification.cancel();
							// A 60 000 ms total with a 1 000 ms interval gives about one label
							// update per second until onFinish.
							myCertification.start();
							/**获取手机验证码*/
							CertificationBiz certificationBiz=new CertificationBiz(RegisterActivity.this);
							certificationBiz.getVerificationCode(userPhone);
						}else{
							/**不是正确手机号码*/
							Toast.makeText(RegisterActivity.this, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
						}
					}else{
						// Empty input or any length other than 11 gets the same toast as a failed
						// format check.
						Toast.makeText(RegisterActivity.this, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		btnReister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order: all three fields non-empty, code match, length 11,
				// then Tools.isMobileNO; the first failure shows its message and stops.
				String phoneNumber=etPhone.getText().toString();
				String 	cNumber=etVaildation.getText().toString();
				String passwods=etPasswods.getText().toString();
				/**是否输入为空*/
				if(!TextUtils.isEmpty(phoneNumber)&&!TextUtils.isEmpty(cNumber)&&!TextUtils.isEmpty(passwods)){
					/**验证码是否正确*/
					if(! cNumber.equals(MyTAppilcation.vCode)){
						// The typed code must equal MyTAppilcation.vCode exactly, with no
						// trimming; if vCode is null, every entry fails here.
						Toast.makeText(RegisterActivity.this, "验证码错误,请重新输入", Toast.LENGTH_SHORT).show();
					}else{
						/**电话号码正确*/
						if(phoneNumber.length()!=11){
							Toast.makeText(RegisterActivity.this, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
						}else{
							if(!Tools.isMobileNO(phoneNumber)){
								Toast.makeText(RegisterActivity.this, "请输入正确电话号码", Toast.LENGTH_SHORT).show();
							}else{
								// Phone, code and password travel as extras under the keys phone,
								// cNumber and passwod, and finish() takes this screen off the back
								// stack.
								Intent iRegister=new Intent(RegisterActivity.this, RegisterNextActivity.class);
								iRegister.putExtra("phone", phoneNumber);
								iRegister.putExtra("cNumber",cNumber);//验证码
								iRegister.putExtra("passwod",passwods);
								startActivity(iRegister);
								finish();
							}
						}
					}
				}else{
					// Reached when any of the three fields is empty.
					Tools.showDialog(RegisterActivity.this, "非常抱歉,请仔细核对您的资料,\n是否有未填写的 。", "确定");
				}
			}
		});
		
	}
	/**
	 * 广播
	 */
	class CertificationBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as -1; any status without a matching case shows nothing.
			int status=intent.getIntExtra("key_data", -1);
			switch (status) {
			case 9:
				Toast.makeText(RegisterActivity.this, "验证码已经发送到您手机", Toast.LENGTH_SHORT).show();
				break;
			case GlobalConsts.STATUS_HAS_REGISTER:
				Toast.makeText(RegisterActivity.this, "已经注册", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(RegisterActivity.this, "手机发送验证码失败,请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case GlobalConsts.STATUS_CONNECT_FAILURE:/**访问错误*/
				Toast.makeText(context, "联网失败,请检查您的网络是否正常访问", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 验证码倒计时
	 */
	class MyCertification extends CountDownTimer {
		public MyCertification(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			 // The remaining milliseconds are treated as a time and only the seconds field is
			 // printed, e.g. 45 000 ms becomes 45秒.
			 Date dateTemp = new Date(millisUntilFinished);
			 SimpleDateFormat fd = new SimpleDateFormat("ss");
		     String time = fd.format(dateTemp);
		     // The gray background and text size 15 are reapplied on every tick; onFinish restores
		     // the background and label but not the size.
		     tvCertification.setBackgroundResource(R.drawable.btn_gray_shape);
		     tvCertification.setTextSize(15);
		     tvCertification.setText(time+"秒");
		}
		@Override
		public void onFinish() {
			// Putting back the exact text 验证 re-enables the request branch in the click handler.
			tvCertification.setBackgroundResource(R.drawable.btn_shape);
			tvCertification.setText("验证");
		}
	}
}
