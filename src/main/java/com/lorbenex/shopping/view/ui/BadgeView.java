/*
 * A badge TextView attached to a target view. The constructor puts a FrameLayout into the target's
 * slot in its parent, moves the target inside at full size and overlays the badge, which stays
 * hidden until show(). The target must already have a parent.
 */
package com.lorbenex.shopping.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: 盖在目标控件上的TextView, 默认隐藏
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		// 用一个FrameLayout在原位置替换目标控件, 再把目标和角标放进去
		ViewGroup parent = (ViewGroup) target.getParent();
		// The index and layout params are read before the target is removed, so the container
		// takes the same position and size in the parent.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/** 设置角标位置 */
	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	public void show() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// Gravity is set again on each show, so setBadgePosition takes effect at the next show.
		// Any value other than POSITION_TOP_LEFT places the badge top-right.
		lp.gravity = Gravity.TOP | (badgePosition == POSITION_TOP_LEFT ? Gravity.LEFT : Gravity.RIGHT);
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
