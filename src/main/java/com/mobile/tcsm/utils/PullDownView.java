/*
 * Builds a vertical layout holding a ListView whose header row shows the pull state and whose
 * footer row offers loading more. onTouch follows drags that start with the list at its top and,
 * past mReleaseDistance, calls onRefresh on release. A footer tap or, if enabled, an idle scroll
 * near the end calls onMore. mRefreshing and mLoadingMore block repeat requests until
 * RefreshComplete and notifyDidMore clear them on the main thread.
 */
package com.mobile.tcsm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-down-to-refresh and a "more" footer. The refresh header is the list's
 * first row, so item positions are one ahead of the data. RefreshComplete and notifyDidMore may be
 * called from any thread.
 */
public class PullDownView extends LinearLayout implements View.OnTouchListener, AbsListView.OnScrollListener {

    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }

    public TextView mFooterTextView;
    public View mFooterLoadingView;
    private final ListView mListView;
    private final TextView mHeaderTextView;
    private final View mFooterView;
    /**
     * Bound to the main looper, so completion calls made from other threads reach the views on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pull distance in pixels (60dp) beyond which a release starts a refresh.
     */
    private final int mReleaseDistance;
    private OnPullDownListener mListener;
    private boolean mHeaderEnabled = true, mAutoFetchMore, mRefreshing, mLoadingMore;
    private int mAutoFetchIndex;
    /**
     * Y of the touch where a pull began, or -1 while no pull is being followed.
     */
    private float mDownY = -1;

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = ActivityUtil.dip2px(context, 12);
        mReleaseDistance = ActivityUtil.dip2px(context, 60);

        FrameLayout header = new FrameLayout(context);
        mHeaderTextView = new TextView(context);
        mHeaderTextView.setGravity(Gravity.CENTER);
        mHeaderTextView.setPadding(0, pad, 0, pad);
        mHeaderTextView.setVisibility(GONE);
        header.addView(mHeaderTextView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, pad, 0, pad);
        mFooterLoadingView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterLoadingView.setVisibility(GONE);
        footer.addView(mFooterLoadingView);
        mFooterTextView = new TextView(context);
        mFooterTextView.setText("查看更多");
        footer.addView(mFooterTextView);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMore();
            }
        });
        // Wrapping footer in its own row lets setHideFooter hide the content with GONE while the
        // row stays registered as the list's footer.
        FrameLayout footerRow = new FrameLayout(context);
        footerRow.addView(footer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFooterView = footer;

        mListView = new ListView(context);
        mListView.addHeaderView(header, null, false);
        mListView.addFooterView(footerRow, null, false);
        mListView.setOnTouchListener(this);
        mListView.setOnScrollListener(this);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return mListView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mListener = listener;
    }

    /** With enable, scrolling to within index rows of the end asks for more. */
    public void enableAutoFetchMore(boolean enable, int index) {
        mAutoFetchMore = enable;
        mAutoFetchIndex = index;
    }

    public void setShowFooter() {
        mFooterView.setVisibility(VISIBLE);
    }

    public void setHideFooter() {
        mFooterView.setVisibility(GONE);
    }

    /** Turns pull-down refreshing off. */
    public void setHideHeader() {
        mHeaderEnabled = false;
        mHeaderTextView.setVisibility(GONE);
    }

    public void RefreshComplete() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                mHeaderTextView.setVisibility(GONE);
            }
        });
    }

    public void notifyDidMore() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingMore = false;
                mFooterLoadingView.setVisibility(GONE);
                mFooterTextView.setText("查看更多");
            }
        });
    }

    private void fetchMore() {
        // Ignored while a load is running, when there is no listener, or when the footer is
        // hidden, so hiding the footer also stops auto-fetching.
        if (mLoadingMore || mListener == null || mFooterView.getVisibility() != VISIBLE) {
            return;
        }
        mLoadingMore = true;
        mFooterLoadingView.setVisibility(VISIBLE);
        mFooterTextView.setText("加载中…");
        mListener.onMore();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mHeaderEnabled || mRefreshing || mListener == null) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A pull counts only from the list's top; otherwise -1 marks that nothing is being
            // followed.
            mDownY = atTop() ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            // A drag that began mid-list starts being followed from the point where the list
            // reaches its top.
            if (mDownY < 0 && atTop()) {
                mDownY = event.getY();
            }
            if (mDownY >= 0 && event.getY() > mDownY) {
                mHeaderTextView.setVisibility(VISIBLE);
                mHeaderTextView.setText(pulledFar(event) ? "松开刷新" : "下拉刷新");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A release past the threshold starts a refresh and keeps the header showing until
            // RefreshComplete; a shorter pull hides it again.
            if (mDownY >= 0 && pulledFar(event)) {
                mRefreshing = true;
                mHeaderTextView.setText("正在刷新…");
                mListener.onRefresh();
            } else {
                mHeaderTextView.setVisibility(GONE);
            }
            mDownY = -1;
            break;
        }
        // Returning false never consumes the touch, so the ListView keeps scrolling while the pull
        // is followed.
        return false;
    }

    private boolean pulledFar(MotionEvent event) {
        // If mReleaseDistance is 120 px, a release 121 px below mDownY counts as far enough, and
        // one 120 px below does not.
        return event.getY() - mDownY > mReleaseDistance;
    }

    private boolean atTop() {
        // The first row, the header, must be visible and its top not scrolled above the list's
        // edge; an empty list counts as being at the top.
        return mListView.getFirstVisiblePosition() == 0
                && (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops, the list holds more than the two added rows, and the
        // last visible position is within mAutoFetchIndex of the last row; with count 12 and index
        // 2, a last visible position of 9 or more fetches.
        if (mAutoFetchMore && scrollState == SCROLL_STATE_IDLE && view.getCount() > 2
                && view.getLastVisiblePosition() >= view.getCount() - 1 - mAutoFetchIndex) {
            fetchMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
