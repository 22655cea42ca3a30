package com.k.File;

import android.os.Environment;

/** Replaces the k library's UtilFile: file locations. */
public class UtilFile {

    /** The external storage root, without a trailing separator. */
    public static String getSdPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
