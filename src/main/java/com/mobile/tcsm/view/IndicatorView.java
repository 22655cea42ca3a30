/*
 * setPointCount rebuilds the row with count square views 8 dp wide, spaced by half a dot, then
 * marks the first. setSelectedPosition repaints every dot with a new oval drawable, blue for the
 * position and grey otherwise.
 */
package com.mobile.tcsm.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** A row of dots for a pager: one per page, the current one highlighted. */
public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setPointCount(Context context, int count) {
        removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(context), lp);
        }
        // With count 0 there are no children, so this does nothing.
        setSelectedPosition(0);
    }

    /**
     * A position outside 0 to count-1 leaves every dot grey.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFF4FA0DF : 0xFFCCCCCC);
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}
