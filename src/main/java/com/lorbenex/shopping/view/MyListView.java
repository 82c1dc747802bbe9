/*
 * List view with a pull-to-refresh header hidden by a negative top padding equal to its measured
 * height. Touch events move a state value through pull, release and refreshing while the header
 * padding follows the finger. The listener is told to refresh only when the finger lifts after
 * dragging past the header height and the first row is showing. The caller calls complete() when
 * its refresh ends to hide the header again, and can label it through setRefreshTime.
 */
package com.lorbenex.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbenex.shopping.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义ListView
 *
 */
public class MyListView extends ListView {
    /**
     * The header moves DONE → PULL on touch down → RELEASE when dragged past its height →
     * REFRESHING on lift, and back to DONE through complete(). A lift while still PULL hides the
     * header and goes back to DONE.
     */
    public static final int STATE_PULL = 2;
    // 手指拉动
    public static final int STATE_RELEASE = 3;
    // 释放刷新
    public static final int STATE_REFRESHING = 4;
    // 刷新中
    public static final int STATE_DONE = 1;
    /**
     * Y of the last touch-down, the origin from which each move measures the pull distance.
     */
    int downY;
    int heightTop;
    // 记录ListView头布局的状态
    private int currentStatus = -1;
    private ProgressBar progressBar;
    View viewHead;
    private TextView tvState;
    private ImageView ivArrow;
    private TextView tvTime;
    Context context;
    private SimpleDateFormat datef;

    /**
     * @param context
     * @param attrs
     */
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // An exception here is printed and swallowed; if it comes before the state is set,
        // currentStatus stays -1, which matches no touch branch below, so the header never moves.
        try {
            viewHead = View.inflate(context, R.layout.advertising_list_head,
                    null);
            this.addHeaderView(viewHead);
            // 在LisView的顶端添加头布局
            viewHead.measure(0, 0);
            // 先对头布局执行对应的测量.
            height = viewHead.getMeasuredHeight();
            // 再从测量的结果中获取头布局的高,用来不够ListView的顶端;
            viewHead.setPadding(0, -height, 0, 0);
            // 执行setPadding将头布局隐藏.
            currentStatus = STATE_DONE;
            // 设置当前的状态为正常状态

            tvState = (TextView) findViewById(R.id.tv_advertising_refresh_Id);
            // findViewById on the list also searches its header views, which is how these header
            // children are found.
            ivArrow = (ImageView) findViewById(R.id.image_advertising_arrow_Id);
            tvTime = (TextView) findViewById(R.id.tv_advertising_refresh_time_Id);
            progressBar = (ProgressBar) findViewById(R.id.progressBar_advertising_Id);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 定义刷新时状态的回调的接口
     */
    public interface OnRefresingListener {
        void onRefresing();
    }

    // 定义OnRefresingListener接口对象
    private OnRefresingListener onRefresingListener;

    // 通过setOnRefresingListener方法对接口对象进行赋值
    public void setOnRefresingListener(OnRefresingListener onRefresingListener) {
        this.onRefresingListener = onRefresingListener;
    }

    /**
     * Measured header height in pixels, used both as the hiding padding (-height) and as the drag
     * distance that arms a refresh.
     */
    private int height;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 获取事件的类型
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down arms a pull only from DONE; during RELEASE or REFRESHING it leaves
                // the state alone.
                downY = (int) ev.getY();
                if (currentStatus == STATE_DONE) {
                    currentStatus = STATE_PULL;
                }

                break;
            case MotionEvent.ACTION_UP:
                if (currentStatus == STATE_RELEASE) {
                    currentStatus = STATE_REFRESHING;
                    tvState.setText("刷新中");
                    ivArrow.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // With no listener set, the state stays REFRESHING with the spinner showing
                    // until complete() is called.
                    if (onRefresingListener != null) {
                        // The refresh fires only with the first row visible; otherwise the header
                        // is reset and the drag is dropped.
                        if (getFirstVisiblePosition() == 0) {
                            onRefresingListener.onRefresing();
                        } else {
                            currentStatus = STATE_DONE;
                            progressBar.setVisibility(View.GONE);
                            ivArrow.setVisibility(View.VISIBLE);
                            viewHead.setPadding(0, -height, 0, 0);

                        }

                    }
                } else if (currentStatus == STATE_PULL) {
                    // A lift before passing the header height cancels the pull and hides the
                    // header again.
                    currentStatus = STATE_DONE;
                    viewHead.setPadding(0, -height, 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (currentStatus == STATE_PULL) {
                    int pull = (int) ev.getY();
                    // Padding follows the finger: with height 100 and a 40 px drag, top is -60, so
                    // 40 px of header shows; a drag upward makes top more negative.
                    int top = -height + pull - downY;
                    viewHead.setPadding(0, top, 0, 0);
                    int distance = pull - downY;
                    if (distance > height) {
                        // The state switches once; since the move branch only runs in PULL, later
                        // moves no longer change the padding.
                        currentStatus = STATE_RELEASE;
                        tvState.setText("松开刷新");
                    }
                }

                break;

        }
        // The event is always passed on, so the list keeps its normal scrolling while the header
        // is dragged.
        return super.onTouchEvent(ev);
    }

    /**
     * 恢复刷新前的状态(刷新结束后,执行)
     */
    public void complete() {
        try {
            currentStatus = STATE_DONE;
            tvState.setText("下拉刷新");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The finally block resets the spinner, the arrow and the padding even if setting the
            // text throws.
            progressBar.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);
            viewHead.setPadding(0, -height, 0, 0);
        }
    }

    private SimpleDateFormat upfDateFormat;
    private String refreshTimes;
    private Date onTimes;
    private Date underTime;

    /**
     * 设置刷新时间
     */
    public void setRefreshTime(String time) {
        tvTime.setText(time);
    }

}
