/*
 * Base activity for screens built on a voice-input shell layout. initLayout sets that shell and
 * binds its header, bottom bar and image views. It places a DrawableImgView in the wave area and
 * inflates the subclass's own layout into the middle container. The left, right and voice buttons
 * forward their clicks to LeftTopButtonClick, RightTopButtonClick and VoiceButtonClick for
 * subclasses to handle.
 */
package com.mobile.tcsm;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.view.DrawableImgView;

public  abstract class BaseVoiceInputActivity extends BaseActivity
{
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_base_voice_input);
		mRelativeLayout4 = (RelativeLayout) findViewById(R.id.myinfor_rel4);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.myinfor_rel);
		mMyinfor_img = (ImageView) findViewById(R.id.myinfor_img);
		mRelativeLayouts = (RelativeLayout) findViewById(R.id.myinfor_rel1);
		mMyinfor_img1 = (ImageView) findViewById(R.id.myinfor_img1);
		mMyinfor_img2 = (ImageView) findViewById(R.id.myinfor_img2);
		mRelativeLayout2 = (RelativeLayout) findViewById(R.id.myinfor_rel2);
		mRelativeLayout3 = (RelativeLayout) findViewById(R.id.myinfor_rel3);
		mMyinfor_img3 = (ImageView) findViewById(R.id.myinfor_img3);
		mClientLayout = (LinearLayout) findViewById(R.id.middle);
		layoutwave = (LinearLayout) findViewById(R.id.layoutwave);
		
		// The wave container is emptied first, so the new DrawableImgView ends up as its only
		// child.
		layoutwave.removeAllViews();
		viceMoveView = new DrawableImgView(this);
		viceMoveView.StartMoveNow(false);
		layoutwave.addView(viceMoveView);
		
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		btn_left = (Button) findViewById(R.id.btn_type);
		btn_right = (Button) findViewById(R.id.btn_login);
		tv_title = (TextView) findViewById(R.id.title);
		voice_btn = (Button) findViewById(R.id.voice_btn);
		
		if (mClientLayout != null)
		{
			// -1 means the subclass has no content layout and the middle area stays empty; any
			// other ID is inflated to fill it at MATCH_PARENT in both directions.
			if (getCurrentLayoutID() != -1)
				mClientLayout.addView(inflater.inflate(getCurrentLayoutID(), null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		
		btn_left.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				LeftTopButtonClick();
			}
		});
		
		btn_left.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A fresh drawable is loaded for each event. It is dimmed to alpha 100 of 255 on
				// press and restored to 255 on release. setBounds is required because
				// setCompoundDrawables draws nothing for a drawable without bounds.
				Drawable drawable = getResources().getDrawable(R.drawable.btngoback);
				
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						drawable.setAlpha(100);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						btn_left.setCompoundDrawables(drawable, null, null, null);
						break;
					case MotionEvent.ACTION_UP:
						drawable.setAlpha(255);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						btn_left.setCompoundDrawables(drawable, null, null, null);
						break;
				}
				// Returning false leaves the event unconsumed, so the click listener above still
				// fires.
				return false;
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				RightTopButtonClick();
			}
		});
		
		btn_right.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// Pressed text turns a translucent black (alpha 60 of 255) and goes back
						// to the white color resource on release.
						btn_right.setTextColor(Color.argb(60, 0, 0, 0));
						break;
					case MotionEvent.ACTION_UP:
						btn_right.setTextColor(getResources().getColor(R.color.white));
						break;
				}
				return false;
			}
		});
		
		voice_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				VoiceButtonClick();
			}
		});
	}
	
}
