/*
 * Registers a user by posting to ue_insert_a.do and reports the outcome to the caller's Handler as
 * a message with what = 1 and a key_data extra. registers(RequestParams, Handler) uses the shared
 * async client and sends a RegistResult, mapping reply codes 2011 to 2015. registers(List,
 * Handler) blocks on its own thread and sends an int status based on the reply's msg text. A
 * network-level failure of the async variant sends no message; it only hides the loading dialog
 * and shows a toast.
 */
package com.lorbenex.shopping.biz;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class RegisterBiz {
	private Context context;

	/**
	 * Written only by the async callback and not reset per call. A reply with none of the known
	 * codes sends whatever value is already here, which is null before the first assignment.
	 */
	RegistResult status;

	/**
	 * Travels in the Bundle through putSerializable, which works because Java enums are
	 * Serializable.
	 */
	public enum RegistResult {
		SUCCESS, FAILURE, FAILURE_ADDRESS, ALREADY_REGIST, NULL_PARAMS, CONNECT_FAILURE
	}

	private List<NameValuePair> pairs;

	public RegisterBiz(Context context) {
		this.context = context;
	}

	public void registers(RequestParams params, final Handler handler) {
		String uri = GlobalConsts.NETURL + "ue_insert_a.do";
		MyTAppilcation.asyncHttpClient.post(uri, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							// An HTML page yields FAILURE here. CONNECT_FAILURE is reserved for
							// exceptions.
							if (content.startsWith("<html")) {
								status = RegistResult.FAILURE;
							} else {
								JSONObject object = new JSONObject(content);
								String msg = object.getString("msg");
								// For example, a reply whose msg is 2012 gives ALREADY_REGIST.
								if (msg.equals("2011")) {
									status = RegistResult.NULL_PARAMS;
								}
								if (msg.equals("2012")) {
									status = RegistResult.ALREADY_REGIST;
								}
								if (msg.equals("2013")) {
									status = RegistResult.SUCCESS;
								}
								if (msg.equals("2014")) {
									status = RegistResult.FAILURE_ADDRESS;
								}
								if (msg.equals("2015")) {
									status = RegistResult.FAILURE;
								}
							}
						} catch (Exception e) {
							status = RegistResult.CONNECT_FAILURE;
							e.printStackTrace();
						} finally {

							// Sent from finally, so a reply that fails to parse still reaches the
							// handler, as CONNECT_FAILURE.
							Message message = handler.obtainMessage();
							message.what = 1;
							Bundle bundle = new Bundle();
							bundle.putSerializable("key_data",
									status);
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// The loading dialog is hidden here, because no handler message follows on
						// this path.
						if (context != null) {
							UIHelper.hideDialogForLoading();
							Toast.makeText(context, "联网失败,请检查您的网络是否正常访问",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public void registers(final List<NameValuePair> pair, final Handler handler) {
		// Also kept in the field; the thread reads the final parameter, so a second call before
		// the thread runs cannot replace what it sends.
		pairs = pair;
		new Thread() {
			public void run() {
				// This local int shadows the enum field. -1 is replaced on every path that
				// completes normally or throws an Exception.
				int status = -1;
				try {
					String uri = GlobalConsts.NETURL + "ue_insert_a.do";
					HttpEntity entity = HttpUtils.getHttpEntity(
							HttpUtils.HTTP_POST, uri, pair);
					String msg = EntityUtils.toString(entity);
					if (msg.startsWith("<html")) {
						status = GlobalConsts.STATUS_CONNECT_FAILURE;
					} else {
						JSONObject obj = new JSONObject(msg);
						String content = obj.getString("msg");
						// Compares the literal msg text rather than a numeric code. Any other text
						// maps to 5.
						if (content.equals("注册成功")) {
							status = GlobalConsts.STATUS_REGISTER_SUCCESS;
						} else if (content.equals("注册失败")) {
							status = GlobalConsts.STATUS_REGISTER_FAILURE;
						} else {
							status = 5;
						}
					}
				} catch (Exception e) {
					status = GlobalConsts.STATUS_CONNECT_FAILURE;
					e.printStackTrace();
				} finally {
					Message message = handler.obtainMessage();
					message.what = 1;
					Bundle bundle = new Bundle();
					// Stored with putInt, unlike the enum variant, so a handler must read key_data
					// with the getter that matches the variant it called.
					bundle.putInt("key_data", status);
					message.setData(bundle);
					handler.sendMessage(message);
				}
			};
		}.start();
	}
}
