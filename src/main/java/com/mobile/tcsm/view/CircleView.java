/*
 * Draws a filled, centred circle with the largest diameter the view's shorter side allows, before
 * the TextView draws its text, so the text lies on top.
 */
package com.mobile.tcsm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A letter avatar: its text centred on a filled circle. */
public class CircleView extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF4FA0DF);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100 x 60 view the circle has radius 30 around (50, 30).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
        super.onDraw(canvas);
    }
}
