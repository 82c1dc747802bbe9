/*
 * Base for fragments that load data only when shown: each visibility hint updates isVisible, and
 * becoming visible calls lazyLoad.
 */
package com.lorbenex.shopping.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment: 页面对用户可见时才加载数据
 */
public abstract class BaseFragment extends Fragment {
	/** 当前是否可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			// Runs on every switch to visible, so lazyLoad may be called more than once.
			lazyLoad();
		}
	}

	/** 可见时加载数据 */
	protected abstract void lazyLoad();
}
