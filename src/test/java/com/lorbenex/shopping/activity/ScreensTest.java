/*
 * Opens screens directly by intent and checks the one action each offers. The agreement's back
 * button finishes it, SelectAddress hands the tapped address back as its result, and
 * ContactActivity inflates its layout.
 */
package com.lorbenex.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lorbenex.shopping.R;
import com.lorbenex.shopping.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The screens no other screen starts, each opened by its intent. */
public class ScreensTest extends ShopTestBase {

	@Test
	public void agreementGoesBack() {
		AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		a.findViewById(R.id.rl_agreement_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void selectAddressReturnsTheTappedAddress() {
		login(USER, PASSWORD);
		SelectAddress a = Robolectric.buildActivity(SelectAddress.class).setup().get();
		ListView list = a.findViewById(R.id.listView_select_address_Id);
		// The logged-in user has two addresses; the adapter has no headers here.
		assertEquals(2, list.getAdapter().getCount());
		// The expected text comes from MyTAppilcation.currentUser after login rather than being
		// hard-coded.
		String second = MyTAppilcation.currentUser.getAdres().get(1).getAddtxt();
		shadowOf(list).performItemClick(1);
		ShadowActivity shadow = shadowOf(a);
		// Result code 1, with the address under "address", is what the caller reads back.
		assertEquals(1, shadow.getResultCode());
		assertEquals(second, shadow.getResultIntent().getStringExtra("address"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void contactShowsItsLayout() {
		ContactActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.viewPager_pay_data));
	}
}
