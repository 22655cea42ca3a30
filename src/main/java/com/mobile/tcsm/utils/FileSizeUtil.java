package com.mobile.tcsm.utils;

import java.io.File;

public class FileSizeUtil {

    /** Size of a file, or of a folder with everything in it, as text such as "1.5 M". */
    public static String getAutoFileOrFilesSize(String filePath) {
        return CommonUtils.FormetFileSize(sizeOf(new File(filePath)));
    }

    private static long sizeOf(File f) {
        File[] children = f.listFiles();
        if (children == null) {
            return f.length();
        }
        long size = 0;
        for (File c : children) {
            size += sizeOf(c);
        }
        return size;
    }
}
