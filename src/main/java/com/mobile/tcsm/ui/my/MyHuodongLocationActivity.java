/*
 * Lets the user edit an activity's location and returns it to the caller. init fills the field
 * from the "huodong_location" extra and puts the cursor at the end. Save returns the text under
 * the same key with result code 8888, but only when it is not empty; otherwise a toast asks for
 * input.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;

/**
 * 我的活动发布的位置页
 */
public class MyHuodongLocationActivity extends BaseActivity {
	private EditText huodong_location_edit;
	private String huodong_location;

	@Override
	public void init() {
		setTitleString(getString(R.string.location));
		setTopRightButtonText("保存");
		
		// The caller must start this screen with extras; a missing key only leaves the field
		// empty.
		huodong_location = getIntent().getExtras().getString("huodong_location");
		huodong_location_edit = (EditText) findViewById(R.id.huodong_location_edit);
		if (huodong_location == null) {
			huodong_location_edit.setText("");
		} else {
			huodong_location_edit
			.setText(huodong_location);
			huodong_location_edit.setSelection(huodong_location.length());
		}
		
		
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_huodong_location;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		if (!"".equals(huodong_location_edit.getText().toString())) {
			Intent intent = getIntent();
			 
			intent.putExtra("huodong_location", huodong_location_edit.getText()
					.toString());
			 
			// The launching intent is reused as the result data, so any other extras it carries go
			// back too.
			MyHuodongLocationActivity.this.setResult(8888, intent);
			finish();
		} else {
			Toast.makeText(MyHuodongLocationActivity.this, "不填点儿什么嘛",
					Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		this.finish();
	}
}
