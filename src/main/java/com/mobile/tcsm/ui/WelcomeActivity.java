/*
 * Routes the user from a launch screen according to stored preferences. If isFirstRun is missing
 * or true, it goes straight to LoginActivity with need_create set. Otherwise it shows the welcome
 * layout and, after one second, picks the next screen based on whether a splash image exists on
 * external storage and whether a user id is saved. Every path finishes this activity after
 * starting the next one.
 */
package com.mobile.tcsm.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.html5.BusinessSplashActivity;
import com.mobile.tcsm.utils.CommonMethod;

import java.io.File;

public class WelcomeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Log.i("");
	    
	    super.onCreate(savedInstanceState);
	    getIntent().getBooleanExtra("isLogin", false);
		CommonMethod.getIsAutoLoginSavedData(this);
	    SharedPreferences prf = getSharedPreferences("share", MODE_PRIVATE);
	    boolean isFirstRun = prf.getBoolean("isFirstRun", true);
	    if(!isFirstRun){
	    	setContentView(R.layout.welcome_layout);
	        // Waits 1000 ms; finish is called inside the runnable, so the welcome layout stays
	        // visible until the next screen starts.
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
					File file = new File(Environment.getExternalStorageDirectory()
							+ "/TCSM_IMG/", "bussinessSplash.jpg");
					if(file.exists()){
						SharedPreferences  setting = getSharedPreferences("loginMsgSettings", MODE_PRIVATE);
						String  user_id = setting.getString("user_id", null);
						// A null or empty user_id counts as logged out and leads to the main tabs,
						// even when the splash image exists.
						if(user_id == null || "".equals(user_id)){
							Intent intent = new Intent();
					        intent.setClass(WelcomeActivity.this, TabsMainActivity.class);
					        startActivity(intent);
						}else{
							Intent intent = new Intent();
					        intent.setClass(WelcomeActivity.this, BusinessSplashActivity.class);
					        startActivity(intent);
						}
					}else{
	                     Intent intent = new Intent();
	                     intent.setClass(WelcomeActivity.this, TabsMainActivity.class);
	                     startActivity(intent);
					}
					finish();
	            }
	        }, 1000);
	    }else{
	    	Intent in = new Intent(WelcomeActivity.this, LoginActivity.class);
	    	// RegisterVisitorActivity reads this same extra to decide whether to open the main
	    	// tabs after a successful submit.
	    	in.putExtra("need_create", true);
			startActivity(in);
	    	finish();
	    }
	}
}
