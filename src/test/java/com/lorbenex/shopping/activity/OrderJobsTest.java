/*
 * Drives the order screens through Robolectric against the server reached through ShopTestBase. A
 * logged-in user opens the Orders tab of MainPageActivity. A row click starts TdGoodsInfo with the
 * trade as a serializable extra, and its buttons start RefundActivity, OrderListActivity or
 * GoodsInfoActivity. Each test builds its own activities, so one step passes to the next only
 * through intents taken from getNextStartedActivity, plus the login and server data. The lists
 * fill asynchronously, so each test reads them through their adapters only after waitFor's
 * condition holds.
 */
package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.entity.TradingGooods;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Orders tab, pay records, order details and logistics. */
public class OrderJobsTest extends ShopTestBase {

	/**
	 * Finds a TextView by id inside a row or window view; an id naming another kind of view fails
	 * with a ClassCastException.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int i) {
		// Adapter positions count header views first, so data row i sits at headerCount + i; with
		// one header, row 0 is position 1. Passing null as the convert view builds a fresh row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Logs in, opens the Orders tab and waits for its n rows. */
	private MainPageActivity ordersTab(int n) {
		login(USER, PASSWORD);
		MainPageActivity a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Clicking the Orders tab is what starts its load, so the list is empty before this.
		a.findViewById(R.id.rl_main_opent_hassingle_Id).performClick();
		ListView list = a.findViewById(R.id.listView_already_Id);
		// The count includes headers, so n data rows means headerCount + n. The null check comes
		// first because the adapter is unset until the load finishes.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + n);
		return a;
	}

	@Test
	public void ordersTabListsTradesOpensOneAndClearsOnLogout() {
		MainPageActivity a = ordersTab(1);
		ListView list = a.findViewById(R.id.listView_already_Id);
		assertEquals("已发货", text(row(list, 0), R.id.text_order_goods_status_Id));
		// Position 1 assumes one header ahead of the first trade, the same adapter position
		// row(list, 0) reads.
		list.performItemClick(row(list, 0), 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		// The details intent carries the whole TradingGooods under "tdGoods", so its trade id
		// identifies the row that was opened.
		assertEquals("201605011200000001", ((TradingGooods) i.getSerializableExtra("tdGoods")).getTraid());
		// An exit-login broadcast with action "updateContent" must shrink the list back to its
		// headers alone.
		a.sendBroadcast(new Intent("action.exit.login").putExtra("action", "updateContent"));
		waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount());
	}

	@Test
	public void ordersTabWithoutTradesShowsThePlaceholder() {
		login(USER2, PASSWORD2);
		MainPageActivity a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		a.findViewById(R.id.rl_main_opent_hassingle_Id).performClick();
		// The list never gains rows for this user, so the placeholder turning visible is what
		// marks the load as done.
		waitFor(() -> a.findViewById(R.id.tv_single_Id).getVisibility() == View.VISIBLE);
		assertEquals("没有订单", toast());
		assertEquals(View.GONE, a.findViewById(R.id.listView_already_Id).getVisibility());
	}

	@Test
	public void payRecordsNewestFirst() {
		login(USER, PASSWORD);
		PayRecordActivity a = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list_pay_record_id);
		waitFor(() -> list.getAdapter() != null);
		// Two pay records. The first shown has the later time, so the newest comes first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2016-05-01 12:00:00", text(row(list, 0), R.id.tv_TdTime_id));
		assertEquals("购买成功", text(row(list, 0), R.id.tv_TdType_id));
		assertEquals("2016-04-20 09:30:00", text(row(list, 1), R.id.tv_TdTime_id));
	}

	@Test
	public void orderDetailsShowTheTradeAndOpenRefundLogisticsAndGoods() {
		MainPageActivity tab = ordersTab(1);
		ListView list = tab.findViewById(R.id.listView_already_Id);
		list.performItemClick(row(list, 0), 1, 1);
		Intent details = shadowOf(tab).getNextStartedActivity();
		// The captured intent is replayed to build the details screen, just as the row click would
		// start it.
		TdGoodsInfo a = Robolectric.buildActivity(TdGoodsInfo.class, details).setup().get();
		View d = a.getWindow().getDecorView();
		assertEquals("收货人 : 张三", text(d, R.id.tv_order_contacts_name_id));
		assertEquals("联系电话: 138000****", text(d, R.id.tv_order_contacts_phone_id));
		// The shown number is the last ten digits of the trade id 201605011200000001.
		assertEquals("交易单号 : 1200000001", text(d, R.id.tv_order_trading_number_id));
		assertEquals("订单状态 : 已发货", text(d, R.id.tv_order_trading_status_id));
		assertEquals("￥49.50", text(d, R.id.tv_order_goods_price_id));
		assertEquals("快递单号 : SF1000000001", text(d, R.id.tv_order_Courier_number_id));
		a.findViewById(R.id.btn_order_apply_refund_id).performClick();
		// For a shipped trade, the refund button opens RefundActivity.
		assertEquals(RefundActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_order_query_id).performClick();
		Intent logistics = shadowOf(a).getNextStartedActivity();
		assertEquals("SF1000000001", logistics.getStringExtra("orderNumber"));
		// The logistics screen gets the courier number and the carrier code "sf" under the key
		// "LsNmae".
		assertEquals("sf", logistics.getStringExtra("LsNmae"));
		a.findViewById(R.id.rl_order_details_enter_id).performClick();
		GoodsInfoActivity g = Robolectric.buildActivity(GoodsInfoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// the sale fields come from the trade: its discount price, not "null"
		assertEquals("￥49.50", text(g.getWindow().getDecorView(), R.id.tv_goods_info_price_id));

		// a refund asked, no courier number yet: no refund screen, the no-logistics dialog
		TradingGooods t = (TradingGooods) details.getSerializableExtra("tdGoods");
		// Type 3 is the trade state that the status line below shows as 退货中.
		t.setTraType(3);
		t.setTraLogisticsDh("");
		// new Intent(details) keeps the other extras and replaces only "tdGoods" with the edited
		// trade.
		a = Robolectric.buildActivity(TdGoodsInfo.class, new Intent(details).putExtra("tdGoods", t)).setup().get();
		assertEquals("订单状态 : 退货中", text(a.getWindow().getDecorView(), R.id.tv_order_trading_status_id));
		a.findViewById(R.id.btn_order_apply_refund_id).performClick();
		// This is a fresh activity whose started-activity queue is empty, so null proves the
		// refund button started nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.btn_order_query_id).performClick();
		assertEquals("暂时没有物流信息可查询", dialogText());
	}

	@Test
	public void logisticsListsTheParcelStepsOrFails() {
		// Opened directly with the same two extras that TdGoodsInfo's query button sends.
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, new Intent()
				.putExtra("orderNumber", "SF1000000001").putExtra("LsNmae", "sf")).setup().get();
		ListView list = a.findViewById(R.id.list_order);
		waitFor(() -> list.getAdapter() != null);
		// The known courier number yields three parcel steps, and the first row's text is 已收件.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("已收件", text(row(list, 0), R.id.tv_order_addres_id));
		// an unknown number: courierParser gives null for the stand-in's resultcode 204
		Robolectric.buildActivity(OrderListActivity.class, new Intent()
				.putExtra("orderNumber", "SF1999999999").putExtra("LsNmae", "sf")).setup();
		// Nothing is checked on the second activity, so it is not kept; only the failure toast
		// matters.
		waitFor(() -> "查询失败".equals(toast()));
	}
}
