/*
 * Shows a fixed screen with the two-dimension-code layout and a title, and closes on the back key
 * or the top-left button.
 */
package com.mobile.tcsm.ui.my;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;

public class MyTwoDimensionCodeActivity extends BaseActivity {

	@Override
	public void init() {
		setTitleString(getString(R.string.twodimensioncode));
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_twodimensioncode;
	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}
}
