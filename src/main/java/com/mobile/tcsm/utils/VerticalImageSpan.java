/*
 * getSize widens the line's font metrics so the image fits centred on the text's middle, and draw
 * shifts the drawable to that same middle; both use the paint's ascent and descent, so the two
 * stay in step.
 */
package com.mobile.tcsm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An ImageSpan centred on the text line instead of sitting on its baseline. */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // centre is the midpoint between ascent (negative) and descent, relative to the
            // baseline; ascent -30 and descent 8 give -11, so a 40 px image spans -31 to 9.
            int centre = (pfm.ascent + pfm.descent) / 2;
            fm.ascent = fm.top = Math.min(pfm.ascent, centre - rect.height() / 2);
            fm.descent = fm.bottom = Math.max(pfm.descent, centre + rect.height() / 2);
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        canvas.save();
        canvas.translate(x, y + (fm.ascent + fm.descent) / 2 - d.getBounds().height() / 2);
        d.draw(canvas);
        canvas.restore();
    }
}
