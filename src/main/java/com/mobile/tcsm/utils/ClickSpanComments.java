/*
 * A clickable text span that, when tapped, opens DynamicMyCompanyActivity with the user id and
 * user name given to its constructor, and draws its text in one fixed colour with no underline.
 */
package com.mobile.tcsm.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mobile.tcsm.ui.businessmess.DynamicMyCompanyActivity;

public class ClickSpanComments extends ClickableSpan {
	private Context context;
	private String user_id;
	private String user_name;
	public ClickSpanComments(Context context, String user_id,String user_name){
		super();
		this.context = context;
		this.user_id = user_id;
		this.user_name = user_name;
		System.out.println("创建了");
	}

	@Override
	public void onClick(View widget) {
		System.out.println("**"+user_id);
		System.out.println("**"+user_name);
	    // The context must be able to start an activity. The values are put under the keys user_id
	    // and user_name even when they are null.
	    Intent intent = new Intent(context,DynamicMyCompanyActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("user_name", user_name);
	    context.startActivity(intent);
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		//不要下划线
	    ds.setColor(Color.parseColor("#4fa0df"));		
	    // This override does not call super, so the default link colour and underline are
	    // replaced.
	    ds.setUnderlineText(false); 
	}

}
