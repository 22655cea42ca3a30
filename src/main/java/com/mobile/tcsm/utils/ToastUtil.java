/*
 * Shows toasts: text only, text with an icon, icon only, or a plain system toast. The custom ones
 * are inflated from the toast layouts. The warning and success helpers are shortcuts that use text
 * size 16, a short duration and a fixed icon. Each call creates and shows a new Toast.
 */
package com.mobile.tcsm.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;

public class ToastUtil {
	/**
	 * 
	 * @param context
	 * @param message
	 *            提示内容
	 * @param txtSize
	 *            文本字体大小
	 * @param TimeKeep
	 *            短时=0；长时=1
	 */
	public static void showTextToast(Context context, String message,
			int txtSize, int TimeKeep) {

		// The toast layout must contain views with ids txt and img.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast, null);
		TextView txt = (TextView) view.findViewById(R.id.txt);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		// Hiding the image leaves a text-only toast in the shared layout.
		img.setVisibility(View.GONE);
		// The size is in sp, the default unit of setTextSize(float).
		txt.setTextSize(txtSize);
		txt.setText(message);
		Toast toast = new Toast(context);
		// TimeKeep goes straight to setDuration, so 0 is Toast.LENGTH_SHORT and 1 is
		// Toast.LENGTH_LONG.
		toast.setDuration(TimeKeep);
		toast.setView(view);
		// Centred vertically, then moved 100 px up.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, -100);
		toast.show();

	}
	/**
	 * 
	 * @param context
	 * @param message
	 *            提示内容
	 * @param txtSize
	 *            文本字体大小
	 * @param TimeKeep
	 *            短时=0；长时=1
	 */
	public static void showImageToast(Context context, String message,
			int txtSize, int TimeKeep,int Resid) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast, null);
		TextView txt = (TextView) view.findViewById(R.id.txt);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		// The icon is set as the view's background, so it stretches to the view's size.
		img.setBackgroundResource(Resid);
		txt.setTextSize(txtSize);
		txt.setText(message);
		Toast toast = new Toast(context);
		toast.setDuration(TimeKeep);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, -100);
		toast.show();

	}
	
	public static void showImageNoTextToast(Context context,int TimeKeep,int Resid) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_with_no_msg, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		img.setBackgroundResource(Resid);
		Toast toast = new Toast(context);
		toast.setDuration(TimeKeep);
		toast.setView(view);
		// FILL lets the icon-only toast cover the whole screen.
		toast.setGravity(Gravity.FILL, 0, 0);
		toast.show();

	}

	public static void showLocalToast(Context context, String message,
			int TimeKeep) {
		Toast t = Toast.makeText(context, message, TimeKeep);
		t.show();

	}

	public static void showToastWaring(Context context, String message) {
		showImageToast(context, message, 16, Toast.LENGTH_SHORT, R.drawable.warn);

	}

	public static void showToastSuccess(Context context, String message) {
		showImageToast(context, message, 16, Toast.LENGTH_SHORT, R.drawable.success);

	}
}
