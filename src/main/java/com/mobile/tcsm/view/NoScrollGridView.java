package com.mobile.tcsm.view;

import android.content.Context;
import android.util.AttributeSet;

/** A GridView as tall as all its rows, for use inside a scrolling parent (as MyGridView). */
public class NoScrollGridView extends MyGridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
