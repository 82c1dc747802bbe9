package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.entity.Goods;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-4: the main page's tabs, the home tab and the preview tab against the stand-in. */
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
		XiaomiUpdateAgent.setUpdateForTest(update);
		int arranged = XiaomiUpdateAgent.arrangeCount;
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		waitFor(() -> "推荐您立即升级到最新的2.0版".equals(dialogText()));
		clickDialog();
		assertEquals(arranged + 1, XiaomiUpdateAgent.arrangeCount);

		a.findViewById(R.id.rl_main_my_id).performClick();
		assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_main_Id)).getCurrentItem());
		assertEquals(-482037, ((TextView) a.findViewById(R.id.text_main_my_Id)).getCurrentTextColor());
		assertEquals(-6908266, ((TextView) a.findViewById(R.id.text_main_home_Id)).getCurrentTextColor());
		assertEquals(R.drawable.my, shadowOf(((ImageView) a.findViewById(R.id.image_main_my_Id)).getDrawable()).getCreatedFromResId());

		a.onBackPressed();
		assertEquals("再按一次退出开抢啦", toast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void homeShowsTheRoundsAndOpensThem() {
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		waitFor(() -> text(R.id.text_home_advertising_goods_name_Id).equals("保温杯")
				&& a.findViewById(R.id.tv_home_banner_gname1) != null);
		assertEquals("火热开抢中", text(R.id.text_home_welcome_opnet_id));
		assertEquals(" 5折  ￥49.50", text(R.id.tv_home_goods_zzq_price2));
		assertEquals("双肩背包", text(R.id.text_home_goods_name2_id));
		assertEquals("蓝牙耳机", text(R.id.tv_home_banner_gname1));
		// the countdown to the next round runs on the time from www.baidu.cn (the stand-in)
		waitFor(() -> !(text(R.id.text_home_timing_mm_id) + text(R.id.text_home_timing_ss_id)).equals("0000"));
		assertEquals(ON_SALE, opened(R.id.rl_home_in_opent_Id));
		assertEquals(NEXT, opened(R.id.ll_home_opent_timing_Id));
		assertEquals(FEATURED, opened(R.id.ll_home_banner));
	}

	@Test
	public void homeWithoutNetworkShowsTheNoNetworkImage() throws Exception {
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
		waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("双肩背包", ((TextView) row.findViewById(R.id.tv_advertising_goods_name_Id)).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(NEXT, ((Goods) i.getSerializableExtra("goods")).getSpeid());
	}

	@Test
	public void previewWithNothingComingToasts() throws Exception {
		String now = server().store().goods(ON_SALE).getString("speBegintime");
		for (String speid : new String[] { NEXT, "201507241335739b4ef", "201507241335739b5gh" }) {
			JSONObject g = server().store().goods(speid);
			g.put("speBegintime", now);
		}
		a = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		a.findViewById(R.id.rl_main_opent_adverising_Id).performClick();
		waitFor(() -> ShadowToast.showedToast("暂无预告数据"));
		assertEquals("暂时还没有商品预告", toast());
	}
}
