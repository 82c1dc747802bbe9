/*
 * Follows one purchase through the details screen. A block on the home tab opens the details
 * screen, and grabbing reserves one unit and starts DialogActivity, whose style and contact pages
 * submit the order. The helpers run in the order home, open, grab, contact, each taking the
 * activity the one before returned. The tests compare the screen text with the stock, trades and
 * hit counts in the server store. MyTAppilcation.isPaying is true while a grab is pending and
 * false after the order is submitted or given up, and the tests check it at each of these points.
 */
package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Goods details, grab, style and contact pages, the order; giving up; the refusals. */
public class GoodsInfoActivityTest extends ShopTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Reads through the window's decor view, so it finds any view in the activity; the View
	 * overload is used directly on adapter rows.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static int stock(String speid) throws Exception {
		// The goods' speNumber in the server store is its remaining stock.
		return server().store().goods(speid).getInt("speNumber");
	}

	/** The home tab, waiting for its goods. */
	private static MainPageActivity home() {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// The second goods name on the home tab appearing is taken as the sign that the goods
		// request has answered.
		waitFor(() -> text(main, R.id.text_home_goods_name2_id).equals("双肩背包"));
		return main;
	}

	/** Clicks a block of the home tab and opens the details screen it asks for. */
	private static GoodsInfoActivity open(MainPageActivity main, int block) {
		main.findViewById(block).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(GoodsInfoActivity.class, i).setup().get();
	}

	/** Grabs the goods and opens the DialogActivity it starts. */
	private static DialogActivity grab(GoodsInfoActivity g) {
		g.findViewById(R.id.btn_goods_info_grab_id).performClick();
		// peekNextStartedActivity leaves the intent queued, so the wait does not use it up before
		// getNextStartedActivity reads it.
		waitFor(() -> shadowOf(g).peekNextStartedActivity() != null);
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(MyTAppilcation.isPaying);
		return Robolectric.buildActivity(DialogActivity.class, i).setup().get();
	}

	private static void contact(DialogActivity d, String name, String phone, String address) {
		((EditText) d.findViewById(R.id.et_contact_name)).setText(name);
		((EditText) d.findViewById(R.id.et_contacts)).setText(phone);
		((EditText) d.findViewById(R.id.et_address)).setText(address);
		d.findViewById(R.id.btn_pay_id).performClick();
		waitFor(() -> true);
	}

	@Test
	public void grabPickStyleFillContactAndTheOrderIsListed() throws Exception {
		login(USER, PASSWORD);
		MainPageActivity main = home();
		// rl_home_in_opent_Id opens the goods whose speid is ON_SALE, as MainPageJobsTest also
		// checks.
		GoodsInfoActivity g = open(main, R.id.rl_home_in_opent_Id);
		assertEquals("保温杯", text(g, R.id.tv_goods_info_name_id));
		assertEquals("￥49.50", text(g, R.id.tv_goods_info_price_id));
		assertEquals("剩余 : 20件", text(g, R.id.tv_goods_info_number_id));

		DialogActivity d = grab(g);
		// Grabbing takes one unit: the screen and the store both go from 20 to 19.
		waitFor(() -> text(g, R.id.tv_goods_info_number_id).equals("剩余 : 19件"));
		assertEquals(19, stock(ON_SALE));
		// style page: texts in text_gray_color; the colour row, blue picked
		ViewGroup types = d.findViewById(R.id.ll_goods_type_id), row1 = (ViewGroup) types.getChildAt(1),
				colours = (ViewGroup) row1.getChildAt(1);
		int gray = d.getResources().getColor(R.color.text_gray_color);
		// The section label, the colour-row label and the first colour option all start in
		// text_gray_color, before anything is picked.
		for (View v : new View[] { types.getChildAt(0), row1.getChildAt(0), colours.getChildAt(0) }) {
			assertEquals(gray, ((TextView) v).getCurrentTextColor());
		}
		assertEquals("蓝色", ((TextView) colours.getChildAt(1)).getText().toString());
		// Picks the second colour option, which shows 蓝色.
		colours.getChildAt(1).performClick();
		d.findViewById(R.id.btn_select_style_Id).performClick();
		waitFor(() -> true);
		// contact page: the second saved address from the popup
		d.findViewById(R.id.iv_add_address_id).performClick();
		// The latest popup is the list of saved addresses that the add-address icon just showed.
		PopupWindow popup = shadowOf(d.getApplication()).getLatestPopupWindow();
		ListView saved = (ListView) popup.getContentView();
		assertEquals(2, saved.getAdapter().getCount());
		saved.performItemClick(saved.getAdapter().getView(1, null, saved), 1, 1);
		assertEquals("北京市朝阳区建国路88号", text(d, R.id.et_address));
		// Choosing a row fills the address field and closes the popup.
		assertFalse(popup.isShowing());
		contact(d, "王五", "13912345678", text(d, R.id.et_address));
		assertTrue(d.isFinishing());
		assertEquals("订单已提交", toast());
		assertFalse(MyTAppilcation.isPaying);
		// The order request can still be in flight after the page finishes, so the wait is for
		// exactly one hit.
		waitFor(() -> server().store().hits("pay_insert_entity_a.do") == 1);

		// Orders tab: the new trade on top
		main.findViewById(R.id.rl_main_opent_hassingle_Id).performClick();
		ListView orders = main.findViewById(R.id.listView_already_Id);
		// Two rows after the header views: the new trade and the one USER already had.
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == orders.getHeaderViewsCount() + 2);
		View row = orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders);
		assertEquals("保温杯", text(row, R.id.text_order_goods_name_Id));
		assertEquals("等待发货", text(row, R.id.text_order_goods_status_Id));
		// The store holds the new trade at index 1, while the list shows it first.
		JSONObject t = server().store().trades(USER).get(1);
		// trapayText carries the chosen colour, so the style pick reaches the stored trade.
		assertEquals("王五 13912345678 北京市朝阳区建国路88号 蓝色", t.getString("contacts") + " " + t.getString("traphone")
				+ " " + t.getString("addtxt") + " " + t.getString("trapayText"));
		// Pay records: three, the new one first
		PayRecordActivity p = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
		ListView pays = p.findViewById(R.id.list_pay_record_id);
		waitFor(() -> pays.getAdapter() != null);
		assertEquals(3, pays.getAdapter().getCount());
		// The first pay record is the new trade, matched by its trade time.
		assertEquals(t.getString("traTime"), text(pays.getAdapter().getView(0, null, pays), R.id.tv_TdTime_id));
		// Submitting the order takes no second unit, so the stock stays at 19.
		assertEquals(19, stock(ON_SALE));
	}

	@Test
	public void grabWithoutUserGoesToLogin() {
		GoodsInfoActivity g = open(home(), R.id.rl_home_in_opent_Id);
		g.findViewById(R.id.btn_goods_info_grab_id).performClick();
		// The toast is read straight after the click, with no wait, and the login screen is
		// started instead of a purchase.
		assertEquals("您还没有登录，请先登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void goodsNotOnSaleIsRefused() throws Exception {
		login(USER, PASSWORD);
		// ll_home_opent_timing_Id opens the goods of the next round, NEXT.
		GoodsInfoActivity g = open(home(), R.id.ll_home_opent_timing_Id);
		assertEquals("双肩背包", text(g, R.id.tv_goods_info_name_id));
		g.findViewById(R.id.btn_goods_info_grab_id).performClick();
		waitFor(() -> "现在不在抢购时间内".equals(toast()));
		assertNull(shadowOf(g).getNextStartedActivity());
		// The refused grab leaves NEXT's stock at 10.
		assertEquals(10, stock(NEXT));
	}

	@Test
	public void giveUpPutsTheStockBackAndAShortPhoneIsStopped() throws Exception {
		login(USER, PASSWORD);
		GoodsInfoActivity g = open(home(), R.id.rl_home_in_opent_Id);
		DialogActivity d = grab(g);
		waitFor(() -> text(g, R.id.tv_goods_info_number_id).equals("剩余 : 19件"));
		// a phone of ten digits: stopped on the contact page, nothing sent
		contact(d, "王五", "1391234567", "北京市海淀区中关村大街1号");
		assertEquals("请正确输入手机号码", toast());
		assertFalse(d.isFinishing());
		assertTrue(MyTAppilcation.isPaying);
		// give up
		d.findViewById(R.id.rl_pay_back_id).performClick();
		assertEquals("放弃付款后，该商品将被释放，确定放弃吗？", dialogText());
		clickDialog();
		waitFor(() -> d.isFinishing());
		assertEquals("取消抢购成功", toast());
		assertFalse(MyTAppilcation.isPaying);
		// Giving up returns the unit: 19 goes back to 20 on the screen and in the store.
		waitFor(() -> text(g, R.id.tv_goods_info_number_id).equals("剩余 : 20件"));
		assertEquals(20, stock(ON_SALE));
		assertEquals(0, server().store().hits("pay_insert_entity_a.do"));
	}

	@Test
	public void anOrderThatDoesNotReachTheServerIsReported() throws Exception {
		login(USER, PASSWORD);
		DialogActivity d = grab(open(home(), R.id.rl_home_in_opent_Id));
		// The network is cut only after the grab has succeeded, so the failure is on the order
		// request.
		goOffline();
		contact(d, "王五", "13912345678", "北京市海淀区中关村大街1号");
		waitFor(() -> "网络连接错误，订单提交失败".equals(toast()));
	}
}
