package com.way.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** Stands in for JazzyViewPager: a ViewPager with a choice of page transition effect. */
public class JazzyViewPager extends ViewPager {

    /** The effects offered; Standard is the plain slide. */
    public enum TransitionEffect {
        Standard
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // Standard: pages slide untransformed
        setPageTransformer(false, null);
    }
}
