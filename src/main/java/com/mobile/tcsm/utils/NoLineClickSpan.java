/*
 * A clickable span drawn in one fixed colour with no underline, whose tap action depends on type.
 * Type 1 opens text as a URL in MyWebViewActivity, passed under the extra "URL". Type 2 opens the
 * phone dialer with text as the number. Any other type does nothing on tap.
 */
package com.mobile.tcsm.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mobile.tcsm.MyWebViewActivity;

public class NoLineClickSpan extends ClickableSpan {  
	
    private String text;  
    private Context mContext;   
    private int type;
    
    public NoLineClickSpan(Context context, String string,int type){  
        super();  
        text = string;  
        mContext=context;  
        this.type=type;
    }  
     
    @Override  
    public void updateDrawState(TextPaint ds) {  
        ds.setColor(Color.parseColor("#CC3299"));  
        ds.setUnderlineText(false);  
    }  
     
    @Override  
    public void onClick(View widget) {  
        if (type==1){
		    	Intent intent=new Intent();
		    	intent.putExtra("URL", text);
				intent.setClass(mContext, MyWebViewActivity.class);
		        mContext.startActivity(intent);
        } else if (type==2){
        		 // ACTION_DIAL only fills in the dialer and places no call, so no call permission
        		 // is needed.
        		 Intent intent = new Intent(Intent.ACTION_DIAL);   
        		 Uri data = Uri.parse("tel:" + text);
        		 intent.setData(data);
        		 mContext.startActivity(intent);  
        }
    }  
      
}
