/*
 * Places children left to right and starts a new row when the next margin-inclusive width would
 * pass the right padding edge. onMeasure and onLayout apply the same wrap rule, so the measured
 * height matches the rows that get placed. GONE children take no space. The casts need each
 * child's params to be FlowLayout.LayoutParams.
 */
package com.lorbenex.shopping.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: 子控件一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

	public FlowLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so every child stays on one row.
		boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// 放不下则换行
			if (!unlimited && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				// The lineWidth > 0 test stops an over-wide first child from leaving an empty row.
				// For example, with maxWidth 300, a row at 250 and a child of 80, the row closes
				// with its height and the child starts the next row.
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			width = Math.max(width, lineWidth);
		}
		// Adds the last row, which the loop never closes.
		height += lineHeight;
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		// resolveSize caps the content size at an AT_MOST limit, or replaces it with an EXACTLY
		// size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			// This is the same wrap test as in onMeasure, with maxRight counted from the view's
			// left edge. A child at the start of a row is never moved down, even when it
			// overflows.
			if (left > getPaddingLeft() && left + childWidth > maxRight) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			int cl = left + lp.leftMargin, ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
	}

	/**
	 * 带外边距的布局参数
	 */
	public static class LayoutParams extends MarginLayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
