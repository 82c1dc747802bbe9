/*
 * Drives the welcome, registration, login and personal-data screens under Robolectric and checks
 * what they show, which screen they start next and what reaches the server's store. Small helpers
 * build an activity through its whole lifecycle, read the next started intent and type or click by
 * view id. Each test chains these helpers and feeds the intent one screen started into the build
 * of the next, because Robolectric only records started activities and never launches them. The
 * tests share state through MyTAppilcation's static fields, such as currentUser, and through the
 * base class's server store, so a test that needs a logged-out user clears currentUser itself.
 */
package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.view.MyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Entering the app, registering, personal data and addresses. */
public class AccountTest extends ShopTestBase {
	/**
	 * A number for a fresh registration; registerThenLogIn expects the code request for it to
	 * succeed, where registerRefusals expects USER to be refused as already registered.
	 */
	private static final String NEW = "13900000009";

	/**
	 * setup() runs create, start, resume and makes the activity visible, so views and the
	 * listeners set in onCreate exist before the test touches them; a null intent builds with the
	 * default launch intent.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so the same start can be
	 * read only once; if nothing was started, i is null and the assert throws a
	 * NullPointerException.
	 */
	private static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Checks that the two-page pager shows the enter button only on the last page, going both
	 * ways, then goes back to page 1 and clicks it; the caller reads what the click started.
	 */
	private static MainActivity welcome() {
		MainActivity a = open(MainActivity.class, null);
		View enter = a.findViewById(R.id.tv_main_enter_Id);
		MyViewPager vp = (MyViewPager) a.findViewById(R.id.view_pagerId);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(View.INVISIBLE, enter.getVisibility());
		vp.setCurrentItem(1);
		assertEquals(View.VISIBLE, enter.getVisibility());
		vp.setCurrentItem(0);
		assertEquals(View.INVISIBLE, enter.getVisibility());
		vp.setCurrentItem(1);
		enter.performClick();
		return a;
	}

	// ---- entering the app ----

	@Test
	public void enterOpensTheMainPage() {
		// the two ad requests of MyTAppilcation.onCreate
		waitFor(() -> MyTAppilcation.imagePaths.contains("http://img.shop-server.example/ad2.jpg")
				&& MyTAppilcation.listPath.contains("http://img.shop-server.example/start2.jpg"));
		MainActivity a = welcome();
		next(a, MainPageActivity.class);
		// With no saved login, entering goes straight on, finishes the welcome screen and leaves
		// no user set.
		assertTrue(a.isFinishing());
		assertNull(MyTAppilcation.currentUser);
	}

	@Test
	public void enterWithASavedLoginLogsIn() {
		// The "start" preferences with isLogin set and saved credentials make entering log in
		// first; commit() writes synchronously, so the values are there before MainActivity reads
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences("start", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).putString("user", USER).putString("password", PASSWORD).commit();
		MainActivity a = welcome();
		// The main page is started only once the login reply arrives, so the intent can be read
		// only after the welcome screen is finishing.
		waitFor(() -> a.isFinishing());
		next(a, MainPageActivity.class);
		assertEquals("张三", MyTAppilcation.currentUser.getUserName());
		assertEquals("登录成功", toast());
	}

	// ---- registering ----

	@Test
	public void registerThenLogIn() {
		RegisterActivity r = open(RegisterActivity.class, null);
		type(r, R.id.et_register_phnumberId, NEW);
		// Asks for a code; the code typed next is read back from the server store, so the test
		// does not depend on how it is made.
		click(r, R.id.text_validationId);
		waitFor(() -> "验证码已经发送到您手机".equals(toast()));
		type(r, R.id.et_register_validation_Id, server().store().code(NEW));
		type(r, R.id.et_register_passwodId, "abc123");
		click(r, R.id.btn_register_nextId);

		// The intent RegisterActivity started is the one RegisterNextActivity is built with, so
		// the phone and password typed on the first step travel to the second.
		RegisterNextActivity n = open(RegisterNextActivity.class, next(r, RegisterNextActivity.class));
		type(n, R.id.et_register_next_nameId, "王五");
		type(n, R.id.et_register_next_addressId, "北京市海淀区1号");
		click(n, R.id.btn_register_next_okId);
		waitFor(() -> n.isFinishing());

		LoginActivity l = open(LoginActivity.class, next(n, LoginActivity.class));
		// The success dialog is showing on the login screen and is answered through clickDialog
		// before the credentials are typed.
		assertTrue(dialogText().startsWith("恭喜你!注册成功!"));
		clickDialog();
		type(l, R.id.et_login_phonenumberId, NEW);
		type(l, R.id.et_login_passwodId, "abc123");
		click(l, R.id.btn_loginId);
		waitFor(() -> l.isFinishing());
		assertEquals("王五", MyTAppilcation.currentUser.getUserName());
		// The address typed on the second step comes back as the user's first saved address.
		assertEquals("北京市海淀区1号", MyTAppilcation.currentUser.getAdres().get(0).getAddtxt());
	}

	@Test
	public void registerRefusals() {
		RegisterActivity r = open(RegisterActivity.class, null);
		type(r, R.id.et_register_phnumberId, USER);
		click(r, R.id.text_validationId);
		waitFor(() -> "已经注册".equals(toast()));
		// Next is pressed while code and password are still empty, which brings up the
		// check-your-details dialog.
		click(r, R.id.btn_register_nextId);
		assertTrue(dialogText().startsWith("非常抱歉,请仔细核对您的资料"));
		type(r, R.id.et_register_validation_Id, "000000");
		type(r, R.id.et_register_passwodId, "abc123");
		// A code the server did not send is refused with a toast, and no next screen is started.
		click(r, R.id.btn_register_nextId);
		assertEquals("验证码错误,请重新输入", toast());
		assertNull(shadowOf(r).getNextStartedActivity());

		// the second step: a field left empty sends nothing; a phone registered meanwhile
		Intent i = new Intent().putExtra("phone", USER).putExtra("passwod", "abc123");
		// Building the second step directly with USER's phone reaches the server's duplicate
		// check, which the first step would have stopped earlier.
		RegisterNextActivity n = open(RegisterNextActivity.class, i);
		type(n, R.id.et_register_next_nameId, "王五");
		click(n, R.id.btn_register_next_okId);
		assertEquals("请填写昵称和收货地址", toast());
		// A hit count of zero for the insert endpoint shows that the empty-field check runs before
		// any request is sent.
		assertEquals(0, server().store().hits("ue_insert_a.do"));
		type(n, R.id.et_register_next_addressId, "北京市海淀区1号");
		click(n, R.id.btn_register_next_okId);
		waitFor(() -> "该手机号码已经注册".equals(toast()));
		assertTrue(!n.isFinishing());
	}

	// ---- personal data and addresses ----

	@Test
	public void nameAndAddressChangedAreWhatTheNextLoginReturns() {
		login(USER, PASSWORD);
		// Logging in before the screen is built lets PrivateDataActivity fill its rows from
		// currentUser.
		PrivateDataActivity p = open(PrivateDataActivity.class, null);

		// the name and the contact phone rows, each through ChangeDateActivity
		String[] values = { "张小三", "13700000007" };
		// Each pair holds the row to click, then the text view that should show the value returned
		// for it.
		int[][] rows = { { R.id.rl_activity_privatedata_name, R.id.text_privatedata_name_id },
				{ R.id.rl_avtivity_privatedata_phone, R.id.text_privatedata_contacts_numderId } };
		for (int i = 0; i < 2; i++) {
			click(p, rows[i][0]);
			Intent ask = next(p, ChangeDateActivity.class);
			ChangeDateActivity c = open(ChangeDateActivity.class, ask);
			type(c, R.id.et_activity_change_data, values[i]);
			click(c, R.id.btn_activity_change_button);
			// Robolectric delivers no results between activities, so the result ChangeDateActivity
			// set is passed to PrivateDataActivity by hand, together with the request intent it
			// started.
			shadowOf(p).receiveResult(ask, Activity.RESULT_OK, shadowOf(c).getResultIntent());
			assertEquals(values[i], text(p, rows[i][1]));
		}
		click(p, R.id.tv_private_data_famale);
		// the tapped gender is lit, the other greyed, as setSex shows them
		assertEquals(R.drawable.btn_shape, shadowOf(p.findViewById(R.id.tv_private_data_famale).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_gray_shape, shadowOf(p.findViewById(R.id.tv_private_data_male).getBackground()).getCreatedFromResId());
		click(p, R.id.btn_privatedataId);
		waitFor(() -> "修改成功".equals(toast()));
		// The contact phone is saved on the server user under usePhone2.
		assertEquals("13700000007", server().store().user(USER).optString("usePhone2"));

		click(p, R.id.rl_avtivity_privatedata_address);
		ChangeAddressActivity ca = open(ChangeAddressActivity.class, next(p, ChangeAddressActivity.class));
		ListView lv = (ListView) ca.findViewById(R.id.listView_change_address_Id);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		// Position 1 with id 1 runs the list's item listener as a tap on the second of the two
		// addresses.
		lv.performItemClick(row, 1, 1);
		AddressChangedActivity ac = open(AddressChangedActivity.class, next(ca, AddressChangedActivity.class));
		// The edit screen opens already holding the text of the chosen address.
		assertEquals(MyTAppilcation.currentUser.getAdres().get(1).getAddtxt(), text(ac, R.id.et_changed_address));
		type(ac, R.id.et_changed_address, "上海市浦东新区8号");
		// Resetting the toasts clears the first save's "修改成功", so the wait below can only be met
		// by the address save.
		ShadowToast.reset();
		click(ac, R.id.tv_save_id);
		waitFor(() -> "修改成功".equals(toast()));

		// Clearing currentUser and logging in again reloads the user from the server, so these
		// asserts check what was stored and not the user kept in memory.
		MyTAppilcation.currentUser = null;
		login(USER, PASSWORD);
		assertEquals("张小三", MyTAppilcation.currentUser.getUserName());
		assertEquals("女", MyTAppilcation.currentUser.getUserGender());
		assertEquals("上海市浦东新区8号", MyTAppilcation.currentUser.getAdres().get(1).getAddtxt());
	}

	@Test
	public void openedLoggedOutSavingAsksToLogIn() {
		PrivateDataActivity p = open(PrivateDataActivity.class, null);
		click(p, R.id.btn_privatedataId);
		assertEquals("对不起,您还没登录或注册", dialogText());
	}

	@Test
	public void notLoggedInSavingAsksToLogIn() {
		// the settings row's dialog is in AccountJobsTest; here the user logs out while the screen is open
		login(USER, PASSWORD);
		PrivateDataActivity p = open(PrivateDataActivity.class, null);
		// The user is cleared after the screen is open, so the test exercises the login check made
		// at save time and not the one made when the screen opens.
		MyTAppilcation.currentUser = null;
		click(p, R.id.btn_privatedataId);
		assertEquals("对不起,您还没登录或注册", dialogText());
		// No update request reaches the server when the save is refused.
		assertEquals(0, server().store().hits("ue_update_entity_a.do"));
	}
}
