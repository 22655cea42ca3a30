package com.lee.volley;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Turns a server timestamp in seconds into a short, relative Chinese time label.
 */
public class ConvertTime {
	
	@SuppressLint("SimpleDateFormat")
	public static String FromTimestampToDay(String timestamp) {
		// Appending "000" turns seconds into milliseconds, so the input must be whole seconds with
		// no fraction.
		long timestamp_int = Long.parseLong(timestamp + "000");
		// Day difference compares whole 86,400,000 ms days since the epoch, each time shifted by the
		// device's zone offset, so it measures calendar days counted from local midnight.
		TimeZone tz = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		long days = (now + tz.getOffset(now)) / (1000 * 60 * 60 * 24) - (timestamp_int + tz.getOffset(timestamp_int)) / (1000 * 60 * 60 * 24);
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 设置日期格式
		String format_date = df.format(timestamp_int);
		if (days == 0) {
			// "yyyy年MM月dd日 " is 12 characters, so index 12 starts at "HH:mm". Index 5 below skips
			// the 5-character "yyyy年".
			format_date = format_date.substring(12, format_date.length());
		} else if (days == 1) {
			format_date = "昨天 " + format_date.substring(12, format_date.length());
		} else if (days == 2) {
			format_date = "前天 " + format_date.substring(12, format_date.length());
		}else{
			format_date = format_date.substring(5, format_date.length());
		}
		return format_date;
	}

}
