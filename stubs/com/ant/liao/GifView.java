package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stands in for the GifView widget; the app only declares a field of this type and calls nothing on it. */
public class GifView extends View {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
