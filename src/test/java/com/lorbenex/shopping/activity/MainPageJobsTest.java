/*
 * Checks MainPageActivity's tab bar, back-to-exit, update offer, home tab content and preview tab
 * list against the server store. The field a holds the activity each test builds, and both text
 * and opened read from it, so a test must assign a before calling them. opened clicks a home block
 * and returns the speid of the Goods extra in the details intent, which ties each block to the
 * ON_SALE, NEXT or FEATURED goods.
 */
package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.biz.Loginbiz;
import com.lorbenex.shopping.entity.Goods;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The main page's tabs, the home tab and the preview tab against the stand-in. */
public class MainPageJobsTest extends ShopTestBase {
	private MainPageActivity a;

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String opened(int id) {
		a.findViewById(id).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), i.getComponent().getClassName());
		return ((Goods) i.getSerializableExtra("goods")).getSpeid();
	}

	@Test
	public void tabsBackAndUpdateOffer() {
		UpdateResponse update = new UpdateResponse();
		update.versionName = "2.0";
		// The update agent is made to report version 2.0; arrangeCount is read before the page is
		// built, so the later assert counts only the call that accepting the offer makes.
		XiaomiUpdateAgent.setUpdateForTest(update);
		int arranged = XiaomiUpdateAgent.arrangeCount;
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		waitFor(() -> "推荐您立即升级到最新的2.0版".equals(dialogText()));
		clickDialog();
		assertEquals(arranged + 1, XiaomiUpdateAgent.arrangeCount);

		// each tab shows its page and lights its own icon and text only
		int[] tabs = { R.id.rl_main_home_Id_mkgfd, R.id.rl_main_opent_adverising_Id, R.id.rl_main_opent_hassingle_Id, R.id.rl_main_my_id };
		int[] icons = { R.id.image_main_home_Id, R.id.image_main_opent_advertising_Id, R.id.image_main_hassingle_Id, R.id.image_main_my_Id };
		int[] texts = { R.id.text_main_home_Id, R.id.text_main_adcertising_Id, R.id.text_main_hassing_Id, R.id.text_main_my_Id };
		int[] lit = { R.drawable.home, R.drawable.advertising, R.drawable.single, R.drawable.my };
		int[] unlit = { R.drawable.homes, R.drawable.advertisings, R.drawable.singles, R.drawable.mys };
		// The order 1, 2, 3, 0 makes every tab, including home, which starts selected, get clicked
		// while another tab is selected.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			a.findViewById(tabs[tab]).performClick();
			assertEquals(tab, ((ViewPager) a.findViewById(R.id.vp_main_Id)).getCurrentItem());
			for (int i = 0; i < 4; i++) {
				// The selected and unselected text colours are compared as raw colour ints.
				assertEquals(i == tab ? -482037 : -6908266, ((TextView) a.findViewById(texts[i])).getCurrentTextColor());
				assertEquals(i == tab ? lit[i] : unlit[i],
						shadowOf(((ImageView) a.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
			}
		}

		// the first press cancels none of the app's requests (they are sent under no context)
		new Loginbiz(Robolectric.buildActivity(android.app.Activity.class).create().get()).setLogin(USER, PASSWORD);
		a.onBackPressed();
		assertEquals("再按一次退出开抢啦", toast());
		assertFalse(a.isFinishing());
		waitFor(() -> MyTAppilcation.currentUser != null);
		// The second press finishes the page, after the first only showed the toast.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void homeShowsTheRoundsAndOpensThem() {
		// The app's ad list must hold ad2 before the page is built, or the banner would have fewer
		// pages.
		waitFor(() -> MyTAppilcation.imagePaths.contains("http://img.shop-server.example/ad2.jpg"));
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		waitFor(() -> text(R.id.text_home_advertising_goods_name_Id).equals("保温杯")
				&& a.findViewById(R.id.tv_home_banner_gname1) != null);
		// the banner: syl on page 0, then one page per ad image ("", ad1, ad2)
		ViewPager banner = a.findViewById(R.id.vp_home_advertising_Id);
		assertEquals(3, banner.getAdapter().getCount());
		banner.setCurrentItem(2);
		// Idling the main looper lets the pager adapter create the fragment for page 2.
		shadowOf(Looper.getMainLooper()).idle();
		// A FragmentPagerAdapter tags each fragment "android:switcher:" plus the pager id and
		// position, which is how page 2's fragment is found.
		View ad = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + banner.getId() + ":2").getView();
		assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_home_banner_advertising_id).getVisibility());
		// An ad page shows its image and hides the goods layout.
		assertEquals(View.GONE, ad.findViewById(R.id.ll_home_banner).getVisibility());
		banner.setCurrentItem(0);
		assertEquals("火热开抢中", text(R.id.text_home_welcome_opnet_id));
		assertEquals(" 5折  ￥49.50", text(R.id.tv_home_goods_zzq_price2));
		assertEquals("双肩背包", text(R.id.text_home_goods_name2_id));
		assertEquals("蓝牙耳机", text(R.id.tv_home_banner_gname1));
		// the countdown to the next round runs on the time from www.baidu.cn (the stand-in)
		waitFor(() -> !(text(R.id.text_home_timing_mm_id) + text(R.id.text_home_timing_ss_id)).equals("0000"));
		assertEquals(ON_SALE, opened(R.id.rl_home_in_opent_Id));
		assertEquals(NEXT, opened(R.id.ll_home_opent_timing_Id));
		// The banner's goods block opens FEATURED.
		assertEquals(FEATURED, opened(R.id.ll_home_banner));
	}

	@Test
	public void homeWithoutNetworkShowsTheNoNetworkImage() throws Exception {
		// Going offline before the page is built makes the home tab's first requests fail.
		goOffline();
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		waitFor(() -> "网络异常,连接失败\n请检查您的网络是否连接!".equals(toast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_ont).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_zzq).getVisibility());
	}

	@Test
	public void previewListsComingGoodsAndOpensOne() {
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		a.findViewById(R.id.rl_main_opent_adverising_Id).performClick();
		ListView list = a.findViewById(R.id.myListView_advertising_Id);
		// Three preview goods, plus the list's header views.
		waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3);
		// the last row on screen shows the to-top button; it goes back to the top and hides
		View toTop = a.findViewById(R.id.btn_toTop_a);
		assertEquals(View.GONE, toTop.getVisibility());
		// Selecting row 3 scrolls so that the last row is on screen, which brings up the to-top
		// button.
		list.setSelection(3);
		waitFor(() -> toTop.getVisibility() == View.VISIBLE && list.getFirstVisiblePosition() > 0);
		toTop.performClick();
		assertEquals(View.GONE, toTop.getVisibility());
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		// pulling past the header reloads
		long t = SystemClock.uptimeMillis();
		// A synthetic drag at x 50, down at y 10, then move and up at y 400, all stamped with one
		// time; the 390-pixel pull passes the header.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		TextView state = list.findViewById(R.id.tv_advertising_refresh_Id);
		// Straight after release the header shows the refreshing state.
		assertEquals("刷新中", state.getText().toString());
		// Two hits on the notice endpoint mean the first load plus the reload; the header text
		// then returns to pull-to-refresh.
		waitFor(() -> server().store().hits("spe_select_notice_a.do") == 2 && "下拉刷新".equals(state.getText().toString()));
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("双肩背包", ((TextView) row.findViewById(R.id.tv_advertising_goods_name_Id)).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Tapping the first row opens the NEXT goods.
		assertEquals(NEXT, ((Goods) i.getSerializableExtra("goods")).getSpeid());
	}

	@Test
	public void previewWithNothingComingToasts() throws Exception {
		String now = server().store().goods(ON_SALE).getString("speBegintime");
		// The three other goods get the on-sale goods' begin time, after which the preview has
		// nothing to list.
		for (String speid : new String[] { NEXT, "201507241335739b4ef", "201507241335739b5gh" }) {
			JSONObject g = server().store().goods(speid);
			g.put("speBegintime", now);
		}
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		a.findViewById(R.id.rl_main_opent_adverising_Id).performClick();
		// showedToast searches every toast shown so far, so it matches the first of the two texts,
		// while the assert below expects the other one through toast().
		waitFor(() -> ShadowToast.showedToast("暂无预告数据"));
		assertEquals("暂时还没有商品预告", toast());
	}
}
