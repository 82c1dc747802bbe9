/*
 * Collects a feedback text and a contact (email or phone) and posts them to the server's
 * "fed_insert_a.do" endpoint together with the logged-in user's phone and "cunchu" value. The
 * submit handler checks, in order, that the content is non-empty, that the contact is non-empty
 * and that MyTAppilcation.currentUser is set. Only then does it show a loading dialog and send the
 * asynchronous request. The response handler turns the server's "msg" code into a toast or an
 * alert and hides the loading dialog on every path.
 */
package com.lorbenex.shopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.UIHelper;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈 意见.
 */
public class UserFeedbackActivity extends BaseActivity {

	/**
	 * Back arrow; tapping it closes the screen without sending anything.
	 */
	ImageView ivUserFUp;
	Button btnSubmit;
	private EditText etContent, etNumber;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		setViews();
		addListener();
	}

	/**
	 * Sets the views.
	 */
	private void setViews() {
		etContent = (EditText) findViewById(R.id.et_user_feedback_content_Id);
		etNumber = (EditText) findViewById(R.id.et_user_feedback_contact_Id);
		btnSubmit = (Button) findViewById(R.id.btn_user_feedback_Id);
		ivUserFUp = (ImageView) findViewById(R.id.image_feedback_Up_Id);
	}

	/**
	 * Adds the listener.
	 */
	private void addListener() {
		ivUserFUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				String number = etNumber.getText().toString();
				// Only the first failed check is reported, so an empty content hides a missing
				// contact.
				if (content.isEmpty()) {
					Toast.makeText(UserFeedbackActivity.this, "请输入反馈内容",
							Toast.LENGTH_SHORT).show();
				} else if (number.isEmpty()) {
					Toast.makeText(UserFeedbackActivity.this, "请输入邮箱或 电话",
							Toast.LENGTH_SHORT).show();
				} else {
					// The request needs the current user's phone and "cunchu" value, so it is not
					// sent without a logged-in user.
					if (MyTAppilcation.currentUser == null) {
						Toast.makeText(UserFeedbackActivity.this, "对不起,您没有登录不能进行反馈",
								Toast.LENGTH_SHORT).show();
					} else {

						UIHelper.showDialogForLoading(UserFeedbackActivity.this, "正在提交中");
						RequestParams params = new RequestParams();
						params.put("fedText", content);
						// The contact field is sent as "fedEMail" whether the user typed an email
						// or a phone number.
						params.put("fedEMail", number);
						params.put("fedUePhone", MyTAppilcation.currentUser
								.getUserPhone());
						params.put("cunchu", MyTAppilcation.currentUser
								.getCunchu());
						MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL
								+ "fed_insert_a.do", params,
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											String content) {
										super.onSuccess(statusCode, content);

										try {

											// An empty body counts as a failure and shows "load
											// failed".
											if (content.isEmpty()) {
												UIHelper.hideDialogForLoading();
												Toast.makeText(
														UserFeedbackActivity.this,
														"加载失败",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												JSONObject jsmsg = new JSONObject(
														content);
												String msg = jsmsg
														.getString("msg");
												// Codes: "5001" means feedback saved and "5002"
												// means it was rejected. Any other code, including a
												// missing match, shows no toast.
												if (msg.equals("5001")) {
													Toast.makeText(
															UserFeedbackActivity.this,
															"反馈成功",
															Toast.LENGTH_SHORT)
															.show();
												}
												if (msg.equals("5002")) {
													Toast.makeText(
															UserFeedbackActivity.this,
															"反馈失败",
															Toast.LENGTH_SHORT)
															.show();
												}

												// For code "2010" a dialog is shown through UIHelper
												// instead of a toast.
												if (msg.equals("2010")) {
													UIHelper.getInstance()
															.showAlreadydialog(
																	UserFeedbackActivity.this,
																	true);
												}
											}
										} catch (JSONException e) {
											// A body that is not JSON or lacks "msg" ends here
											// and counts as a failure.
											e.printStackTrace();
											Toast.makeText(UserFeedbackActivity.this, "加载失败",
													Toast.LENGTH_SHORT).show();
										} finally {
											// Hides the loading dialog on every success path,
											// including the empty-body and JSON-error paths.
											UIHelper.hideDialogForLoading();
										}

									}

									@Override
									protected void handleSuccessMessage(
											int statusCode,
											Header[] headers, String responseBody) {

										// Only delegates to the parent; the result still arrives
										// through onSuccess.
										super.handleSuccessMessage(statusCode,
												headers, responseBody);
									}

									@Override
									public void onFailure(Throwable error,
											String content) {
										// Transport failures hide the dialog and ask the user to
										// check their network connection and retry.
										UIHelper.hideDialogForLoading();
										Toast.makeText(UserFeedbackActivity.this,
												"网络异常,请您的网络是否连上,再重试",
												Toast.LENGTH_SHORT).show();
									}

								});

					}
				}

			}
		});

	}
}
