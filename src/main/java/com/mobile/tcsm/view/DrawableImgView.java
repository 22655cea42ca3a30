/*
 * Draws a horizontal wave across the view one pixel segment at a time. While moving, each draw
 * advances the phase and schedules the next redraw 50 ms later, so the animation runs until
 * StartMoveNow(false) makes the amplitude zero and stops the rescheduling.
 */
package com.mobile.tcsm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** The voice input wave: a sine line that moves while StartMoveNow(true) is in force, flat otherwise. */
public class DrawableImgView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mMoving;
    private float mPhase;

    public DrawableImgView(Context context) {
        super(context);
        mPaint.setColor(0xFF4FA0DF);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void StartMoveNow(boolean move) {
        mMoving = move;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        float amp = mMoving ? getHeight() / 3f : 0;
        float lastY = mid;
        for (int x = 1; x <= getWidth(); x++) {
            // x / 20 gives a wavelength of about 126 px (2π·20).
            float y = mid + amp * (float) Math.sin(x / 20f + mPhase);
            canvas.drawLine(x - 1, lastY, x, y, mPaint);
            lastY = y;
        }
        if (mMoving) {
            mPhase += 0.5f;
            postInvalidateDelayed(50);
        }
    }
}
