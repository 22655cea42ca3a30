/*
 * Plays a fixed sequence of help images filling the screen. init adds one ImageView to the base
 * class's mRelativeLayout4, and each tap on it shows the next image until the last one, after
 * which the next tap closes the activity.
 */
package com.mobile.tcsm.ui.my;

import android.view.View;
import android.widget.ImageView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;

public class MyheplActivity extends BaseActivity {
	int[] image={
			R.drawable.mys,
			R.drawable.info_my,R.drawable.my_info,R.drawable.my_infos,
			R.drawable.find,R.drawable.find_info,R.drawable.product_detail,
			R.drawable.proson,R.drawable.addressbook,R.drawable.address_infor,
			R.drawable.social,R.drawable.business,R.drawable.businessinfor,
			R.drawable.publish,R.drawable.publishinfor
	};
	/**
	 * Index of the shown image; image holds 15 entries, so it runs from 0 to 14. Example: after 14
	 * taps index 14 is shown, and the 15th tap finishes the activity.
	 */
	int currentImg=0;
	@Override
	public void init() {
		
		mRelativeLayout4.setVisibility(View.VISIBLE);
		final ImageView images=new ImageView(this);
		images.setScaleType(ImageView.ScaleType.FIT_XY);
		mRelativeLayout4.addView(images);
		
		images.setImageResource(image[0]);
		images.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentImg>=14){
					currentImg=-1;
					MyheplActivity.this.finish();
				}else{
					images.setImageResource(image[++currentImg]);
				}
			}
		});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_helping;
	}

	@Override
	protected void LeftTopButtonClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		this.finish();
	}
}
