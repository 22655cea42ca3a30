package com.k.app;

import java.util.Arrays;

/** Replaces the k library's Log: hands on to android.util.Log; the one-argument forms use tag "tcsm". */
public class Log {

    private static final String TAG = "tcsm";

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(tr), tr);
    }

    public static void printArray(String[] array) {
        i(Arrays.toString(array));
    }
}
