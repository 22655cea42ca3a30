/*
 * Draws a pill-shaped track, green when checked and grey when not, with a white knob at the right
 * or left end. A click runs performClick, which toggles the state, calls the listener with the new
 * state, and then runs the normal click handling. setChecked and toggle only change the state and
 * redraw.
 */
package com.mobile.tcsm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/** An on/off switch. A tap toggles it and tells the listener; setChecked does not. */
public class WiperSwitch extends View implements Checkable {

    public interface OnChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnChangedListener mListener;

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        if (mListener != null) {
            mListener.OnChanged(this, mChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 52dp by 30dp, reduced or overridden by the parent's spec through resolveSize.
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? 0xFF4CAF50 : 0xFFBDBDBD);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        // The knob radius is r - 3, so a 3px rim of the track shows around it; its centre sits r
        // from the chosen end, and r is half the height.
        canvas.drawCircle(mChecked ? w - r : r, r, r - 3, mPaint);
    }
}
