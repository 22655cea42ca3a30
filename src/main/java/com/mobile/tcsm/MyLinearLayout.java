/*
 * Compares each height change of the layout with a 100 dp threshold and reports a large shrink as
 * the keyboard showing and a large growth as it hiding.
 */
package com.mobile.tcsm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A root layout that tells when the soft keyboard opens or closes, from the window resizing for it. */
public class MyLinearLayout extends LinearLayout {

    public interface OnSoftKeyboardListener {
        void onShown();

        void onHidden();
    }

    private OnSoftKeyboardListener mListener;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int keyboard = (int) (100 * getResources().getDisplayMetrics().density);
        // The first layout (old height 0) and width changes such as rotation are ignored, and
        // nothing is reported while no listener is set.
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // Example at density 2: the threshold is 200 px, so a drop from 1800 to 1000 px reports
        // shown, the reverse reports hidden, and smaller changes report nothing.
        if (oldh - h > keyboard) {
            mListener.onShown();
        } else if (h - oldh > keyboard) {
            mListener.onHidden();
        }
    }
}
