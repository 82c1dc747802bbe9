/*
 * Second registration step: collects a nickname and a delivery address and sends them with the
 * phone and password passed on from the first step. The button click builds the request and shows
 * a loading dialog. RegisterBiz reports back through the handler field, which hides the dialog and
 * then either opens LoginActivity or toasts the reason.
 */
package com.lorbenex.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.biz.RegisterBiz;
import com.lorbenex.shopping.biz.RegisterBiz.RegistResult;
import com.lorbenex.shopping.util.UIHelper;
import com.ta.util.http.RequestParams;

/**
 * 注册第二步:填写昵称和收货地址
 */
public class RegisterNextActivity extends BaseActivity{

	private RelativeLayout rlOp;
	/**声明 昵称EditText 组件**/
	EditText etName;
	/**声明 收货地址EditText 组件**/
	EditText etAddress;
	/**声明注册按钮**/
	Button btnRegister;
	/**上一步的手机号码和密码**/
	private String phone,passwod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		Intent intent=getIntent();
		// The keys "phone" and "passwod" must match what the previous screen puts in; a missing
		// extra leaves the field null.
		phone=intent.getStringExtra("phone");
		passwod=intent.getStringExtra("passwod");
		initCompoenet();
		setListener();
	}
	/**初始化组件*/
	private void initCompoenet(){
		rlOp= (RelativeLayout) findViewById(R.id.rl_register_next_op);
		etName= (EditText) findViewById(R.id.et_register_next_nameId);
		etAddress= (EditText) findViewById(R.id.et_register_next_addressId);
		btnRegister= (Button) findViewById(R.id.btn_register_next_okId);
	}
	/**设置监听器*/
	private void setListener(){
		/**返回键监听*/
		rlOp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name=etName.getText().toString();
				String address=etAddress.getText().toString();
				/**是否输入为空*/
				if(!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(address)){
					RequestParams params=new RequestParams();
					params.put("UsePhone", phone);
					params.put("UsePassword", passwod);
					params.put("UseName", name);
					params.put("Addtxt", address);
					// This loading dialog is hidden only when handler receives a message with what
					// == 1.
					UIHelper.showDialogForLoading(RegisterNextActivity.this, "正在注册...");
					new RegisterBiz(RegisterNextActivity.this).registers(params, handler);
				}else{
					Toast.makeText(RegisterNextActivity.this, "请填写昵称和收货地址", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**注册结果*/
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				UIHelper.hideDialogForLoading();
				RegistResult result=(RegistResult) msg.getData().getSerializable("key_data");
				// On SUCCESS, LoginActivity opens with a "success" extra and this screen finishes;
				// any other result keeps the form open so the user can try again.
				if(result==RegistResult.SUCCESS){
					/**注册成功,去登录*/
					Intent intent=new Intent(RegisterNextActivity.this, LoginActivity.class);
					intent.putExtra("success", "success");
					startActivity(intent);
					finish();
				}else if(result==RegistResult.ALREADY_REGIST){
					Toast.makeText(RegisterNextActivity.this, "该手机号码已经注册", Toast.LENGTH_SHORT).show();
				}else if(result==RegistResult.NULL_PARAMS){
					Toast.makeText(RegisterNextActivity.this, "资料不完整,请返回重新填写", Toast.LENGTH_SHORT).show();
				}else if(result==RegistResult.FAILURE_ADDRESS){
					Toast.makeText(RegisterNextActivity.this, "收货地址保存失败,请稍后再试", Toast.LENGTH_SHORT).show();
				}else if(result==RegistResult.FAILURE){
					Toast.makeText(RegisterNextActivity.this, "注册失败,请稍后再试", Toast.LENGTH_SHORT).show();
				}else if(result==RegistResult.CONNECT_FAILURE){
					Toast.makeText(RegisterNextActivity.this, "联网失败,请检查您的网络是否正常访问", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
