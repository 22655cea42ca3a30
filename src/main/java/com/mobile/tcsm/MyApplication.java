/*
 * Application subclass that holds process-wide state. It publishes itself as a static singleton,
 * creates the FinalDb database and configures Universal Image Loader. It also starts MobileService
 * and copies the launcher icon into the image directory, each on its own background thread. Public
 * fields carry image-editing state between screens, and initImgData resets them. Login details are
 * read from the loginMsgSettings preferences on each call. Industry and city lists are parsed from
 * asset XML on first request and then cached.
 */
package com.mobile.tcsm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.calvania.samecitybusiness.organization.R;
import com.k.File.UtilAssets;
import com.mobile.tcsm.common.Constants;
import com.mobile.tcsm.jsonbean.AboutCommunity;
import com.mobile.tcsm.jsonbean.ActivitDetail;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.ProductDetail;
import com.mobile.tcsm.services.MobileService;
import com.mobile.tcsm.utils.CommonUtils;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalDb;

public class MyApplication extends Application
{
	public boolean isSaveState = false;
	public boolean isUpdate = false;

	public boolean isFirstLoad = false;
	
	public ArrayList<File> imgFiles = null;
	public String imgDir = null;
	public String logoPath = null;
	public int updatePosition = -1;
	public int currentType;
	public ArrayList<String> listBitmap = null;
	public ArrayList<String> image_ids = null;
	public File cameraImgFile = null;
	public ProductDetail.DataActivity.images[] allimg = null;
	public ActivitDetail.DataActivity.img[] huodongEditImgs = null;
	public AboutCommunity.AboutData.ShowImgs[] editCommunityImgs = null;
	public Bundle bundle = null;
	
	public int initNum = 0;

	private FinalDb db;
	
	private boolean isDownload;
	private String apkurl;
	
	public boolean isDownload()
	{
		return isDownload;
	}
	
	public void setDownload(boolean isDownload)
	{
		this.isDownload = isDownload;
	}
	
	public String getApkurl()
	{
		return apkurl;
	}

	public void setApkurl(String apkurl)
	{
		this.apkurl = apkurl;
	}

	/**
	 * 获得数据库
	 * @return
	 */
	public FinalDb getDb() {
		// Creates the database only if db is still null; onCreate normally sets it first, so this
		// branch is usually skipped.
		if (db == null) {
			db = FinalDb.create(this, "/mnt/sdcard/", 
					"tcsm.db", false, 1, null);
		}
		return db;
	}
	
	/**
	 * 从SharedPreferences获取用户的id
	 * @return
	 */
	public String getUser_id() {
		SharedPreferences setting = getSharedPreferences("loginMsgSettings", Activity.MODE_PRIVATE);
		// Returns null when no user id has been stored.
		String user_id = setting.getString("user_id", null);
		return user_id;
	}
	
	/**
	 * 从SharedPreferences获取用户的name
	 * @return
	 */
	public String getUserName() {
		SharedPreferences setting = getSharedPreferences("loginMsgSettings", Activity.MODE_PRIVATE);
		String name = setting.getString("user_name", "defaultname");
		return name;
	}
	/**
	 * 从SharedPreferences获取用户的社区ID
	 * @return
	 */
	public String getCommunityId() {
		SharedPreferences setting = getSharedPreferences("loginMsgSettings", Activity.MODE_PRIVATE);
		// Returns "-1" when no community id has been stored.
		String community_id = setting.getString("community_id", "-1");
		return community_id;
	}

	public static MyApplication getInstance()
	{
		// Null until onCreate has run.
		return instance;
	}
	
	private static MyApplication instance;
	
	public static final boolean isDebug = true;
	
	static ExecutorService singleThreadExecutor = null;
	
	public static ExecutorService getThreadPoolSingle()
	{
		if (singleThreadExecutor == null)
		{
			// Created lazily on first call; its single thread runs submitted tasks one at a time,
			// in the order they were submitted.
			singleThreadExecutor = Executors.newSingleThreadExecutor();
		}
		
		return singleThreadExecutor;
		
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first so that code started later in onCreate, and anything that runs after it, can
		// reach the application through getInstance.
		instance = this;
		// 实例化数据库
		db = FinalDb.create(this, "tcsm.db", false, 1, null);
		
		/**
		 * 显示的图片配置
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(getApplicationContext().getResources().getDrawable(R.drawable.morentu))
				// 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(10))
				// 设置成圆角图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 图片的解码模式
				.resetViewBeforeLoading(true).build();
		
		// Directory under CommonUtils.MOREFUN_PATH for the image disk cache; the files in it are
		// named by the MD5 of each image URI.
		File cacheDir = new File(CommonUtils.MOREFUN_PATH + "avatar");
		
		/**
		 * 使用ImageLoader ImageLoaderConfiguration
		 */
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				// default = device screen dimensions
				.diskCacheExtraOptions(480, 800, null)
				// Can slow ImageLoader, use it carefully (Better don't use it)
				.threadPoolSize(3)
				// default 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置配置的执行的优先级
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options)
				.diskCacheSize(50 * 1024 * 1024)
				// 50 Mb sd卡(本地)缓存的最大值
				.diskCache(new UnlimitedDiscCache(cacheDir))
				// default 设置缓存的路径
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 20 * 1000)).writeDebugLogs() // Remove for release app
				.build();
		// Three loader threads run at priority NORM_PRIORITY - 2 = 3 and serve the newest requests
		// first (LIFO). Connect and read timeouts are 5 000 ms and 20 000 ms. The disk size
		// setting works out to 50 * 1024 * 1024 = 52 428 800 bytes. init must run before any
		// ImageLoader display call.
		ImageLoader.getInstance().init(config);
		
		new Thread()
		{
			public void run()
			{
				super.run();
				// Starts the service from a worker thread. For the short time before it is
				// running, BaseFragment.exeRequest finds a null instance and skips requests.
				startService();
			}
		}.start();
		copyIconToSDAsync();
	}
	
	private void copyIconToSDAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Copies the launcher icon out of assets into the image directory so that it
				// exists as a plain file.
				UtilAssets.copyFileFromAssets(getApplicationContext(), "ic_launcher.png", Constants.imgPathDirName, "ic_launcher.png");
			}
		}).start();
	}

	private void startService()
	{
		Intent intent = new Intent();
		intent.setClass(this, MobileService.class);
		startService(intent);
	}
	
	private ArrayList<Industry> alllevel;
	private ArrayList<Industry> newalllevel;
	private ArrayList<Industry> allcity;
	
	public ArrayList<Industry> getAlllevel()
	{
		// If reading or parsing fails, the field stays null and null is returned; the next call
		// tries again.
		if (alllevel == null)
		{
			try
			{
				alllevel = MyXmlSerializer.readXml(this, getResources().getAssets().open("all.xml"));
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		return alllevel;
		
	}
	
	/**
	 * Same lazy, retry-on-null pattern as getAlllevel, reading newhangye.xml.
	 */
	public ArrayList<Industry> getNewalllevel()
	{
		if (newalllevel == null)
		{
			try
			{
				newalllevel = MyXmlSerializer.readXml(this, getResources().getAssets().open("newhangye.xml"));
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		return newalllevel;
		
	}
	
	/**
	 * Same lazy, retry-on-null pattern, reading citys.xml.
	 */
	public ArrayList<Industry> getAllcity()
	{
		if (allcity == null)
		{
			try
			{
				allcity = MyXmlSerializer.readXml(this, getResources().getAssets().open("citys.xml"));
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		return allcity;
	}

	/**
	 * Resets the shared image-editing fields before a new edit session; imgDir, cameraImgFile and
	 * bundle keep their values.
	 */
	public void initImgData() {
		isSaveState = false;
		imgFiles = null;
		isUpdate = false;
		listBitmap = null;
		updatePosition = -1;
		allimg = null;
		image_ids = null;
		isFirstLoad = false;
		huodongEditImgs = null;
		logoPath = null;
		currentType = 0;
		editCommunityImgs = null;
		
		initNum = 0;
	}
	
}
