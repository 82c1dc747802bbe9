/*
 * Settings screen whose actions depend on whether MyTAppilcation.currentUser is set: the exit
 * button is hidden when nobody is logged in, and the personal-data row either opens
 * PrivateDataActivity or offers to log in. The logout confirmation and the login prompt both go
 * through setDialog, which reuses one AlertDialog and wires its buttons by mode. Leaving by the
 * back key or the header row plays the same slide animation.
 */
package com.lorbenex.shopping.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenex.shopping.R;

/**设置Activity*/
public class SettingActivity extends BaseActivity {
	RelativeLayout rlSettingR;
	/**退出当前用户*/
	Button btnExit;
	Context context;
	/**
	 * Created on first use and then reused, so each setDialog call repaints the same dialog.
	 */
	private AlertDialog alertDialog;
	RelativeLayout rlData;
	TextView tvTitle;
	TextView tvMsgContent;
	TextView tvNegate;
	TextView tvPositive;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context=this;
		setView();
		addListener();
	}
	/***
	 * 初始化组件对象
	 * */
	private void setView(){
		rlSettingR= (RelativeLayout) findViewById(R.id.rl_setting_retuens);
		btnExit= (Button) findViewById(R.id.btn_setting_exitId);
		rlData= (RelativeLayout) findViewById(R.id.re_setting_personal_dataId);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so this animation replaces the default one for the finish that super
		// triggers.
		overridePendingTransition(R.anim.h_setting_left_in, R.anim.setting_right_out);
	}
	/**添加监听器*/
	private void addListener(){		
		/**当点击退出当前用户时*/
		if(MyTAppilcation.currentUser==null){
			// With no user the button gets no listener and is simply not shown.
			btnExit.setVisibility(View.GONE);
		}else{
			btnExit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setDialog("您确定要退出当前登录吗!", 1);
				}
			});
		}
		/**前往用戶个人信息页面*/
		rlData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at tap time, not when the listener is set, so the current value of the
				// static user decides each time.
				if(MyTAppilcation.currentUser!=null){
					/**当前用户不为空*/
					Intent intent= new Intent(SettingActivity.this,PrivateDataActivity.class);
					startActivity(intent);
				}else{
					setDialog("对不起,您还没有登录或注册\n是否前往登录/注册!", 2);
				}
			}
		});
		/**返回键监听*/
		rlSettingR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.h_setting_left_in, R.anim.setting_right_out);
			}
		});
	}
	/**
	 * setDialog
	 * @param  content 内容
	 * @param  id  (1 退出登录   2 前往登录页面)
	 */
	private void setDialog(String content,final int id){
		AlertDialog.Builder mBuilder=new AlertDialog.Builder(this);
		// A builder is made on every call but only used the first time.
		if(alertDialog==null){
			alertDialog=mBuilder.create();
		}
		/**点击外面不能取消*/
		alertDialog.setCanceledOnTouchOutside(false);
		// show() comes before setContentView, so dialog_item replaces the content of the showing
		// dialog; the views are then looked up again on each call.
		alertDialog.show();
		Window window =alertDialog.getWindow();
		window.setContentView(R.layout.dialog_item);
		tvTitle= (TextView) window.findViewById(R.id.tv_dialog_title);
		tvMsgContent=(TextView) window.findViewById(R.id.tv_dialog_msg_content);
		tvTitle.setText("提示");
		tvMsgContent.setText(content);
		tvNegate=(TextView) window.findViewById(R.id.tv_dialog_negate);
		tvPositive=(TextView) window.findViewById(R.id.tv_dialog_positive);
		// Mode 1 confirms logout and mode 2 offers the login page; any other id leaves the freshly
		// inflated buttons with their layout text and no listeners.
		if(id==1){
			tvNegate.setText("取消");
			tvPositive.setText("确定");
			/**取消*/
			tvNegate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			/**确定*/
			tvPositive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout clears the in-memory user and bitmap, stores isLogin=false in the
					// start preferences with a synchronous commit, and broadcasts
					// action.exit.login with action=updateContent before closing.
					alertDialog.cancel();
					MyTAppilcation.currentUser=null;
					
					SharedPreferences sharedPreferences=SettingActivity.this.getSharedPreferences("start", Context.MODE_PRIVATE);
					sharedPreferences.edit().putBoolean("isLogin", false).commit();
					MyTAppilcation.bitmap=null;
					/**发送退出登录广播*/
					Intent intent=new Intent("action.exit.login");
					intent.putExtra("action", "updateContent");
					SettingActivity.this.sendBroadcast(intent);//发送广播
					/**退出当前*/
					SettingActivity.this.finish();
					SettingActivity.this.overridePendingTransition(R.anim.h_about_left_in, R.anim.about_right_out);
				}
			});
		}else if(id==2){
			tvNegate.setText("取消");
			tvPositive.setText("前往");
			/**取消*/
			tvNegate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			/**确定*/
			tvPositive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
					/**前往登录界面*/
					Intent intent=new Intent(SettingActivity.this,LoginActivity.class);
					startActivity(intent);
					SettingActivity.this.finish();
				}
			});
		}
	}
}
