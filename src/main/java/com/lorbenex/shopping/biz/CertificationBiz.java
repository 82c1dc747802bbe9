/*
 * Requests a verification code for a phone number and reports the outcome by broadcasting
 * com.lorbenex.shopping.action_forgetpd with an int key_data status. getVerificationCode posts
 * through the shared async client and reads a msg code from the JSON reply. certification posts on
 * its own thread to a URI the caller gives and compares the text returned by JSONParser. When the
 * code arrives, both store it in MyTAppilcation.vCode.
 */
package com.lorbenex.shopping.biz;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.HttpUtils;
import com.lorbenex.shopping.util.JSONParser;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CertificationBiz {
	
	Context context;
	String cNumber;
	
	public CertificationBiz(Context context){
		this.context=context;
	}
	//获取验证码
	public void getVerificationCode(String userPhone) {
		
		RequestParams params=new RequestParams();
		params.put("Phone", userPhone);
		params.put("prtext", "Android注册");
		MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL+"phon_insert_a.do",params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Stays -1 when msg matches none of the handled codes, as with 1103.
				int status=-1;
				try{
					// A response that starts with <html is treated as a connection failure instead
					// of being parsed as JSON.
					if(content.startsWith("<html")){
						status=GlobalConsts.STATUS_CONNECT_FAILURE;
					}else{
						JSONObject obj=new JSONObject(content);
						String msg=obj.getString("msg");
						if(msg.equals("1101")){
							MyTAppilcation.vCode=obj.getString("msgtext");
							status=9;
						}
						if(msg.equals("1102")){
							status=7;
						}
						if(msg.equals("1103")){
							//非法请求
						}
						if(msg.equals("1104")){
							status=GlobalConsts.STATUS_HAS_REGISTER;
						}
					}	
				}catch(Exception e){
					e.printStackTrace();
					status=GlobalConsts.STATUS_CONNECT_FAILURE;
				}finally{
					// Sent from finally, so every response that reaches onSuccess produces one
					// broadcast, even when parsing throws.
					Intent intent =new Intent("com.lorbenex.shopping.action_forgetpd");
					intent.putExtra("key_data", status);
					context.sendBroadcast(intent);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(context!=null){
					Toast.makeText(context, "联网失败,请检查您的网络是否正常访问", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	public void certification(final String userPhone,final String uri) {
		new Thread() {
			@Override
			public void run() {
				int status=-1;
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("Phone",userPhone));
				pair.add(new BasicNameValuePair("prtext","Android注册"));
				try {
					HttpEntity entity = HttpUtils.getHttpEntity(HttpUtils.HTTP_POST, uri, pair);
					String msg=EntityUtils.toString(entity);
					
					if(msg.startsWith("<html")){
						status=GlobalConsts.STATUS_CONNECT_FAILURE;
					}else{
						// Any text other than the two recognised failure strings is taken to be
						// the code itself.
						cNumber = JSONParser.parsers(msg);
						//手机发送验证码失败
						if(cNumber.equals("手机发送验证码失败")){
							status=7;
						}else if(cNumber.equals("已经注册")){
							status=GlobalConsts.STATUS_HAS_REGISTER;
						}else {
							MyTAppilcation.vCode=cNumber;
							status=9;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the request, the reading or the parsing reports a
					// connection failure.
					status=GlobalConsts.STATUS_CONNECT_FAILURE;
				} finally{
					Intent intent =new Intent("com.lorbenex.shopping.action_forgetpd");
					intent.putExtra("key_data", status);
					context.sendBroadcast(intent);
				}
			}
		}.start();
	}
}
