/*
 * Sends login requests to ue_select_entity_a.do in three ways and turns each reply into a numeric
 * status. setLogin(String, String) and setLogin(List) broadcast that status under
 * com.lorbenex.shopping.action_login with the extra key_data. login(RequestParams) instead shows a
 * toast and opens MainPageActivity itself. Each variant parses JSON replies through handleLogin,
 * which writes the shared staus field and, for a usable user record, stores it in
 * MyTAppilcation.currentUser. Callbacks reach the held Activity, which must still be usable for
 * toasts, broadcasts and activity starts.
 */
package com.lorbenex.shopping.biz;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.activity.MainPageActivity;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.entity.UserEntity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.HttpUtils;
import com.lorbenex.shopping.util.JSONParser;
import com.lorbenex.shopping.util.Tools;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * staus is shared by every login call on this instance. handleLogin sets it to 0 first, so it
 * stays 0 when a reply matches no known code.
 */
public class Loginbiz {
	/**
	 * Used for toasts, broadcasts and starting activities. login(RequestParams) also finishes it.
	 */
	Activity context;
	private int staus;
	public Loginbiz(Activity context) {
		this.context = context;
	}

	/**
	 * Sends the fields UsePhone and UsePassword asynchronously. The result arrives only as a
	 * broadcast, or as a toast when the request fails at the network level.
	 */
	public void setLogin(String phones, String passowrd) {
		RequestParams logingParams = new RequestParams();
		logingParams.put("UsePhone", phones);
		logingParams.put("UsePassword", passowrd);

		String uri = GlobalConsts.NETURL + "ue_select_entity_a.do";
		MyTAppilcation.asyncHttpClient.post(uri, logingParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							handleLogin(content);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Sent from finally, so receivers get a result even when parsing
							// throws; staus is then 0.
							Intent intent = new Intent(
									"com.lorbenex.shopping.action_login");
							intent.putExtra("key_data", staus);
							context.sendBroadcast(intent);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// This path sends no broadcast, so receivers waiting for action_login hear
						// nothing when the network request fails.
						if (context != null) {
							Tools.closeProgressDialog();
							Toast.makeText(
									context,
									"登录失败,请检查您的网络是否连接!",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// Sets staus: 0 = no known code, 1 = logged in, 2 = server returned an HTML page, 8 = wrong
	// account or password
	private void handleLogin(String content) throws JSONException, Exception {
		staus = 0;
		// An HTML page is treated as a connection failure before any JSON parse is tried.
		if (content.startsWith("<html")) {
			staus = GlobalConsts.STATUS_CONNECT_FAILURE;
		} else {
			JSONObject object = new JSONObject(content);
			// getString throws if the reply has no msg, and staus then stays 0.
			String msg = object.getString("msg");
			// The checks are independent. For example, a reply with msg 2003 and a parsable user
			// sets currentUser and STATUS_LOGIN_SUCCESS, while msg 2002 gives 8.
			if (msg.equals("2002")) {
				staus = 8;
			}
			if (msg.equals("2003")) {
				UserEntity user = JSONParser.userInfoParser(content);
				// A 2003 reply whose user record cannot be parsed is reported the same way as a
				// wrong password.
				if (user == null) {
					staus = 8;
				} else {
					MyTAppilcation.currentUser = user;
					staus = GlobalConsts.STATUS_LOGIN_SUCCESS;
				}
			}
		}
	}

	/**
	 * Posts parameters the caller built. It reacts in the UI itself instead of broadcasting.
	 */
	public void login(RequestParams params) {
		String uri = GlobalConsts.NETURL + "ue_select_entity_a.do";
		MyTAppilcation.asyncHttpClient.post(uri, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Even on network failure it moves to MainPageActivity and finishes the
						// current activity, using a custom transition.
						Toast.makeText(context, "网络错误...请重新登录",
								Toast.LENGTH_SHORT).show();

						Intent intent = new Intent(context,
								MainPageActivity.class);
						context.startActivity(intent);
						context.finish();
						context.overridePendingTransition(R.anim.home,
								R.anim.login);
					}

					@Override
					protected void handleSuccessMessage(int statusCode,
							Header[] headers, String responseBody) {
						super.handleSuccessMessage(statusCode, headers,
								responseBody);

						try {
							handleLogin(responseBody);
							// 0 means the reply matched no known code.
							if (staus != 0) {
								switch (staus) {
								case 8:
									Toast.makeText(context, "账号或密码错误",Toast.LENGTH_SHORT).show();
									break;
								case GlobalConsts.STATUS_CONNECT_FAILURE:
									Toast.makeText(context, "联网失败...",Toast.LENGTH_SHORT).show();
									break;
								case GlobalConsts.STATUS_LOGIN_SUCCESS:
									Toast.makeText(context, "登录成功",Toast.LENGTH_SHORT).show();
									break;
								case GlobalConsts.STATUS_LOGIN_FAILURE:
									// This status also closes the progress dialog before its
									// toast.
									Tools.closeProgressDialog();
									Toast.makeText(context,
											"登录失败,请检查您的网络是否连接!",
											Toast.LENGTH_SHORT).show();
								default:
									break;
								}
							}

							// Reached for every status, including a wrong password. Only an
							// exception from handleLogin skips opening MainPageActivity and
							// finishing this activity.
							Intent intent = new Intent(context,
									MainPageActivity.class);
							context.startActivity(intent);
							context.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Blocking variant run on its own thread. staus1 is broadcast: 2 for an HTML page, 3 if the
	 * request or parsing throws, else the staus that handleLogin set.
	 */
	public void setLogin(final List<NameValuePair> pair) {
		// getHttpEntity blocks, so the request runs on a plain thread, and the broadcast in
		// finally is sent from that thread.
		new Thread() {
			public void run() {
				// Replaced on every path that completes normally or throws an Exception.
				int staus1 = -1;
				try {
					String uri = GlobalConsts.NETURL
							+ "ue_select_entity_a.do";
					HttpEntity entity = HttpUtils.getHttpEntity(
							HttpUtils.HTTP_POST, uri, pair);
					String msg = EntityUtils.toString(entity);
					if (msg.startsWith("<html")) {
						staus1 = GlobalConsts.STATUS_CONNECT_FAILURE;
					} else {
						handleLogin(msg);
						// Copies the shared field right after handleLogin, so the broadcast
						// carries the status this reply produced.
						staus1 = staus;
					}
				} catch (Exception e) {

					staus1 = GlobalConsts.STATUS_LOGIN_FAILURE;
					e.printStackTrace();
				} finally {
					Intent intent = new Intent("com.lorbenex.shopping.action_login");
					intent.putExtra("key_data", staus1);
					context.sendBroadcast(intent);
				}
			};
		}.start();
	}
}
