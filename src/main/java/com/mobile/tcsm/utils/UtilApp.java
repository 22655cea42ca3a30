/*
 * Opens the image pager screen and loads remote images into ImageViews through Universal Image
 * Loader. ImageLoader must be initialised before the two load methods are called.
 */
package com.mobile.tcsm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.ui.businessmess.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class UtilApp {

	/**
	 * 跳转到图片浏览界面
	 * 
	 * @param context
	 * @param index
	 * @param imagesList
	 */
	public static void jumpToImageBrower(Activity context, int index,
			String[] imagesList) {
		// 使用自己的图片浏览模块
		Log.printArray(imagesList);
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// NEW_TASK is added to the intent before the pager is started.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The pager receives the URL array under image_urls and the starting position under
		// image_index.
		intent.putExtra("image_urls", imagesList);
		intent.putExtra("image_index", index);
		context.startActivity(intent);
	}

	/**
	 * @Description 加载图片
	 * @param context
	 * @param url
	 * @param view
	 * @param scaleType
	 */
	public static void loadImg(Context context, String url, ImageView view,
			ImageView.ScaleType scaleType) {
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.friends_sends_pictures_no)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		// The view must already have layout params, because lp is changed and set again below.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		ImageLoader.getInstance().displayImage(url, view, options);
		if (null == scaleType) {
			// A null scaleType falls back to FIT_START.
			view.setScaleType(ImageView.ScaleType.FIT_START);
		} else {
			view.setScaleType(scaleType);
		}
		// Three 60 dp cells plus two 3 dp gaps, with height at two thirds of width. Example: if
		// dip2px gives 120 and 6, width is 372 and height is 248.
		lp.width = ActivityUtil.dip2px(context, 60.0f) * 3 + ActivityUtil.dip2px(context, 3.0f) * 2;
		lp.height = (lp.width * 2)/3 ;
		view.setLayoutParams(lp);
	}

	public static void loadIndicatorImg(Context context, String url,
			ImageView view) {
		// No memory cache and no loading placeholder; the view keeps its previous image until the
		// new one arrives.
		DisplayImageOptions options;
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.build();
		view.getLayoutParams();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
