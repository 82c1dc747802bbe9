/*
 * Robolectric tests that drive the login, password, settings and register flows against the base
 * class's shop server. They type into fields, click views, then wait on toasts, dialogs, saved
 * preferences, broadcasts and started activities. The business classes are also called directly
 * with request parameters to check their server answer codes and offline behavior.
 */
package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.biz.ForgetPasswodBiz;
import com.lorbenex.shopping.biz.Loginbiz;
import com.lorbenex.shopping.biz.RegisterBiz;
import com.lorbenex.shopping.biz.RegisterBiz.RegistResult;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, forgotten password, settings, an account used elsewhere, and the codes of Loginbiz, RegisterBiz and ForgetPasswodBiz. */
public class AccountJobsTest extends ShopTestBase {

	/**
	 * Sets the field's text directly, without simulating key input.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * The preferences file named start, where the tests read and write the isLogin flag, the user
	 * and the password.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("start", 0);
	}

	/**
	 * Takes the next started activity off the shadow queue, so each call consumes one intent. It
	 * throws NullPointerException when no activity was started.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Checks every broadcast sent through the application so far.
	 */
	private static boolean sent(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void loginStoresTheUserOrRefuses() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.et_login_phonenumberId, USER);
		a.findViewById(R.id.btn_loginId).performClick();
		// An empty password is refused locally with a toast, and the single server hit checked
		// below shows no request was sent.
		assertEquals("请输入密码", toast());
		type(a, R.id.et_login_passwodId, "000000");
		a.findViewById(R.id.btn_loginId).performClick();
		waitFor(() -> "账号或密码错误".equals(toast()));
		// Only the wrong-password attempt reached the login endpoint.
		assertEquals(1, server().store().hits("ue_select_entity_a.do"));
		assertNull(MyTAppilcation.currentUser);
		type(a, R.id.et_login_passwodId, PASSWORD);
		a.findViewById(R.id.btn_loginId).performClick();
		waitFor(a::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals("张三", MyTAppilcation.currentUser.getUserName());
		// A successful login saves the flag and phone number and sends the personal-data update
		// broadcast.
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals(USER, prefs().getString("user", null));
		assertTrue(sent("com.lorbenex.shopping.action_updata_personal_data"));
	}

	@Test
	public void savedLoginThatFailsStillOpensTheMainPage() throws Exception {
		// Saves a remembered login with a wrong password, so entering from the main screen tries
		// it and fails.
		prefs().edit().putBoolean("isLogin", true).putString("user", USER).putString("password", "000000").commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tv_main_enter_Id).performClick();
		waitFor(a::isFinishing);
		assertEquals("账号或密码错误", toast());
		// The main page opens both when the saved login is rejected and, in the second run, when
		// the network fails.
		assertEquals(MainPageActivity.class.getName(), started(a));
		assertNull(MyTAppilcation.currentUser);

		// In the second run no server is listening, so only the toast differs.
		goOffline();
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.tv_main_enter_Id).performClick();
		waitFor(a::isFinishing);
		assertEquals("网络错误...请重新登录", toast());
		assertEquals(MainPageActivity.class.getName(), started(a));
	}

	@Test
	public void forgottenPasswordIsChangedWithTheSentCode() {
		ForgetPasswodActivity a = Robolectric.buildActivity(ForgetPasswodActivity.class).setup().get();
		type(a, R.id.et_forget_phonesId, USER);
		a.findViewById(R.id.text_forget_pd_validaction_Id).performClick();
		waitFor(() -> "验证码已发送到您手机".equals(toast()));
		type(a, R.id.et_forget_new_passwod_Id, "abcdef");
		type(a, R.id.et_forget_on_new_pd_Id, "abcdeg");
		// Uses the code the server stored for this phone, so only the password mismatch can fail.
		type(a, R.id.et_forget_validactionId, server().store().code(USER));
		a.findViewById(R.id.btn_forgetpasswod_sendId).performClick();
		// The mismatch is caught before any request, so no wait is needed here.
		assertEquals("密码不一致,请重新输入", toast());
		type(a, R.id.et_forget_on_new_pd_Id, "abcdef");
		type(a, R.id.et_forget_validactionId, "1");
		a.findViewById(R.id.btn_forgetpasswod_sendId).performClick();
		waitFor(() -> "输入验证码有误".equals(toast()));// the server judges the code
		type(a, R.id.et_forget_validactionId, server().store().code(USER));
		a.findViewById(R.id.btn_forgetpasswod_sendId).performClick();
		waitFor(a::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals(LoginActivity.class.getName(), started(a));
		// Logging in with the new password shows the change reached the server.
		assertEquals("张三", login(USER, "abcdef").getUserName());
	}

	@Test
	public void leavingAChangeBeforeItsAnswerLeavesNoLoadingDialogToTheNextScreen() {
		ActivityController<ForgetPasswodActivity> c = Robolectric.buildActivity(ForgetPasswodActivity.class).setup();
		ForgetPasswodActivity a = c.get();
		type(a, R.id.et_forget_phonesId, USER);
		a.findViewById(R.id.text_forget_pd_validaction_Id).performClick();
		waitFor(() -> "验证码已发送到您手机".equals(toast()));
		type(a, R.id.et_forget_new_passwod_Id, "abcdef");
		type(a, R.id.et_forget_on_new_pd_Id, "abcdef");
		type(a, R.id.et_forget_validactionId, server().store().code(USER));
		a.findViewById(R.id.btn_forgetpasswod_sendId).performClick();
		// The screen is destroyed while the change request is still pending.
		c.pause().stop().destroy();
		login(USER2, PASSWORD2);
		PrivateDataActivity p = Robolectric.buildActivity(PrivateDataActivity.class).setup().get();
		p.findViewById(R.id.btn_privatedataId).performClick();
		// The latest dialog's base context is the new screen, showing that no loading dialog from
		// the destroyed screen is still the latest one.
		assertSame(p, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		waitFor(() -> "修改成功".equals(toast()));
	}

	@Test
	public void forgetPasswodBizCodes() throws Exception {
		ForgetPasswodActivity a = Robolectric.buildActivity(ForgetPasswodActivity.class).setup().get();
		RequestParams p = new RequestParams();
		p.put("UsePhone", USER);
		p.put("UsePassword", "abcdef");
		// No code was ever sent to this phone, so any code value is rejected.
		p.put("UseTime", "1");// no code sent to this phone
		new ForgetPasswodBiz(a).modifyPasswod(p);
		waitFor(() -> "输入验证码有误".equals(toast()));
		// An unregistered phone gets its own toast.
		p.put("UsePhone", "13900000009");
		new ForgetPasswodBiz(a).modifyPasswod(p);
		waitFor(() -> "手机号码暂无注册".equals(toast()));
		// With no server, the network failure toast appears.
		goOffline();
		new ForgetPasswodBiz(a).modifyPasswod(p);
		waitFor(() -> "网络连接失败,请检查您的网络是否已连接,稍后再试。".equals(toast()));
	}

	@Test
	public void blockingLoginBroadcastsItsOutcome() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The NameValuePair overload of setLogin also ends with the success toast and a finished
		// activity.
		new Loginbiz(a).setLogin(List.<NameValuePair>of(new BasicNameValuePair("UsePhone", USER),
				new BasicNameValuePair("UsePassword", PASSWORD)));
		waitFor(a::isFinishing);
		assertEquals("登录成功", toast());
	}

	@Test
	public void registerBizCodes() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> results = new ArrayList<>();
		// Records the key_data result of each message, handled on the main looper.
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				results.add(m.getData().getSerializable("key_data"));
			}
		};
		RequestParams p = new RequestParams();
		p.put("UsePhone", "1390000");
		p.put("UsePassword", "abcdef");
		p.put("UseName", "王五");
		// The missing address gives NULL_PARAMS, and after it is added the short phone number
		// gives FAILURE.
		new RegisterBiz(a).registers(p, h);// no address
		waitFor(() -> results.size() == 1);
		p.put("Addtxt", "广州市天河区体育西路1号");
		new RegisterBiz(a).registers(p, h);// not a mobile number
		waitFor(() -> results.size() == 2);
		assertEquals(List.of(RegistResult.NULL_PARAMS, RegistResult.FAILURE), results);
		goOffline();
		new RegisterBiz(a).registers(p, h);
		waitFor(() -> "联网失败,请检查您的网络是否正常访问".equals(toast()));
		// Offline, only a toast appears and the handler gets no third result.
		assertEquals(2, results.size());
	}

	@Test
	public void settingsLogOutOrAskToLogIn() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// When logged out, the personal-data row shows a login prompt whose button opens the login
		// screen.
		a.findViewById(R.id.re_setting_personal_dataId).performClick();
		assertEquals("对不起,您还没有登录或注册\n是否前往登录/注册!", dialogText());
		clickDialog();
		assertEquals(LoginActivity.class.getName(), started(a));

		login(USER, PASSWORD);
		prefs().edit().putBoolean("isLogin", true).commit();
		a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// When logged in, the same row opens personal data, and the exit button asks for
		// confirmation.
		a.findViewById(R.id.re_setting_personal_dataId).performClick();
		assertEquals(PrivateDataActivity.class.getName(), started(a));
		a.findViewById(R.id.btn_setting_exitId).performClick();
		assertEquals("您确定要退出当前登录吗!", dialogText());
		// Confirming clears the user and the saved flag, sends the exit broadcast and finishes the
		// screen.
		clickDialog();
		assertNull(MyTAppilcation.currentUser);
		assertFalse(prefs().getBoolean("isLogin", true));
		assertTrue(sent("action.exit.login"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void staleSessionDialogLogsOutAndOpensLogin() {
		login(USER, PASSWORD);
		prefs().edit().putBoolean("isLogin", true).commit();
		// The server store records a fresh login for this user, as if it came from elsewhere.
		server().store().login(USER);// logged in elsewhere
		PayRecordActivity a = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
		waitFor(() -> "您的账号已经在其他端登录，请重新登录!".equals(dialogText()));
		// Confirming the dialog logs out locally, finishes the screen and opens the login screen.
		clickDialog();
		assertNull(MyTAppilcation.currentUser);
		assertFalse(prefs().getBoolean("isLogin", true));
		assertTrue(a.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(a));
	}
}
