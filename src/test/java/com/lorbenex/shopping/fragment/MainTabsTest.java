/*
 * Exercises MainPageActivity's pager tabs. Loads are counted by request name through
 * server().store().hits, so tests can check three things: a tab requests only when first shown,
 * home reloads only after a pull past its header, and a round already under way is not fetched
 * again. Helpers find preview rows by goods name, fetch pager fragments by FragmentPagerAdapter's
 * tag, and replay touch gestures. Tests change server data or GlobalConsts.NETURL, then drive the
 * fragments either directly or by broadcast.
 */
package com.lorbenex.shopping.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.activity.MainPageActivity;
import com.lorbenex.shopping.util.GlobalConsts;
import com.lorbenex.shopping.util.JSONParser;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The tabs' lazy load (BaseFragment), the home tab's pull-to-refresh and the preview tips. */
public class MainTabsTest extends ShopTestBase {
	/**
	 * Set by open or by a test itself; text, page and tipOf all read from it.
	 */
	private MainPageActivity a;

	private MainPageActivity open() {
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// Home's first load is done once the advertised goods name appears.
		waitFor(() -> text(R.id.text_home_advertising_goods_name_Id).equals("保温杯"));
		return a;
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The main pager's page at this position (0 home, 1 preview). */
	private Object page(int position) {
		// FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position. The
		// result is null if that page was never created.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main_Id + ":" + position);
	}

	private static int hits(String name) {
		return server().store().hits(name);
	}

	/** The row of the preview list showing this goods: {name, tip}. */
	private String tipOf(String name) {
		ListView list = a.findViewById(R.id.myListView_advertising_Id);
		// Starts after the headers and builds each row fresh, so rows scrolled off screen are
		// searched too.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tv_advertising_goods_name_Id)).getText().toString().equals(name)) {
				return ((TextView) row.findViewById(R.id.tv_advertising_goods_tips_Id)).getText().toString();
			}
		}
		// Null means no row lists this goods.
		return null;
	}

	@Test
	public void tabsLoadOnlyWhenShownAndOnce() throws Exception {
		login(USER, PASSWORD);
		open();
		// Home alone sends neither the preview's request nor the orders' request.
		assertEquals(0, hits("spe_select_notice_a.do"));
		assertEquals(0, hits("select_trad_entity_a.do"));
		a.findViewById(R.id.rl_main_opent_adverising_Id).performClick();
		waitFor(() -> tipOf("双肩背包") != null);
		a.findViewById(R.id.rl_main_opent_hassingle_Id).performClick();
		ListView orders = a.findViewById(R.id.listView_already_Id);
		// A count of 2 is the header plus the user's one trade.
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
		// Going back to tabs that are already loaded must not request them again.
		a.findViewById(R.id.rl_main_opent_adverising_Id).performClick();
		a.findViewById(R.id.rl_main_home_Id_mkgfd).performClick();
		settle();
		// Each tab's request was sent exactly once.
		assertEquals(1, hits("spe_select_notice_a.do"));
		assertEquals(1, hits("select_trad_entity_a.do"));
		assertEquals(1, hits("ue_select_map_a.do"));
	}

	@Test
	public void pullPastTheHeaderReloadsHome() throws Exception {
		open();
		JSONObject goods = server().store().goods(ON_SALE);
		// "commd" holds a JSON string, so it is parsed, edited and written back as a string.
		goods.put("commd", new JSONObject(goods.getString("commd")).put("cotName", "新款保温杯").toString());
		View scroll = a.findViewById(R.id.scroll_view);
		// A 30 px pull does not get past the header, so home is not reloaded.
		pull(scroll, 30);
		settle();
		assertEquals(1, hits("ue_select_map_a.do"));
		// A 400 px pull passes the header. Home reloads and shows the renamed goods, which is the
		// second hit.
		pull(scroll, 400);
		waitFor(() -> text(R.id.text_home_advertising_goods_name_Id).equals("新款保温杯"));
		assertEquals(2, hits("ue_select_map_a.do"));
	}

	@Test
	public void aNextRoundAlreadyStartedIsNotReloadedAgain() throws Exception {
		for (String speid : new String[] { ON_SALE, FEATURED }) {// nothing on sale: no countdown runs
			JSONObject g = server().store().goods(speid);
			// Setting end equal to begin means neither goods is on sale.
			g.put("speEndtime", g.getString("speBegintime"));
		}
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// This name appearing marks the first home load as done.
		waitFor(() -> text(R.id.text_home_goods_name2_id).equals("双肩背包"));
		// the time server answers a minute after the next round's start
		long start = new SimpleDateFormat("yyyy-MM-dd-HH").parse(server().store().goods(NEXT).getString("speBegintime")).getTime();
		((HomeFragment) page(0)).getTime("xyl", start + 60_000);
		settle();
		// Still one hit, so the round that had already started was not fetched again.
		assertEquals(1, hits("ue_select_map_a.do"));
	}

	@Test
	public void aShortPullOnThePreviewHidesItsHeaderAgain() throws Exception {
		open();
		a.findViewById(R.id.rl_main_opent_adverising_Id).performClick();
		waitFor(() -> tipOf("双肩背包") != null);
		ListView list = a.findViewById(R.id.myListView_advertising_Id);
		View head = list.getAdapter().getView(0, null, list);
		// Records the header's padding while it is hidden.
		int hidden = head.getPaddingTop();
		pull(list, 30);
		// A short pull that is released must leave the header padding back where it was.
		assertEquals(hidden, head.getPaddingTop());
	}

	@Test
	public void aTapOnThePreviewHeaderWhileRefreshingOpensNothing() throws Exception {
		open();
		a.findViewById(R.id.rl_main_opent_adverising_Id).performClick();
		waitFor(() -> tipOf("双肩背包") != null);
		ListView list = a.findViewById(R.id.myListView_advertising_Id);
		// Port 0 lets the OS pick a free port, and the socket closes when the try block ends.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {// never answers
			// Every later request goes to this socket, so the refresh started by the pull stays in
			// progress.
			GlobalConsts.NETURL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			pull(list, 400);
			// Lets the pull's effects run on the main looper, so the header can show its
			// refreshing text.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals("刷新中", ((TextView) list.findViewById(R.id.tv_advertising_refresh_Id)).getText().toString());
			pull(list, 0);// a tap on the header
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Nothing was started by the tap during the refresh.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void previewShowsTheGoodsItIsGiven() throws Exception {
		open();
		a.findViewById(R.id.rl_main_opent_adverising_Id).performClick();
		waitFor(() -> tipOf("双肩背包") != null);
		((AdvertisingFragment) page(1)).upadGoods(JSONParser.goodsParser(new JSONArray().put(server().store().goods(ON_SALE))));
		assertNull(tipOf("双肩背包"));
		assertNotNull(tipOf("保温杯"));
	}

	/** Gives a request that should not be sent the time to arrive. */
	private static void settle() throws InterruptedException {
		// Two waitFor calls whose condition always holds surround a real 300 ms sleep. This gives
		// a request that should not be sent time to reach the server and be counted.
		waitFor(() -> true);
		Thread.sleep(300);
		waitFor(() -> true);
	}

	private static void pull(View v, int dy) {
		// Every event shares one timestamp.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Moves go in 10 px steps from y 10 to 10 + dy inclusive: dy 30 gives 10, 20, 30 and 40.
		// dy 0 gives a single move at 10, so down and up land on the same spot, which is a tap.
		for (int y = 10; y <= 10 + dy; y += 10) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
	}

	@Test
	public void previewTipsFollowTheHourOnSale() throws Exception {
		open();
		a.findViewById(R.id.rl_main_opent_adverising_Id).performClick();
		waitFor(() -> tipOf("双肩背包") != null);
		// Characters from index 11 are the HH part of yyyy-MM-dd-HH, the next round's start hour.
		int next = Integer.parseInt(server().store().goods(NEXT).getString("speBegintime").substring(11));
		// the hour now on sale, as the home tab sends it: the next round is about to start
		a.sendBroadcast(new Intent("action.update.adversting.tips").putExtra("time",
				String.format("%02d", (next + 23) % 24)));
		waitFor(() -> "即将开抢".equals(tipOf("双肩背包")));
		// The goods after it starts an hour later, (next + 1) % 24; for next 14 that gives 15点开抢.
		assertEquals((next + 1) % 24 + "点开抢", tipOf("运动手环"));
		// the countdown's end moves the hour on: the next round is now on sale
		a.sendBroadcast(new Intent("action.update.adversting.tips"));
		waitFor(() -> "正在开抢".equals(tipOf("双肩背包")));
		assertEquals("即将开抢", tipOf("运动手环"));
	}
}
