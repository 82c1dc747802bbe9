/*
 * Shows the service contact page. On create it posts to the announcement endpoint and, when the
 * reply code is 8003, fills the announcement, social account, email and two phone labels from the
 * JSON. Tapping either phone icon opens a custom confirm dialog showing that number, and its call
 * button starts a direct call to the number currently shown. The dialog and its title, message and
 * button views are fields: setAlertDlog creates them and boDdianhua attaches their listeners.
 */
package com.lorbenex.shopping.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.util.GlobalConsts;
import com.ta.util.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutServiceActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvGongGao,tvWeChat,tvSina,tvEmail,tvMsgContent,tvNegate,tvPositive,tvTitle;
	private ImageView ivPhont1,ivPhont2;
	private TextView tvPhont1;
	private TextView tvPhont2;
	private RelativeLayout rlServic;
	/**
	 * Holds the dialog most recently opened, so the button handlers cancel that one.
	 */
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_service);
		setViews();
		addListener();
		getGongGao();
	}
	
	/*显示公告*/
	public void getGongGao(){
		
		String path=GlobalConsts.NETURL+"sys_kqgg_a.do";
			
		// The request carries no parameters; the reply is handled in handleSuccessMessage rather
		// than onSuccess.
		MyTAppilcation.asyncHttpClient.post(path, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
			@Override
			protected void handleSuccessMessage(int code, Header[] headers,
					String content) {
				super.handleSuccessMessage(code, headers, content);
				
				try {
					JSONObject object=new JSONObject(content);
					String msg=object.getString("msg");
					// Labels are filled only for code 8003; any other code leaves them as the
					// layout set them.
					if(msg.equals("8003")){
						String msgText=object.getString("msgtext");
						String msgText2=object.getString("msgtext2");
						String msgText3=object.getString("msgtext3");
						String msgText4=object.getString("msgtext4");
						String msgText5=object.getString("msgtext5");
						// msgtext5 must hold at least two comma-separated numbers: "111,222" puts
						// 111 in the first label and 222 in the second, while a value with no
						// comma makes the index 1 read throw.
						String []msgText5s=msgText5.split(",");
						tvGongGao.setText(msgText);
						tvWeChat.setText("公众微信号:"+msgText2);
						tvSina.setText("新浪微博："+msgText3);
						tvEmail.setText("电子邮件："+msgText4);
						tvPhont1.setText(msgText5s[0]);
						tvPhont2.setText(msgText5s[1]);
					}
					if(msg.equals("8004")){
						
					}
				} catch (JSONException e) {
					// All keys are read before any label is set, so a reply that is not valid JSON
					// or lacks a key ends here with nothing filled in.
					e.printStackTrace();
				}
			}
			
		});
	
	}
	
	private void setViews(){
		tvGongGao=(TextView) findViewById(R.id.text_aboutwe_gonggao_content_Id);
		ivPhont1=(ImageView) findViewById(R.id.image_about_we_phone1_Id);
		ivPhont2=(ImageView) findViewById(R.id.image_about_we_phone2_Id);
		tvPhont1=(TextView) findViewById(R.id.text_aboutwe_phone1_Id);
		tvPhont2=(TextView) findViewById(R.id.text_aboutwe_phone2_Id);
		rlServic=(RelativeLayout) findViewById(R.id.rl_service_returns);
		tvWeChat=(TextView) findViewById(R.id.text_aboutwe_weixinId);
		tvSina=(TextView) findViewById(R.id.text_aboutwe_xinglangId);
		tvEmail=(TextView) findViewById(R.id.text_aboutwe_emailId);
	}
	private void addListener(){
		ivPhont1.setOnClickListener(this);
		ivPhont2.setOnClickListener(this);
		rlServic.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_service_returns:
			finish();
			break;
		case R.id.image_about_we_phone1_Id:
			// setAlertDlog has to come first because boDdianhua attaches listeners to the button
			// views it looks up.
			setAlertDlog(1);
			boDdianhua(1);
			break;
		case R.id.image_about_we_phone2_Id:
			setAlertDlog(2);
			boDdianhua(2);
			break;
		}
	}
	
	private void setAlertDlog(int i){
		// A new dialog is built on each tap, replacing the reference to the previous one.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_item);
		tvTitle=(TextView) window.findViewById(R.id.tv_dialog_title);
		tvMsgContent=(TextView) window.findViewById(R.id.tv_dialog_msg_content);
		tvTitle.setText("提示");
		if(i==1){
			tvMsgContent.setText(tvPhont1.getText().toString());
		}else{
			tvMsgContent.setText(tvPhont2.getText().toString());
		}
		tvNegate=(TextView) window.findViewById(R.id.tv_dialog_negate);
		tvPositive=(TextView) window.findViewById(R.id.tv_dialog_positive);
		tvPositive.setText("呼叫");
	}
	
	public void boDdianhua(final int i){
		
		tvPositive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The number is read from the label when the button is tapped, so it is whatever
				// the announcement request last wrote there.
				if(i==1){
					String tel=tvPhont1.getText().toString();
					// The CALL action dials at once instead of opening the dialer, and it needs
					// the phone call permission.
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" +tel));  
					startActivity(intent);
					alertDialog.cancel();
				}else{
					String tel=tvPhont2.getText().toString();
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" +tel));  
					startActivity(intent);
					alertDialog.cancel();
				}
			}
		});
		tvNegate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
	}
}
