/*
 * Static helpers for activities: hiding the title bar, recording the screen width, converting dp
 * to pixels, checking external storage and showing short toasts.
 */
package com.mobile.tcsm.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

public class ActivityUtil {
    /** Screen width in px, set by initScreenData. */
    public static int SCREEN_WIDTH;

    public static void noTitleBar(Activity activity) {
        // Must be called before the activity sets its content view, or the platform throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void initScreenData(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stays 0 until initScreenData has run.
        SCREEN_WIDTH = dm.widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 1.33
        // gives 13.3 + 0.5, truncated to 13.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean Has_SDcard() {
        // True only when storage is mounted read-write; the read-only state returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** External storage root, without a trailing separator. */
    public static String getSdPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void ShowToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
