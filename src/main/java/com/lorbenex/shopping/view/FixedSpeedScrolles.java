/*
 * A Scroller whose startScroll always uses its stored duration, 250 ms unless setmDuration changes
 * it. The duration passed in by the caller, such as a ViewPager, is ignored.
 */
package com.lorbenex.shopping.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller, 用于控制ViewPager翻页的速度
 */
public class FixedSpeedScrolles extends Scroller {
	private int mDuration = 250;

	public FixedSpeedScrolles(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setmDuration(int time) {
		mDuration = time;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// 忽略传入的时长, 使用设置的时长
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
