/*
 * Sets the title to 商会, shows the all-business layout, and closes the screen on the top-left
 * button or the back key; the top-right and voice buttons do nothing.
 */
package com.mobile.tcsm.ui.addressbook.sortlistview;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;

public class AllBusinessActivity extends BaseActivity {

	@Override
	public void init() {
		setTitle("商会");
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.new_contact_all_business;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		
	}

	@Override
	protected void VoiceButtonClick() {
		
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

}
