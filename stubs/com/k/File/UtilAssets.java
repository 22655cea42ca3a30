package com.k.File;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Replaces the k library's UtilAssets: copying assets out to storage. */
public class UtilAssets {

    /** Copies asset to getSdPath()+dir+fileName, making the folder; true when copied. */
    public static boolean copyFileFromAssets(Context context, String asset, String dir, String fileName) {
        File target = new File(UtilFile.getSdPath() + dir, fileName);
        target.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(asset);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1;) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
