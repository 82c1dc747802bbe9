/*
 * Checks the My tab for a logged-out and a logged-in user, and the cooperation, feedback, contact
 * and agreement screens reached from it. fromMyTab builds a fresh main page, switches to the My
 * tab and builds whatever screen a click starts. next clicks and returns the started intent for
 * the caller to check or build. Login comes from the base class's login call, so each test logs in
 * at the point where it expects a screen to stop refusing and start sending.
 */
package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.HttpUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

/** From the My tab: name, photo, its screens; integral, cooperation and about (contact, feedback, agreement). */
public class MyTabJobsTest extends ShopTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks a view of the My tab and builds the screen it starts. */
	private static <T extends Activity> T fromMyTab(int id, Class<T> screen) {
		// A new main page each call, so its My tab reflects the login state at that moment.
		MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		page.findViewById(R.id.rl_main_my_id).performClick();
		page.findViewById(id).performClick();
		Intent i = shadowOf(page).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static Intent next(Activity a, int click) {
		a.findViewById(click).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void myTabShowsTheUserAndOpensItsScreensOrAsksToLogIn() throws Exception {
		// Cleared, so that the photo checked below cannot be one left in MyTAppilcation by an
		// earlier test.
		MyTAppilcation.bitmap = null;
		MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		page.findViewById(R.id.rl_main_my_id).performClick();
		assertEquals("前往登录", text(page, R.id.text_heige_okdodId));
		// Logged out, the name, integral and pay-record rows each start LoginActivity.
		for (int id : new int[] { R.id.text_heige_okdodId, R.id.ll_fragment_my_integral, R.id.ll_fragment_alipay_record }) {
			assertEquals(LoginActivity.class.getName(), next(page, id).getComponent().getClassName());
		}
		// logged in, with a photo (90 x 60) on the stand-in
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 90 by 60 PNG is written to memory with ImageIO.
		ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		// The photo is posted directly through HttpUtils as Base64, under the value
		// server().store().login(USER) returns, before the user logs in through the app.
		HttpUtils.getHttpEntity(HttpUtils.HTTP_POST, GlobalConsts.NETURL + "ue_update_Photo_a.do", Arrays.asList(
				new BasicNameValuePair("UsePhone", USER), new BasicNameValuePair("cunchu", server().store().login(USER)),
				new BasicNameValuePair("photo", Base64.getEncoder().encodeToString(png.toByteArray()))));
		login(USER, PASSWORD);
		// A second main page is built because the first one was built while logged out.
		page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		page.findViewById(R.id.rl_main_my_id).performClick();
		assertEquals("张三", text(page, R.id.text_heige_okdodId));
		ImageView photo = page.findViewById(R.id.image_my_photo_Id);
		// A width of 90 identifies the uploaded image, rather than any placeholder drawable.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 90);
		assertEquals(PayRecordActivity.class.getName(), next(page, R.id.ll_fragment_alipay_record).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), next(page, R.id.ll_fragment_setting).getComponent().getClassName());
		IntegralActivity a = fromMyTab(R.id.ll_fragment_my_integral, IntegralActivity.class);
		assertEquals("积分累计:120", text(a, R.id.text_lieji_Id));
	}

	@Test
	public void cooperationIsSentWhenCompleteAndLoggedIn() {
		CooperationActivity a = fromMyTab(R.id.ll_cooperation, CooperationActivity.class);
		type(a, R.id.et_activity_cooperation_goods, "手工茶具");
		type(a, R.id.et_activity_cooperation_name, "王五");
		type(a, R.id.et_activity_cooperation_province, "浙江省杭州市");
		type(a, R.id.et_activity_cooperation_youzheng, "310000");
		type(a, R.id.et_activity_cooperation_phones_numbers_Id, "1390000");
		a.findViewById(R.id.btn_coopertation_confirmId).performClick();
		// Every field is filled but no gender is chosen.
		assertEquals("请输入完整信息...", toast());// no gender
		a.findViewById(R.id.text_cooperation_mrsId).performClick();
		a.findViewById(R.id.btn_coopertation_confirmId).performClick();
		// With the gender chosen but no one logged in, the request is refused with a dialog.
		assertEquals("申请失败,请检查您是否已登陆或注册,再重试!", dialogText());
		login(USER, PASSWORD);
		a.findViewById(R.id.btn_coopertation_confirmId).performClick();
		// "1390000" has only seven digits and is refused once the user is logged in.
		assertEquals("请正确输入您联系电话", toast());
		type(a, R.id.et_activity_cooperation_phones_numbers_Id, "13900000009");
		a.findViewById(R.id.btn_coopertation_confirmId).performClick();
		waitFor(() -> "提交申请成功".equals(toast()));
		// The gender text the screen shows after the tap is what the store saved under AppNaneSex.
		assertEquals(text(a, R.id.text_cooperation_mrsId), server().store().applications().get(0).optString("AppNaneSex"));
	}

	@Test
	public void aboutOpensContactFeedbackAndAgreement() {
		AboutActivity about = fromMyTab(R.id.ll_fragment_my_about_id, AboutActivity.class);
		AboutServiceActivity contact = Robolectric.buildActivity(AboutServiceActivity.class,
				next(about, R.id.rl_about_contact_we_Id)).setup().get();
		// The announcement is fetched, so the test waits for its content.
		waitFor(() -> text(contact, R.id.text_aboutwe_gonggao_content_Id).equals("每天整点开抢, 数量有限, 抢完即止。"));
		assertEquals("公众微信号:shop_service", text(contact, R.id.text_aboutwe_weixinId));
		contact.findViewById(R.id.image_about_we_phone2_Id).performClick();
		assertEquals("010-80000002", dialogText());
		clickDialog();
		Intent call = shadowOf(contact).getNextStartedActivity();
		// Confirming the number dialog starts an intent with a tel: URI for that same number.
		assertEquals("tel:010-80000002", call.getDataString());

		UserFeedbackActivity feedback = Robolectric.buildActivity(UserFeedbackActivity.class,
				next(about, R.id.rl_about_user_feedback_Id)).setup().get();
		feedback.findViewById(R.id.btn_user_feedback_Id).performClick();
		// An empty feedback is stopped before the login check.
		assertEquals("请输入反馈内容", toast());
		type(feedback, R.id.et_user_feedback_content_Id, "希望多上新品");
		type(feedback, R.id.et_user_feedback_contact_Id, "wang@example.com");
		feedback.findViewById(R.id.btn_user_feedback_Id).performClick();
		assertEquals("对不起,您没有登录不能进行反馈", toast());
		login(USER, PASSWORD);
		feedback.findViewById(R.id.btn_user_feedback_Id).performClick();
		waitFor(() -> "反馈成功".equals(toast()));
		// The feedback is stored with its text under fedText.
		assertEquals("希望多上新品", server().store().feedback().get(0).optString("fedText"));

		ServiceActivity agreement = Robolectric.buildActivity(ServiceActivity.class,
				next(about, R.id.rl_about_user_agreement_Id)).setup().get();
		assertEquals("开抢啦APP用户服务协议", text(agreement, R.id.tv_text_agreement_title_Id));
		// The agreement body is only checked for being non-empty.
		assertTrue(text(agreement, R.id.text_service_Id).length() > 0);
	}
}
