/*
 * Shows a two-way gender picker, marking the option that matches the gender extra on entry.
 * Tapping either row updates both check images, stores the chosen label in genderChoice and at
 * once starts request 0; there is no separate save step. The interactive callback posts
 * genderChoice with the user id to the user-edit endpoint. On result "0" it returns the same label
 * as gender1 with result code 5000 and closes.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class GenderChooseActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_female,img_male;
	private LinearLayout layout_female,layout_male;
	/**
	 * Holds the localized male or female string itself, which is both the value sent to the server
	 * and the value returned to the caller.
	 */
	private String genderChoice;
	/**
	 * Set to 2 for male or 3 for female in init only; onClick leaves it unchanged.
	 */
	private int chosen=0;

	@Override
	public void init() {
		setTitleString(getString(R.string.gender));
		img_male=(ImageView) findViewById(R.id.img_male);
		img_female=(ImageView) findViewById(R.id.img_female);
		layout_male = (LinearLayout) findViewById(R.id.layout_male);
		layout_female = (LinearLayout) findViewById(R.id.layout_female);
		layout_male.setOnClickListener(this);
		layout_female.setOnClickListener(this);
		// The gender extra must be present, since equals is called on it directly below.
		Log.i("sex", getIntent().getStringExtra("gender"));
		// Any value other than the localized male string selects female.
		if(getIntent().getStringExtra("gender").equals(getString(R.string.male))){
			img_male.setImageResource(R.drawable.checkon);
			img_female.setImageResource(R.drawable.check);
			genderChoice = getString(R.string.male);
			chosen=2;
		}else {
			img_female.setImageResource(R.drawable.checkon);
			img_male.setImageResource(R.drawable.check);
			genderChoice = getString(R.string.female);
			chosen=3;
		}
	}

	
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_genderchoose;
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

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_male:
			img_male.setImageResource(R.drawable.checkon);
			img_female.setImageResource(R.drawable.check);
			genderChoice = getString(R.string.male);
			// Tapping the row that is already checked still sends a request.
			exeRequest(0, null, interactive);  	//调用异步任务
			break;
		case R.id.layout_female:
			img_female.setImageResource(R.drawable.checkon);
			img_male.setImageResource(R.drawable.check);
			genderChoice = getString(R.string.female);
			exeRequest(0, null, interactive);  	//调用异步任务	
			break;

		}
		
	}
	
	@Override
	protected void VoiceButtonClick() {
	}
	
	Interactive interactive = new Interactive() {
		
		@Override
		public void onPreExecute(int classfy) {
			
		}
		
		@Override
		public void onPostExecute(Object obj, int classfy) {
			// Dismissed before parsing so that every outcome clears any dialog.
			DialogUtils.DismissProgressDialog();
			
				OneResult res=new OneResult();
				try {
					res=JsonDataGetApi.getObject(String.valueOf(obj), res);
					// Any other result leaves the screen open, so the user can tap a row again to
					// retry.
					if("0".equals(res.getResult())){
						Intent intent=getIntent();
			             intent.putExtra("gender1", genderChoice);
			            setResult(5000,intent);
			            finish();
					}else {
						ToastUtil.showToastWaring(GenderChooseActivity.this, getString(R.string.didfail));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
		}
		
		@Override
		public Object doInBackground(Object para, int classfy) {
			
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("user_id", MyApplication.getInstance().getUser_id());
			// Read when the background step runs, so it carries the label stored by the latest tap
			// at that moment.
			params.put("gender", genderChoice);
			String result = RequestDataManager.GetResultByParam("/api/user/edit", params);
			return result;
		}
		
		@Override
		public void onCancelled(int classfy) {
			
		}
	};
}
