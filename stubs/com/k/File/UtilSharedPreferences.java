package com.k.File;

import android.content.Context;

/** Replaces the k library's UtilSharedPreferences: string settings in one preferences file. */
public class UtilSharedPreferences {

    private static final String FILE = "share_data";

    public static void setParam(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getParam(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
