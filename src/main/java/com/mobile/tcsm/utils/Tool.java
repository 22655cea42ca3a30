package com.mobile.tcsm.utils;

import android.content.Context;
import android.webkit.URLUtil;

import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class Tool {
    private static final String OBJECTS = "tool_objects";

    /** True for null, an empty text, collection, map or array; false for anything else. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        return o.getClass().isArray() && Array.getLength(o) == 0;
    }

    /** The page after the `size` entries already loaded, pages counted from 1; a partial last page counts as loaded. */
    public static int getNextPageNum(int size, int pageSize) {
        return (size + pageSize - 1) / pageSize + 1;
    }

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    public static boolean isURL(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /** Epoch seconds written in the pattern, or the text as it is when it is no number. */
    public static String formatSeconds(String seconds, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (Exception e) {
            return seconds;
        }
    }

    /** Stores a JSON text under key; getObject reads it back as an object. */
    public static void saveObject(Context context, String json, String key) {
        context.getSharedPreferences(OBJECTS, Context.MODE_PRIVATE).edit().putString(key, json).commit();
    }

    /** The JSON stored under key parsed into prototype's class, or prototype itself if none is stored. */
    public static Object getObject(Context context, Object prototype, String key) {
        String json = context.getSharedPreferences(OBJECTS, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? prototype : new Gson().fromJson(json, prototype.getClass());
    }
}
