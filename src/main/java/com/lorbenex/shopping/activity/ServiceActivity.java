/*
 * Shows the service agreement: the raw resource service_agreement is read whole into memory,
 * decoded as UTF-8 and placed in the text view, and the header row closes the screen.
 */
package com.lorbenex.shopping.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenex.shopping.R;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class ServiceActivity extends BaseActivity {
	Resources resp;
	TextView tvService;
	private ImageView ivUp;
	TextView tvTitleName;
	private InputStream inStream;//输入流 
	private RelativeLayout rlServiceR;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sevice);
		setViews();
		setService();
		addListener();
	}
	private void addListener(){
		rlServiceR.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**初始化组件*/
	private void setViews(){
		rlServiceR=(RelativeLayout) findViewById(R.id.rl_serivce_returns_Id);
		tvService=(TextView) findViewById(R.id.text_service_Id);
		tvTitleName=(TextView) findViewById(R.id.tv_text_agreement_title_Id);
	}
	private void setService(){
		 resp=getResources();
		 String services="";
		 try {
				/**获取资源文件的输入流对象*/
				inStream=resp.openRawResource(R.raw.service_agreement);
				// One buffer sized from available() and a single read call load the file.
				byte[] bytes=new byte[inStream.available()];
				/**读取流到字节数组中*/
				inStream.read(bytes);
				/**解决中文乱码,重新编码为UTF-8*/
				services=EncodingUtils.getString(bytes,"utf-8");
				/**关闭流对象*/
				inStream.close();
				// The title is set only after a successful read; on any exception the title keeps
				// its layout value and the body is set to the empty string.
				tvTitleName.setText("开抢啦APP用户服务协议");
			} catch (Exception e) {
				e.printStackTrace();
			}
		tvService.setText(services);
	}
}
