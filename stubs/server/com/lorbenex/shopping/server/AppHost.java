// The README's start: runs the app in Robolectric as the host of the shop server stand-in (shipped
// data), MyTAppilcation -> MainActivity -> enter -> MainPageActivity, and prints the home tab.
// Run: mvn -o -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package com.lorbenex.shopping.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;
import com.lorbenex.shopping.activity.MainActivity;
import com.lorbenex.shopping.activity.MainPageActivity;
import com.lorbenex.shopping.activity.MyTAppilcation;
import com.lorbenex.shopping.util.GlobalConsts;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppHost extends ShopTestBase {

	@Test
	public void run() {
		waitFor(() -> MyTAppilcation.imagePaths.size() > 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.view_pagerId)).setCurrentItem(1);
		main.findViewById(R.id.tv_main_enter_Id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
		waitFor(() -> text(page, R.id.text_home_goods_name2_id).length() > 0 && page.findViewById(R.id.tv_home_banner_gname1) != null);
		waitFor(() -> !(text(page, R.id.text_home_timing_mm_id) + text(page, R.id.text_home_timing_ss_id)).equals("0000"));
		System.out.println("shop server stand-in: " + GlobalConsts.NETURL + "  ->  " + page.getClass().getSimpleName() + ", home tab:");
		System.out.println("  banner (syl): " + text(page, R.id.tv_home_banner_gname1) + "  " + text(page, R.id.tv_home_banner_price1)
				+ "  " + text(page, R.id.tv_home_banner_price2) + "; ads " + MyTAppilcation.imagePaths.subList(1, MyTAppilcation.imagePaths.size()));
		System.out.println("  " + text(page, R.id.text_home_welcome_opnet_id) + " (zzqg): " + text(page, R.id.text_home_advertising_goods_name_Id)
				+ "  " + text(page, R.id.tv_home_goods_zzq_price1) + " " + text(page, R.id.tv_home_goods_zzq_price2));
		System.out.println("  " + text(page, R.id.text_home_timing_opnet_id) + " (xyl): " + text(page, R.id.text_home_goods_name2_id)
				+ "  " + text(page, R.id.text_home_goods_price4_id) + "  " + text(page, R.id.text_home_goods_price2_id)
				+ "  " + text(page, R.id.text_home_timing_daojishi) + text(page, R.id.text_home_timing_mm_id) + ":" + text(page, R.id.text_home_timing_ss_id));
	}

	private static String text(Activity activity, int id) {
		TextView view = activity.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}
}
