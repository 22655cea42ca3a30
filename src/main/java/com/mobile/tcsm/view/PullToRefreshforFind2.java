/*
 * Passes the base layout's header and footer refreshes on to two optional listeners, each given
 * this view so the caller can end the refresh with onHeaderRefreshComplete or
 * onFooterRefreshComplete. Passing true builds the footer bar, which enables the pull up at the
 * list's end. Without a listener, a released pull still keeps the bar shown until its complete
 * call.
 */
package com.mobile.tcsm.view;

import android.content.Context;
import android.util.AttributeSet;

/** Pull-down refresh and pull-up "more" around a list (the business circle feeds). */
public class PullToRefreshforFind2 extends PullRefreshLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshforFind2 view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshforFind2 view);
    }

    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;

    public PullToRefreshforFind2(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mFooterListener = listener;
    }

    @Override
    protected void onHeaderRefresh() {
        if (mHeaderListener != null) {
            mHeaderListener.onHeaderRefresh(this);
        }
    }

    @Override
    protected void onFooterRefresh() {
        if (mFooterListener != null) {
            mFooterListener.onFooterRefresh(this);
        }
    }
}
