package com.mobile.tcsm.view;

import android.content.Context;
import android.util.AttributeSet;

/** Pull-down refresh around a list (the chat history). */
public class PullToRefreshView2 extends PullRefreshLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView2 view);
    }

    /** Set by the owner when there is nothing more to load. */
    public boolean isFinish;
    private OnHeaderRefreshListener mHeaderListener;

    public PullToRefreshView2(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    @Override
    protected void onHeaderRefresh() {
        if (mHeaderListener != null) {
            mHeaderListener.onHeaderRefresh(this);
        }
    }
}
