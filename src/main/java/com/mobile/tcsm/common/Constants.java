package com.mobile.tcsm.common;

import android.graphics.Typeface;

public class Constants {
    /** Folder under the external storage root for the app's pictures; starts and ends with "/". */
    public static final String imgPathDirName = "/TCSM_IMG/";
    /** Typeface set on the tab pages' texts; null keeps the default. */
    public static Typeface tf;
}
