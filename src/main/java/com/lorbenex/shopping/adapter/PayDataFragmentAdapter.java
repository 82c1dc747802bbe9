/*
 * Serves pager pages from the given fragment list by position; the list must be non-null because
 * getCount reads its size directly.
 */
package com.lorbenex.shopping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PayDataFragmentAdapter extends FragmentPagerAdapter{
	
	private List<Fragment> lisFragments;

	public PayDataFragmentAdapter(List<Fragment> fragmentList,FragmentManager fm) {
		super(fm);
		lisFragments=fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return lisFragments.get(position);
	}

	@Override
	public int getCount() {
		return lisFragments.size();
	}

}
