/*
 * Static helpers that read the app's version, download images over HTTP, save and load bitmaps,
 * and format storage sizes. Bitmaps go either under MOREFUN_PATH on external storage or into
 * app-private files. getBigSizeUrlImage opens a new stream from getImageStream for each of its two
 * decoding passes. GetBitmapFromData decodes through getBigSizePicFromSDCard, and getSDAllSize
 * formats its result with FormetFileSize. The only shared value is the constant root path; there
 * is no mutable state.
 */
package com.mobile.tcsm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonUtils {
	/**
	 * Root folder on external storage. The save and load helpers append relative paths straight
	 * onto it, which is why it ends in a slash.
	 */
	public static final String MOREFUN_PATH = Environment
			.getExternalStorageDirectory() + "/TCSMData/";
	public static String getAppVersionName(Context context) {
		// Stays "" if the package lookup throws. An empty or null versionName also returns "".
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("Exception", e);
		}
		return versionName;
	}
	public static int getAppVersionCode(Context context) {
		// Stays 1 if the package lookup throws.
		int versionCode = 1;
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			Log.e("Exception", e);
		}
		Log.v("hl", "当前版本号="+versionCode);
		return versionCode;
	}
	public static void saveBitmap(Bitmap bm, String folderName, String fileName)
			throws IOException {
		File dirFile = new File(MOREFUN_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the final level, so the external storage root must already exist.
			dirFile.mkdir();
		}

		// The file lands at MOREFUN_PATH/folderName/fileName. Its parent is created below with a
		// single mkdir, so folderName may add only one new directory level.
		File myCaptureFile = new File(MOREFUN_PATH + folderName + "/" + fileName);
		File foldFile = myCaptureFile.getParentFile();

		if (!foldFile.exists()) {
			foldFile.mkdir();
		}

		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.flush();
		bos.close();

	}
	public static Bitmap getBigSizeUrlImage(String path,int howbig)throws Exception 
	{		
			 BitmapFactory.Options options = new BitmapFactory.Options();
			 // The first pass reads only the image size and returns no bitmap. That pass consumes
			 // the stream, so a second download is opened for the real decode.
			 options.inJustDecodeBounds = true;
			 BitmapFactory.decodeStream(CommonUtils.getImageStream(path),null,options);	
			 options.inJustDecodeBounds = false;		  
			 // Example: outHeight 1800 and howbig 600 give a sample size of 3; the decoder may
			 // round this to a power of two. An image shorter than howbig gives 0, which is raised
			 // to 1 (full size).
			 int be = (int)(options.outHeight / (float)howbig);
			 if (be <= 0) be = 1;
			 options.inSampleSize = be;	 
			 return BitmapFactory.decodeStream(CommonUtils.getImageStream(path),null,options); 
	 
	}
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000); // 设置超时的时间为5秒
		conn.setRequestMethod("GET"); // 设置请求的方式
		// The stream is opened before the status is read, so a status of 400 or more is thrown as
		// an IOException here. Other non-200 codes return null.
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return readStream(inStream); // 得到该网页的字节数组数据
		}
		return null;
	}

	/**
	 * Returns null for any status other than 200. BitmapFactory.decodeStream then returns null for
	 * that null stream.
	 */
	public static InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000); // 设置超时的时间为5秒
		conn.setRequestMethod("GET"); // 设置请求的方式
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream(); // 得到该网页的输入流
		}
		return null;
	}

	/**
	 * Copies in 1 KB chunks until end of stream, then closes both streams, so the caller's stream
	 * cannot be reused.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	
	public static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The product is taken in double so that a large card cannot overflow int. Example:
        // 1,000,000 blocks × 4096 bytes is 4,096,000,000 bytes, which gives 3906 MB after
        // truncation.
        double sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize()) / (1024*1024); 
        return (int) sdFreeMB;
	}
	
	// 更改文件时间
	public static void updateFileTime(String dir, String fileName) {
	    File file = new File(dir, fileName);
	    long newModifiedTime = System.currentTimeMillis();
	    // If the file does not exist, setLastModified returns false, and that result is ignored.
	    file.setLastModified(newModifiedTime);
	}

	 
		    
	 /**
	  * path is relative to MOREFUN_PATH, for example folderName + "/" + fileName as written by
	  * saveBitmap. Returns null if the file is missing or cannot be decoded.
	  */
	 public static Bitmap GetBitmapfromSD(String path){
		    Bitmap bitmap = null;
		    File mfile = new File(MOREFUN_PATH + path);//打开指定目录下的指定名称的文件
		    if(mfile.exists()){//检查此文件或目录(文件或文件夹)是否存在
		    	bitmap = BitmapFactory.decodeFile(mfile.getPath());
			}
			return bitmap;
	 }
	
	 public static void SaveBitmapToData(Context context,Bitmap bitmap, String filename) throws IOException{   
	     // MODE_PRIVATE is private app storage and replaces any existing file of that name.
	     FileOutputStream outStream = context.openFileOutput(filename,Context.MODE_PRIVATE);
	     bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	     outStream.close();
	        
	 }
	 /**
	  * Loads a file from the app's private files directory, downsampled toward a height of about
	  * 600 px. FileNotFoundException comes from openFileInput.
	  */
	 public static Bitmap GetBitmapFromData(Context context,String filename) throws FileNotFoundException{
		    Bitmap bitmap = null;
		    File file = new File(context.getFilesDir(), filename);
		    Log.e("\ufffd\u013c\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd", file.exists()+"");
		    if(file.exists()){	
			    	context.openFileInput(filename);
			    	bitmap = getBigSizePicFromSDCard(file.getPath(), 600);
			}
			return bitmap;
	 }
	 /** 
	    * 格式化单位 
	    *  
	    * @param size 
	    * @return 
	    */ 
	   public static String FormetFileSize(double size) {
	       String fileSizeString = ""; 
	       // Thresholds use binary units, and the value is truncated (not rounded) to one decimal.
	       // Example: 1500 bytes gives 1500/1024 = 1.46, times 10 = 14, so the result is "1.4 K".
	       if (size < 1024) {  
	           fileSizeString = (int)(size * 10)/10.0 + " B";  
	       } else if (size < 1048576) {  
	           fileSizeString = (int)(( size/ 1024) * 10)/10.0 + " K";  
	       } else if (size <  (1024 * 1024 * 1024)) {  
	           fileSizeString = (int)((size / (1024 * 1024)) * 10)/10.0 + " M";  
	       } else {  
	           fileSizeString = (int)((size / (1024 * 1024 * 1024)) * 10)/10.0 + " G";  
	       }  
	       return fileSizeString;  
	   }
	   
	   /** 
	    * 取得文件扩展名 
	    *  
	    * @param f 
	    * @return 
	    */  
	   public static String getFileEx(File f) {  
		         
		 	String str = f.getName();
		 	int start = str.lastIndexOf('.');
			int end = str.length();
			// Takes the text after the last dot, so "a.tar.gz" gives "gz". With no dot, start is
			// -1 and substring returns the whole name, which is then replaced by "".
			String ex = str.substring(start + 1, end);
			if(start == -1)
				ex = "";
			return ex;
		}  
	   
	   public static String getSDAllSize(File path) { 
		   StatFs sf = new StatFs(path.getPath()); 
		    long blockSize = sf.getBlockSize(); 
		    long blockCount = sf.getBlockCount(); 
		    // Total capacity of the file system that holds path, not its free space. Computed in
		    // long to avoid overflow.
		    long allSize = blockCount*blockSize; 
		    return FormetFileSize(allSize); 
		} 
		
	   
	   
		/**
		 * Works like getBigSizeUrlImage but reads a local file. If the full decode runs out of
		 * memory, it retries with a target 50 px smaller, which can raise the sample size.
		 * Example: a height of 2400 with a target of 600 gives 4.
		 */
		public static Bitmap getBigSizePicFromSDCard(String path,int howbig)
		 {		
			 BitmapFactory.Options options = new BitmapFactory.Options();
			 options.inJustDecodeBounds = true;
			 // This bounds-only pass returns null; only options is filled in.
			 Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			 options.inJustDecodeBounds = false; 
			 int be = (int)(options.outHeight / (float)howbig);
			 if (be <= 0) be = 1;
			 options.inSampleSize = be;	
			 try {
		    	bitmap = BitmapFactory.decodeFile(path, options);			
			 } catch (OutOfMemoryError e) {
			   bitmap = getBigSizePicFromSDCard(path,howbig-50);
			 }
			 return bitmap;
		 
		}
		
	
	 /**
	     * 用错误代码换取资源ID
	     * @param errorCode
	     * @return int
	     */
	    public static int getErrorCodeResID(String errorCode){
	    	
	    	// Codes "1" to "10" map to their own strings. Any other value, including null, maps to
	    	// errorcode_other.
	    	if ("1".equals(errorCode)) {
				return R.string.errorcode_1;
			} else if ("2".equals(errorCode)) {
				return R.string.errorcode_2;
			} else if ("3".equals(errorCode)) {
				return R.string.errorcode_3;
			} else if ("4".equals(errorCode)) {
				return R.string.errorcode_4;
			} else if ("5".equals(errorCode)) {
				return R.string.errorcode_5;
			} else if ("6".equals(errorCode)) {
				return R.string.errorcode_6;
			}else if ("7".equals(errorCode)) {
				return R.string.errorcode_7;
			}else if ("8".equals(errorCode)) {
				return R.string.errorcode_8;
			}else if ("9".equals(errorCode)) {
				return R.string.errorcode_9;
			}else if ("10".equals(errorCode)) {
				return R.string.errorcode_10;
			}else {
				return R.string.errorcode_other;
			}
	    	
	    }
	    
	    
	
}
