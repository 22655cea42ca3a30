/*
 * Blurs a bitmap in two passes of blur: along each row from pix into tmp, then along each column
 * from tmp back into pix, which is then written into the bitmap.
 */
package com.mobile.tcsm.utils;

import android.graphics.Bitmap;

/** Box blur in software, for devices without ScriptIntrinsicBlur. */
public class FastBlur {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blur(pix, tmp, w, h, radius, 1, w); // rows
        // Swapping len and lines and the two strides makes this pass read tmp as columns: step w
        // moves down one row, and lineStep 1 moves to the next column.
        blur(tmp, pix, h, w, radius, w, 1); // columns
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel of `lines` lines of `len` pixels over its neighbours within r. */
    private static void blur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line ends, so n counts only real neighbours; with r
                // = 2, pixel 0 averages pixels 0 to 2 and n is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
