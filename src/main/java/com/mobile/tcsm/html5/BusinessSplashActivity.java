/*
 * Shows a splash image read from a file on external storage, then after a two-second delay opens
 * the main tabbed screen and finishes itself. Because it finishes, pressing Back on the main
 * screen does not return to the splash.
 */
package com.mobile.tcsm.html5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.ui.TabsMainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BusinessSplashActivity extends Activity {
	private ImageView iv_splash;
	private String img_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_splash);
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		
		img_url = "http://203.0.113.10:8085/api/images/shimg/mao.jpg";
		// The image is looked up as bussinessSplash.jpg inside the TCSM_IMG folder of external
		// storage. If the file is absent, opening it throws FileNotFoundException, which is
		// printed, and the view keeps whatever its layout defines.
		File file = new File(Environment.getExternalStorageDirectory() + "/TCSM_IMG/" ,"bussinessSplash.jpg");  
	
	    if(file != null){  
	    	InputStream is;
			try {
				is = new FileInputStream(file);
				// BitmapFactory.decodeStream returns null for data it cannot decode, which leaves
				// the view empty.
				iv_splash.setImageBitmap(BitmapFactory.decodeStream(is));  
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}  
              
	    }  
		
		// The Handler is created on the main thread inside onCreate, so run executes on the UI
		// thread 2000 ms later.
		new android.os.Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(BusinessSplashActivity.this, TabsMainActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack once the main screen has
				// started.
				BusinessSplashActivity.this.finish();
				
			}
		}, 2000);//2秒后执行Runnable中的run方法
		
	}

}
