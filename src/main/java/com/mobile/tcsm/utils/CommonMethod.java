/*
 * Reads the auto-login flag from the private tcsm_settings preferences; if the key was never
 * written, the result is true.
 */
package com.mobile.tcsm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class CommonMethod {
	/**
	 * 根据设置是否自动登录
	 */
	   public static boolean getIsAutoLoginSavedData(Context c){		      
	    	SharedPreferences preference = c.getSharedPreferences("tcsm_settings", Activity.MODE_PRIVATE);
	    	boolean if_autologin = preference.getBoolean("autologin", true); 
	    	return if_autologin;
	    }   
}
