/*
 * Edits the user's email, prefilled from the email extra, with editing capped at 80 characters.
 * Save accepts an empty field or text matching the Android EMAIL_ADDRESS pattern and starts
 * request 0; anything else shows a warning toast. In the background the trimmed text is posted
 * with the user id to the user-edit endpoint. A "0" result hands the field text back as email1
 * with result code 8000 and closes the screen.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.text.InputFilter;
import android.util.Patterns;
import android.widget.EditText;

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

public class EmaiActivity extends BaseActivity {
		private EditText email_edit;
		@Override
		public void init() {
			setTitleString("E-mail");
			setTopRightButtonText("保存");
			email_edit = (EditText) findViewById(R.id.email_edit);
			email_edit.setText(getIntent().getStringExtra("email"));
			// The length filter is added after setText, so it governs edits made from here on.
			email_edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(80)});
		}

		@Override
		protected int getCurrentLayoutID() {
			return R.layout.activity_email;
		}

		@Override
		protected void LeftTopButtonClick() {
			finish();
		}

		@Override
		protected void RightTopButtonClick() {
			String msg = email_edit.getText().toString();
			// An empty field skips the pattern check and is still sent as an empty email value.
			if(msg.isEmpty()){
				exeRequest(0, null, interactive);
			}else {
				
				if(Patterns.EMAIL_ADDRESS.matcher(msg).matches()){
			exeRequest(0, null, interactive);
			}else{
				ToastUtil.showToastWaring(EmaiActivity.this, getString(R.string.xxemail));
			}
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
				// Dismissed before parsing so that no outcome below leaves a dialog on screen.
				DialogUtils.DismissProgressDialog();
				
					OneResult res=new OneResult();
					try {
						res=JsonDataGetApi.getObject(String.valueOf(obj), res);
						if("0".equals(res.getResult())){
							Intent intent=getIntent();
				             intent.putExtra("email1", email_edit.getText().toString());
				            setResult(8000,intent);
				            finish();
						}else {
							ToastUtil.showToastWaring(EmaiActivity.this, getString(R.string.didfail));
						}
					} catch (Exception e) {
						// Parse errors are only logged, and the screen stays open.
						e.printStackTrace();
					}
					
			}
			
			@Override
			public Object doInBackground(Object para, int classfy) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email_edit.getText().toString().trim());
				params.put("user_id", MyApplication.getInstance().getUser_id());
				String result = RequestDataManager.GetResultByParam("/api/user/edit", params); 
				return result;
			}

			@Override
			public void onCancelled(int classfy) {
				
			}
		};
		@Override
		protected void onBackKeyDown() {
			finish();
		}

}
