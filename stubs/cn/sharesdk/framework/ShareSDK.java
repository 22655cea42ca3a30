package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stands in for ShareSDK: nothing leaves the machine. Every share is recorded in {@link #shared}
 * (its params by key, e.g. "text", "title", "url", "imagePath", plus "platform", the platform's
 * name) for tests and the start to read.
 */
public class ShareSDK {

    public static final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();

    /** No keys to load and no server to reach: nothing to set up. */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
