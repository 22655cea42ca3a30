package com.umeng.analytics;

import android.content.Context;

/** Stands in for Umeng analytics: a no-op, nothing is counted or sent. */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
