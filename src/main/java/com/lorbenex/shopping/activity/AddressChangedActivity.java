/*
 * Edits one saved address. The address text and its id arrive in the launching intent. Tapping
 * save posts the id, the new text, and the current user's phone and cunchu value to the address
 * update endpoint. onSuccess parses the reply's msg code into the contents field, and
 * handleSuccessMessage then turns that code into a dialog or a toast.
 */
package com.lorbenex.shopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Tools;
import com.lorbenex.shopping.util.UIHelper;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressChangedActivity extends BaseActivity {

	private RelativeLayout rlBack;
	private TextView tvSave;
	private EditText etAddress;
	/**
	 * Server-side id of the address being edited, sent back unchanged as Addid.
	 */
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_changed);
		setViews();
		getAddress();
		addListener();
	}
	
	private void setViews(){
		etAddress=(EditText) findViewById(R.id.et_changed_address);
		tvSave=(TextView) findViewById(R.id.tv_save_id);
		rlBack=(RelativeLayout) findViewById(R.id.rl_address_changed_id);
	}
	private void getAddress(){
		Intent intent=getIntent();
		// The address is read as a Serializable extra and cast, so the caller must put a String
		// under this key.
		String addresses=(String) intent.getSerializableExtra("address");
		id=intent.getStringExtra("id");
		etAddress.setText(addresses);
	}
	private void addListener(){
		
		rlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//保存设置的地址
		tvSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String addres=etAddress.getText().toString();
				RequestParams params=new RequestParams();
				params.put("Addid", id);
				params.put("Addtxt", addres);
				// Requires a logged-in user in MyTAppilcation.currentUser; that user's phone is
				// sent as UseidKey.
				params.put("UseidKey", MyTAppilcation.currentUser.getUserPhone());
				params.put("cunchu", MyTAppilcation.currentUser.getCunchu());
				Log.i("tag", "id="+id+" addtxt="+addres+" useidkey="+MyTAppilcation.currentUser.getUserPhone()+" cunchu="+MyTAppilcation.currentUser.getCunchu());
				// The loading dialog is hidden on both the success and the failure paths.
				UIHelper.showDialogForLoading(AddressChangedActivity.this, "正在提交");
				MyTAppilcation.asyncHttpClient.post(GlobalConsts.NETURL + "ads_update_a.do", params, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						UIHelper.hideDialogForLoading();
						try {
							JSONObject object=new JSONObject(content);
							contents=object.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
							// Cleared so a bad reply cannot leave an earlier code in place to
							// trigger a later message.
							contents = null;
							Toast.makeText(AddressChangedActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (AddressChangedActivity.this != null) {
							UIHelper.hideDialogForLoading();
							Tools.showDialog(AddressChangedActivity.this, "网络连接不上!请检查您的网络是否已连接,再重试", "好");
						}
					}
					@Override
					protected void handleSuccessMessage(int code, Header[] headers,
							String content) {
						super.handleSuccessMessage(code, headers, content);
						UIHelper.hideDialogForLoading();
						// Relies on onSuccess having stored the reply's msg code in contents by
						// this point; codes other than 2010, 3003 and 3004 show nothing.
						if ("2010".equals(contents)) {
							UIHelper.getInstance()
									.showAlreadydialog(AddressChangedActivity.this, true);
						}

						 if("3003".equals(contents)){
							 Toast.makeText(AddressChangedActivity.this, "修改成功",
							 Toast.LENGTH_SHORT).show();
						 }
						 
						 if("3004".equals(contents)){
							 Toast.makeText(AddressChangedActivity.this, "修改失败",
									 Toast.LENGTH_SHORT).show();
						 }
					}
					
				});
			}
		});
	}
	/**
	 * Last msg code parsed from the update reply, shared between the two success callbacks.
	 */
	private String contents;
}
