/*
 * Shows the login screen: it collects phone and password, checks that neither is empty, shows a
 * progress dialog and hands them to Loginbiz, then waits for a broadcast on the login action whose
 * int extra "key_data" carries the outcome. On success the receiver stores the phone, password and
 * an isLogin flag in the "start" preferences, which MainActivity reads at startup to log in again.
 * It then closes this screen and broadcasts a personal-data update. Helper buttons toggle password
 * visibility and clear each field, and each clear button is shown only while its field has text.
 */
package com.lorbenex.shopping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.biz.Loginbiz;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.Tools;

import java.util.Set;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	ImageView imageUp;
	Button btnLogin;
	private ImageButton ivEyes, ivDelePhone, ivdelePd;
	EditText etPhone, etPassword;
	TextView tvUseRegister, tvForgetPd;
	private SharedPreferences sharedPreferences;
	LoginReceiver loginReceiver;
	/**
	 * True while the password is masked; the eye button flips this flag and the input type
	 * together, so the two must stay in step.
	 */
	private boolean checked = true;
	private RelativeLayout rlOp;
	/**
	 * The editor is taken once in initSharePreference and reused by the receiver, so it must exist
	 * before any login broadcast arrives.
	 */
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Preferences are opened before the receiver is registered because the receiver writes
		// through the editor.
		initSharePreference();
		initcomponent();
		getData();
		setListener();
		try{
		// Registration comes last, after views and the editor exist, so an early result broadcast
		// finds everything ready; a failure here is only printed.
		loginReceiver = new LoginReceiver();
		registerReceiver(loginReceiver, new IntentFilter(
				"com.lorbenex.shopping.action_login"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void getData() {
		// Any non-null "success" extra shows the registration dialog; the extra's value itself is
		// ignored.
		String register = getIntent().getStringExtra("success");
		if (register!=null) { // 如果是注册页面过来的
			Tools.showDialog(this,"恭喜你!注册成功!\n(电商联手实体店,网购新概念!开抢啦)", "确定");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
		// Unregistering a receiver that was never registered throws on Android, so the call is
		// wrapped and the failure only printed.
		unregisterReceiver(loginReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initcomponent() {
		ivEyes = (ImageButton) findViewById(R.id.iv_btn_eyes_pd_id);
		ivDelePhone = (ImageButton) findViewById(R.id.iv_btn_dele_id);
		ivdelePd = (ImageButton) findViewById(R.id.iv_btn_dele_pd_id);
		btnLogin = (Button) findViewById(R.id.btn_loginId);
		etPhone = (EditText) findViewById(R.id.et_login_phonenumberId);
		etPassword = (EditText) findViewById(R.id.et_login_passwodId);
		tvUseRegister = (TextView) findViewById(R.id.text_user_registerId);
		tvForgetPd = (TextView) findViewById(R.id.text_user_forgetId);
		imageUp = (ImageView) findViewById(R.id.image_login_title_Id);
	}

	private void initSharePreference() {
		sharedPreferences = getSharedPreferences("start",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	private void setListener() {
		ivEyes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checked) { // 为true时密码隐藏,点击后显示
					ivEyes.setBackgroundResource(R.drawable.eyes);
					checked = false;
					// The visible-password variation is combined with the text class so the field
					// stays a plain text field while showing its characters.
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					ivEyes.setBackgroundResource(R.drawable.eyes_1);
					checked = true;
					etPassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit, including a deletion, shows the clear button; afterTextChanged then
				// hides it once the field is empty, so it is visible only while there is text.
				ivdelePd.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String contentPd = etPassword.getText().toString();
				if (TextUtils.isEmpty(contentPd)) { // 负责清空后隐藏删除按钮
					ivdelePd.setVisibility(View.GONE);
				}
			}
		});
		ivdelePd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText("") itself fires the watcher, which hides the button as well; the
				// explicit hide below repeats that.
				etPassword.setText("");
				ivdelePd.setVisibility(View.GONE);
			}
		});
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ivDelePhone.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = etPhone.getText().toString();
				if (TextUtils.isEmpty(content)) { // 负责清空后隐藏删除按钮
					ivDelePhone.setVisibility(View.GONE);
				}
			}
		});

		ivDelePhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etPhone.setText("");
				ivDelePhone.setVisibility(View.GONE);
			}
		});

		imageUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title image only closes the screen; no login result is stored.
				finish();
			}
		});
		tvForgetPd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 忘记密码
				Intent intent = new Intent(LoginActivity.this,
						ForgetPasswodActivity.class);
				startActivity(intent);
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phones = etPhone.getText().toString(); // 获取登录帐号
				String passwords = etPassword.getText().toString(); // 获取登录密码
				// Only the first missing field is reported: with both fields empty the message is
				// just "请输入账号!" because of the else-if.
				StringBuilder builder = new StringBuilder();
				if (TextUtils.isEmpty(phones)) {
					builder.append("请输入账号!");
				} else if (TextUtils.isEmpty(passwords)) {
					builder.append("请输入密码");
				}
				if (!TextUtils.isEmpty(builder.toString())) {
					Toast.makeText(LoginActivity.this, builder.toString(),
							Toast.LENGTH_SHORT).show();
				} else {
					//启动动画
					Tools.progressDialog(LoginActivity.this, "正在登录...");
					// The dialog stays up until the receiver calls Tools.closeProgressDialog, so
					// the result broadcast is what ends the wait.
					Loginbiz biz = new Loginbiz(LoginActivity.this);
					biz.setLogin(phones, passwords);   // 请求
				}
			}
		});
		tvUseRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iURegister = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(iURegister);
			}
		});
	}

	// 接收器
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			try{
			// Closed before the status is read, so it also closes for unknown statuses that match
			// no case.
			Tools.closeProgressDialog();
			// A missing "key_data" gives -1, which matches no case, so nothing else happens.
			int staters = intent.getIntExtra("key_data", -1);
			switch (staters) {
			case GlobalConsts.STATUS_LOGIN_SUCCESS: // 登录成功
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				// 为了进入app,就设置别名
				JPushInterface.setAlias(context, MyTAppilcation.currentUser.getUserPhone(),
						new TagAliasCallback() {
							@Override
							public void gotResult(int code, String alias,
									Set<String> tags) {
								// Only codes 0 and 6002 are logged; any other result code from the
								// alias call is ignored.
								switch (code) {
								case 0:
									String logs = "Set tag and alias success"+MyTAppilcation.currentUser.getUserPhone()+"  registId="+JPushInterface.getRegistrationID(LoginActivity.this);
									
									Log.i("jpush", logs);
									Log.i("jpush", "  registId="+JPushInterface.getRegistrationID(LoginActivity.this));
									break;
								case 6002:
									logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
									Log.i("jpush", logs);
									break;
								}
							}
						});
				// 保存用户名密码到sharepference中
				editor.putString("user", MyTAppilcation.currentUser.getUserPhone());
				editor.putString("password", MyTAppilcation.currentUser.getUserPasswod());
				editor.putBoolean("isLogin", true);
				// commit writes synchronously, so MainActivity sees isLogin as true on the next
				// launch.
				editor.commit();
				// finish only schedules the close, so the broadcast and the transition below still
				// run.
				finish(); //每次登陆成功后,就把登录销毁
				//发个广播,改用户信息头像,名字等
				Intent intentupdata = new Intent("com.lorbenex.shopping.action_updata_personal_data");
				intentupdata.putExtra("action", "login");
				sendBroadcast(intentupdata);
				//动画
				LoginActivity.this.overridePendingTransition(R.anim.home, R.anim.login);
				break;
			case GlobalConsts.STATUS_CONNECT_FAILURE: // 连网失败
				Toast.makeText(LoginActivity.this, "联网失败...",
						Toast.LENGTH_SHORT).show();
				break;
			case GlobalConsts.STATUS_LOGIN_FAILURE:
				// 登录失败
				Tools.closeProgressDialog();
				Toast.makeText(LoginActivity.this, "登录失败,请检查您的网络是否连接!",
						Toast.LENGTH_SHORT).show();
				break;
			// Status 8 has no named constant here; it shows the wrong-account-or-password toast.
			case 8:
				Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			}catch(Exception e){			
				// Any exception while handling a status is only printed; on success, a throw
				// before finish leaves this screen open.
				e.printStackTrace();
			}

		}

	}
}
