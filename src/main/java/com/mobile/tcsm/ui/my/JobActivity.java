/*
 * Edits the user's job title, prefilled from the jobname extra and limited to 10 characters while
 * typing. Save rejects blank or whitespace-only text with a toast, closes without a request when
 * the trimmed text equals the original, and otherwise starts request 0. The background step posts
 * the trimmed job with the user id to the user-edit endpoint. Result "0" returns the field text as
 * job1 with result code 3000 and closes the screen.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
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

public class JobActivity extends BaseActivity {
private EditText jobedit;
	@Override
	public void init() {
		setTitleString(getString(R.string.edjob));
		setTopRightButtonText("保存");
		jobedit= (EditText) findViewById(R.id.job_edit);
		jobedit.setText(getIntent().getStringExtra("jobname"));
		// LengthFilter(10) makes the field refuse an 11th typed character.
		jobedit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
		
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_job;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// Whitespace-only input trims to empty and so counts as blank.
		if(jobedit.getText().toString().trim().equals("")){
			Toast.makeText(JobActivity.this, "不填点儿什么嘛", Toast.LENGTH_SHORT).show();
		}else {
			// A title changed only by outer spaces trims back to the original and closes the
			// screen without a request.
			if(!jobedit.getText().toString().trim().equals(getIntent().getStringExtra("jobname"))){
			exeRequest(0, null, interactive);
			}else {
				finish();
			}
		}
	}

	@Override
	protected void VoiceButtonClick() {
	
	}
	
	@Override
	protected void onBackKeyDown() {
		finish();
	}
	Interactive interactive = new Interactive() {
		
		@Override
		public void onPreExecute(int classfy) {
			
		}
		
		@Override
		public void onPostExecute(Object obj, int classfy) {
			DialogUtils.DismissProgressDialog();
				OneResult res=new OneResult();
				try {
					res=JsonDataGetApi.getObject(String.valueOf(obj), res);
					if("0".equals(res.getResult())){
						Intent intent=getIntent();
						intent.putExtra("job1", jobedit.getText().toString());
			            setResult(3000,intent);
			            finish();
					}else {
						ToastUtil.showToastWaring(JobActivity.this, getString(R.string.didfail));
					}
				} catch (Exception e) {
					// Parse errors are only logged, and the screen stays open for another save.
					e.printStackTrace();
				}
				
		}
		
		@Override
		public Object doInBackground(Object para, int classfy) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("job", jobedit.getText().toString().trim());
			params.put("user_id", MyApplication.getInstance().getUser_id());
			String result = RequestDataManager.GetResultByParam("/api/user/edit", params);
			return result;
		}

		@Override
		public void onCancelled(int classfy) {
			
		}
		
	};
	
}
