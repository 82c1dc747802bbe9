/*
 * Fetches all messages from mes_select_all_a.do and shows them in MessageActivity. onSuccess
 * parses the reply into the allMessage field. Code 2010 shows a dialog through UIHelper, and code
 * 7001 fills the list from the obj array. handleSuccessMessage, after its super call, passes
 * allMessage to the activity's list view, adds its size to msgCount and broadcasts action.msg.
 * Network failure only shows a toast, and only when the activity is not null.
 */
package com.lorbenex.shopping.biz;

import android.content.Intent;
import android.widget.Toast;

import com.lorbenex.shopping.activity.MessageActivity;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.entity.AllMessage;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.JSONParser;
import com.lorbenex.shopping.util.UIHelper;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBiz {
	private MessageActivity activity;
	/**
	 * Replaced by a new empty list on each getAllMsg call. Afterwards only allMsgParser's return
	 * value can make it null.
	 */
	List<AllMessage> allMessage = null;
	/**
	 * Running total that is never reset. For example, two fetches of 3 messages each leave it at
	 * 6.
	 */
	private int msgCount;

	public MessageBiz(MessageActivity activity) {
		this.activity = activity;
	}

	public void getAllMsg(RequestParams params) {
		allMessage = new ArrayList<AllMessage>();
		try {
			String uri = GlobalConsts.NETURL + "mes_select_all_a.do";
			MyTAppilcation.asyncHttpClient.post(uri, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject obj = new JSONObject(content);
								String msg = obj.getString("msg");
								// Any other code leaves allMessage as the empty list created at
								// the start of the call.
								if (msg.equals("2010")) {
									UIHelper.getInstance().showAlreadydialog(
											activity, true);
								}
								if (msg.equals("7001")) {
									JSONArray ary = obj.getJSONArray("obj");
									allMessage = JSONParser.allMsgParser(ary);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (activity != null) {
								Toast.makeText(
										activity,
										"网络连不上,请检查您你的网络是否已连接,稍后再试.",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						protected void handleSuccessMessage(int statusCode,
								Header[] headers, String responseBody) {
							super.handleSuccessMessage(statusCode, headers,
									responseBody);
							if (allMessage != null) {
								activity.setListView(allMessage);
								for (int i = 0; i < allMessage.size(); i++) {
									msgCount++;
								}
								// The broadcast carries no extras, so receivers learn only that
								// the list was set.
								Intent intent = new Intent("action.msg");
								activity.sendBroadcast(intent);
							}
						}
					});
		} catch (Exception e) {
		}
	}
}
