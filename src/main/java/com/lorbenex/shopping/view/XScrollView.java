/*
 * A pull-to-refresh ScrollView: one vertical LinearLayout holds a header that starts at height 0,
 * with a content view below it. At the top, a downward drag grows the header by the drag distance
 * divided by 1.8. Releasing past 60 dp marks the view as refreshing, pins the header at that
 * height and calls onRefresh, and stopRefresh later collapses the header. Reaching the bottom
 * calls onLoadMore when both load flags are on and a listener is set.
 */
package com.lorbenex.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新的ScrollView: 内容上方有一个头部, 下拉超过头部高度后松开即刷新
 */
public class XScrollView extends ScrollView {
	/**
	 * For example, a 90 px drag grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻力
	private LinearLayout mLayout;
	private LinearLayout mHeader;
	private TextView mHintView;
	private TextView mTimeView;
	private IXScrollViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mEnableAutoLoad;
	private boolean mRefreshing;
	/**
	 * The raw Y of the last touch, shared by the intercept and touch handlers.
	 */
	private float mLastY = -1;
	private int mRefreshHeight;
	private int mTouchSlop;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The refresh threshold is 60 dp in pixels, for example 120 px at density 2.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHintView = new TextView(context);
		mHintView.setText("下拉刷新");
		mTimeView = new TextView(context);
		mHeader.addView(mHintView);
		mHeader.addView(mTimeView);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		// 头部高度为0时隐藏
		mLayout.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// A ScrollView holds a single child, so the header and the content share this one layout.
		addView(mLayout);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mListener = listener;
	}

	/** 设置显示内容, 放在头部下面 */
	public void setView(View content) {
		// Index 0 is always the header, so only an earlier content view at index 1 gets replaced.
		if (mLayout.getChildCount() > 1) {
			mLayout.removeViewAt(1);
		}
		mLayout.addView(content);
	}

	/** 停止刷新, 隐藏头部 */
	public void stopRefresh() {
		mRefreshing = false;
		mHintView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/** 设置刷新时间 */
	public void setRefreshTime(String time) {
		mTimeView.setText(time);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		// Negative heights, which come from upward drags, are clamped to 0.
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 在顶部向下拉时由自己处理, 不交给子控件
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mEnablePullRefresh && !mRefreshing
				&& getScrollY() == 0 && ev.getRawY() - mLastY > mTouchSlop) {
			// Once the finger has moved down more than the touch slop at the top, the gesture is
			// taken away from the children.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			// mLastY is updated on every move, so deltaY is the step since the previous event, not
			// since the press.
			mLastY = ev.getRawY();
			int height = mHeader.getLayoutParams().height;
			// The height > 0 test keeps upward moves handled while the header is open, so the
			// header shrinks before the content scrolls.
			if (mEnablePullRefresh && !mRefreshing && getScrollY() == 0 && (deltaY > 0 || height > 0)) {
				height += (int) (deltaY / OFFSET_RADIO);
				setHeaderHeight(height);
				mHintView.setText(height > mRefreshHeight ? "松开刷新" : "下拉刷新");
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// While a refresh is running, lifting the finger leaves the header pinned.
			if (!mRefreshing) {
				if (mEnablePullRefresh && mHeader.getLayoutParams().height > mRefreshHeight) {
					// 超过头部高度松开, 开始刷新
					mRefreshing = true;
					mHintView.setText("正在刷新...");
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 滚动到底部时自动加载更多
		if (mEnablePullLoad && mEnableAutoLoad && mListener != null
				&& t + getHeight() >= mLayout.getHeight()) {
			// This fires when the visible bottom, t plus the view height, reaches the inner
			// layout's height.
			mListener.onLoadMore();
		}
	}

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
