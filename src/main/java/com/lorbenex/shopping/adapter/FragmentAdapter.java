/*
 * Serves pager pages straight from the given fragment list by position, and reports zero pages
 * when the list is null.
 */
package com.lorbenex.shopping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter{

	
	List<Fragment> listfm;
	public FragmentAdapter(List<Fragment> listfm,FragmentManager fm) {
		super(fm);
		this.listfm= listfm;
		
	}

	@Override
	public Fragment getItem(int position) {
		return listfm.get(position);
	}

	@Override
	public int getCount() {
		return listfm!=null?listfm.size():0;
	}
	
}
