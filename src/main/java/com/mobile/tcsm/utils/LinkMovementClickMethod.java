/*
 * Passes a touch to LinkMovementMethod only when it lands on a ClickableSpan; otherwise it clears
 * the selection and reports the event as unhandled. getInstance_2 hands out one shared instance,
 * created on first use.
 */
package com.mobile.tcsm.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** Handles taps on links only; other taps go on to the view, so its own click still works. */
public class LinkMovementClickMethod extends LinkMovementMethod {
    private static LinkMovementClickMethod sInstance;

    public static LinkMovementClickMethod getInstance_2() {
        if (sInstance == null) {
            sInstance = new LinkMovementClickMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout != null) {
            // Converts the touch into layout coordinates by removing the padding and adding the
            // scroll, then finds the character offset under it.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            if (buffer.getSpans(off, off, ClickableSpan.class).length > 0) {
                return super.onTouchEvent(widget, buffer, event);
            }
        }
        Selection.removeSelection(buffer);
        return false;
    }
}
