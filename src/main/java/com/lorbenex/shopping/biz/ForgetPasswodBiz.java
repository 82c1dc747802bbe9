/*
 * Submits a password change and reports the result by broadcasting
 * com.jigejiazuo.action_forgetpasswod with a FindPasswordStatus in key_data. One overload posts
 * RequestParams to ue_update_a.do through the shared async client; the other posts name-value
 * pairs to a given URI on a new thread. Both map the JSON msg codes 2004 to 2007 onto the enum in
 * the same way.
 */
package com.lorbenex.shopping.biz;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.HttpUtils;
import com.lorbenex.shopping.util.UIHelper;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswodBiz {

	private Context context;

	public ForgetPasswodBiz(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Sent as a Serializable extra, since Java enums are Serializable.
	 */
	public enum FindPasswordStatus {
		VERIFICATION_CODE_ERROE, // 验证码错误
		UNREGIST_NUMBER, // 手机号未注册
		SUCCESS, // 修改密码成功
		FAILURE, // 修改密码失败
		CONNECT_FAILURE// 网络连接失败
	}

	public void modifyPasswod(RequestParams params) {
		MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL
				+ "ue_update_a.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Stays null for a msg outside 2004 to 2007, so receivers can get a null key_data.
				FindPasswordStatus staters = null;

				try {
					JSONObject obj = new JSONObject(content);
					String msgs = obj.getString("msg");
					if (msgs.equals("2004")) {
						// 验证码错误
						staters = FindPasswordStatus.VERIFICATION_CODE_ERROE;
					}
					if (msgs.equals("2005")) {
						// 注册手机号未注册
						staters = FindPasswordStatus.UNREGIST_NUMBER;
					}
					if (msgs.equals("2006")) {
						// 修改密码成功
						staters = FindPasswordStatus.SUCCESS;
					}
					if (msgs.equals("2007")) {
						// 修改密码失败
						staters = FindPasswordStatus.FAILURE;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A body that is not JSON with a msg string reports CONNECT_FAILURE.
					staters = FindPasswordStatus.CONNECT_FAILURE;
				} finally {
					Intent intent = new Intent("com.jigejiazuo.action_forgetpasswod");
					intent.putExtra("key_data", staters);
					context.sendBroadcast(intent);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (context != null) {
					UIHelper.hideDialogForLoading();
					Toast.makeText(context, "网络连接失败,请检查您的网络是否已连接,稍后再试。",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	public void modifyPasswod(final List<NameValuePair> pair, final String uri) {
		new Thread() {
			@Override
			public void run() {
				HttpEntity entity;
				FindPasswordStatus staters=null;
				// The request is made outside the try; from reading the body onward, any exception
				// becomes CONNECT_FAILURE.
				entity = HttpUtils.getHttpEntity(HttpUtils.HTTP_POST, uri, pair);
				try {
					String msg = EntityUtils.toString(entity);
					JSONObject obj = new JSONObject(msg);
					String msgs = obj.getString("msg");
					if (msgs.equals("2004")) {
						// 验证码错误
						staters = FindPasswordStatus.VERIFICATION_CODE_ERROE;
					}
					if (msgs.equals("2005")) {
						// 注册手机号未注册
						staters = FindPasswordStatus.UNREGIST_NUMBER;
					}
					if (msgs.equals("2006")) {
						// 修改密码成功
						staters = FindPasswordStatus.SUCCESS;
					}
					if (msgs.equals("2007")) {
						// 修改密码失败
						staters = FindPasswordStatus.FAILURE;
					}
				} catch (Exception e) {
					staters = FindPasswordStatus.CONNECT_FAILURE;
					e.printStackTrace();
				} finally {
					// Sent from finally, so each body read on this thread produces one broadcast,
					// possibly with a null status.
					Intent intent = new Intent("com.jigejiazuo.action_forgetpasswod");
					intent.putExtra("key_data", staters);
					context.sendBroadcast(intent);
				}
			}
		}.start();
	}
}
