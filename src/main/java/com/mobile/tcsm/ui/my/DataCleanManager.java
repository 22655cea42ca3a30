package com.mobile.tcsm.ui.my;

import android.content.Context;

import java.io.File;

/**
 * Clears cached files: the app's internal and external cache folders and the given folders.
 * Databases and settings stay, so the login and the contacts survive a cache clean.
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context, String... filePath) {
		deleteFilesIn(context.getCacheDir());
		deleteFilesIn(context.getExternalCacheDir());
		for (String path : filePath) {
			deleteFilesIn(new File(path));
		}
	}

	/** Deletes what the folder holds; the folder itself stays. */
	private static void deleteFilesIn(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteFilesIn(f);
			f.delete();
		}
	}
}
