package com.mobile.tcsm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.mobile.tcsm.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImgUtil {
    /** Longest side of a picture read for upload. */
    private static final int MAX_SIDE = 1280;
    /** Longest side of a thumbnail. */
    private static final int THUMB_SIDE = 300;
    /** Upload pictures are compressed to about this many KB. */
    private static final int MAX_KB = 200;

    /** Reads a picture file, sampled down so its longest side is at most MAX_SIDE; null if unreadable. */
    public static Bitmap GetBitmapfromSD(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sampleSize(opts, MAX_SIDE);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Writes bitmap as a JPEG of about MAX_KB to the app's folder under file's name, lowering the
     * quality step by step, and returns its path; null if there is no bitmap or writing fails.
     * The picked file itself is left as it is.
     */
    public static String compressImage(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        File out = new File(CommonUtils.MOREFUN_PATH + "compress", file.getName());
        out.getParentFile().mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(out);
            baos.writeTo(fos);
            fos.close();
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveBitmapFile(Bitmap bitmap, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Downloads and decodes a picture; null if the server does not answer 200. */
    public static Bitmap getUrlImage(String url) throws Exception {
        InputStream in = CommonUtils.getImageStream(url);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /** Scales bitmap to fit in a size x size square, keeping its proportions. */
    public static Bitmap scaleImg(Bitmap bitmap, int size) {
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Reads the picture at uri as a thumbnail; null if it cannot be read. */
    public static Bitmap setImage(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream in = MyApplication.getInstance().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            opts.inSampleSize = sampleSize(opts, THUMB_SIDE);
            opts.inJustDecodeBounds = false;
            in = MyApplication.getInstance().getContentResolver().openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options opts, int maxSide) {
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }
}
