/*
 * Wraps one AdapterView in a frame that has a pull bar laid out just above it and, when the
 * subclass passes hasFooter, a second bar just below it. The frame scrolls itself to reveal a bar.
 * Touch handling takes over a vertical drag only after it passes the touch slop at the list's top
 * (header) or at its end (footer). The bar then follows the finger at half speed, and on release
 * it either snaps back or stays in view while onHeaderRefresh or onFooterRefresh is called. mPull
 * holds the drag in progress and mRefreshing the refresh in progress; no new pull starts until the
 * matching complete call clears mRefreshing and scrolls back.
 */
package com.mobile.tcsm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh around the one AdapterView given in XML: dragging down at its top shows a header
 * bar, dragging up at its end a footer bar (when the subclass has one); released far enough, the
 * bar stays while the subclass's refresh runs, until the matching complete call.
 */
public abstract class PullRefreshLayout extends FrameLayout {
    public TextView mFooterTextView;
    public ProgressBar mFooterProgressBar;
    private final LinearLayout mHeaderView;
    private final TextView mHeaderTextView;
    private final ProgressBar mHeaderProgressBar;
    private LinearLayout mFooterView;
    /**
     * Set once by the subclass; the footer bar is built, and a pull up can start, only when this
     * is true.
     */
    private final boolean mHasFooter;
    /**
     * Height of each bar in pixels (50dp); half the finger travel must reach this value for a
     * release to trigger a refresh.
     */
    private final int mBarHeight;
    private final int mTouchSlop;
    /**
     * Y of the last ACTION_DOWN seen by onInterceptTouchEvent; every drag distance is measured
     * from it.
     */
    private float mDownY;
    /** 1 while the header is pulled, -1 the footer, 0 neither. */
    private int mPull;
    /** 1 while the header refreshes, -1 the footer, 0 neither. */
    private int mRefreshing;

    protected PullRefreshLayout(Context context, AttributeSet attrs, boolean hasFooter) {
        super(context, attrs);
        mHasFooter = hasFooter;
        mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = bar(context, "下拉刷新");
        mHeaderProgressBar = (ProgressBar) mHeaderView.getChildAt(0);
        mHeaderTextView = (TextView) mHeaderView.getChildAt(1);
        // The header is added before inflation, so it comes before the XML children;
        // onFinishInflate adds the footer after them.
        addView(mHeaderView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mHasFooter) {
            mFooterView = bar(getContext(), "上拉加载更多");
            mFooterProgressBar = (ProgressBar) mFooterView.getChildAt(0);
            mFooterTextView = (TextView) mFooterView.getChildAt(1);
            addView(mFooterView);
        }
    }

    /**
     * Child 0 is the spinner, hidden until a refresh starts, and child 1 is the label; the
     * getChildAt casts that follow a call to bar rely on this order.
     */
    private static LinearLayout bar(Context context, String text) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        pb.setVisibility(GONE);
        bar.addView(pb);
        TextView tv = new TextView(context);
        tv.setText(text);
        bar.addView(tv);
        return bar;
    }

    protected abstract void onHeaderRefresh();

    protected void onFooterRefresh() {
    }

    public void onHeaderRefreshComplete() {
        if (mRefreshing == 1) {
            mHeaderProgressBar.setVisibility(GONE);
            mHeaderTextView.setText("下拉刷新");
            reset();
        }
    }

    /**
     * Clears only the state and the scroll; the footer's spinner and label are left as they are.
     */
    public void onFooterRefreshComplete() {
        if (mRefreshing == -1) {
            reset();
        }
    }

    private void reset() {
        mRefreshing = 0;
        scrollTo(0, 0);
    }

    /** The header sits above the content and the footer below it; scrolling reveals them. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal measure pass, every child is remeasured exactly: the bars at mBarHeight
        // and every other child at the frame's full size, so the list fills the frame.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int h = c == mHeaderView || c == mFooterView ? mBarHeight : getMeasuredHeight();
            c.measure(w, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left, h = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            // The header sits at -mBarHeight and the footer at h, both outside the frame; with
            // mBarHeight 150, a scrollY of -150 shows the whole header.
            int y = c == mHeaderView ? -mBarHeight : c == mFooterView ? h : 0;
            c.layout(0, y, w, y + c.getMeasuredHeight());
        }
    }

    /**
     * Returns the first AdapterView child, or null; the bars are LinearLayouts and never match.
     */
    private AdapterView<?> content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                return (AdapterView<?>) getChildAt(i);
            }
        }
        return null;
    }

    /** Starts a pull when a drag past the touch slop goes down at the top or up at the end. */
    private void checkPull(MotionEvent e) {
        float dy = e.getY() - mDownY;
        AdapterView<?> list = content();
        // No pull starts while one is under way, while a refresh runs, without a list, or within
        // the touch slop.
        if (mPull != 0 || mRefreshing != 0 || list == null || Math.abs(dy) <= mTouchSlop) {
            return;
        }
        int n = list.getChildCount();
        // A header pull needs a downward drag with row 0 shown and its top not scrolled above the
        // list's top; an empty list always counts as at the top.
        if (dy > 0 && list.getFirstVisiblePosition() == 0 && (n == 0 || list.getChildAt(0).getTop() >= 0)) {
            mPull = 1;
        } else if (dy < 0 && mHasFooter && n > 0 && list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(n - 1).getBottom() <= list.getHeight()) {
            // Reached only for an upward drag on a list with a footer and rows, when the last
            // adapter item is visible and its bottom is within the list.
            mPull = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Each new touch clears any pull; returning true once mPull is set takes the rest of the
        // gesture away from the list.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
            mPull = 0;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            checkPull(e);
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming the down lets this view receive the rest of a gesture that no child took.
            return true;
        }
        // Events that arrive here directly, without interception, can still start a pull.
        checkPull(e);
        if (mPull == 0) {
            return true;
        }
        // Half the finger travel, positive for an upward drag. A finger moving from 200 to 500
        // gives -150, which counts as far when mBarHeight is 150.
        int y = (int) (mDownY - e.getY()) / 2;
        boolean far = Math.abs(y) >= mBarHeight;
        switch (e.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Clamped so a header pull never scrolls past 0 into the content and a footer pull
            // never scrolls above it.
            scrollTo(0, mPull > 0 ? Math.min(y, 0) : Math.max(y, 0));
            if (mPull > 0) {
                mHeaderTextView.setText(far ? "松开刷新" : "下拉刷新");
            } else {
                mFooterTextView.setText(far ? "松开加载" : "上拉加载更多");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A refresh starts only when the drag is far enough and still in the pull's own
            // direction: y < 0 for the header, y > 0 for the footer.
            if (far && (y < 0) == (mPull > 0)) {
                mRefreshing = mPull;
                // Keeps the bar fully shown, at scrollY -mBarHeight for the header and +mBarHeight
                // for the footer.
                scrollTo(0, -mPull * mBarHeight);
                if (mPull > 0) {
                    mHeaderProgressBar.setVisibility(VISIBLE);
                    mHeaderTextView.setText("正在刷新…");
                    onHeaderRefresh();
                } else {
                    mFooterProgressBar.setVisibility(VISIBLE);
                    mFooterTextView.setText("正在加载…");
                    onFooterRefresh();
                }
            } else {
                scrollTo(0, 0);
            }
            // The gesture is over; from here mRefreshing, not mPull, holds off new pulls.
            mPull = 0;
            break;
        }
        return true;
    }
}
