/*
 * Edits the user's phone number, prefilled from the "phone" extra and capped at 11 characters. The
 * save button checks the format, then sends the trimmed text with the user id to /api/user/edit in
 * the background. On result "0" it returns the number under "phone1" with result code 7000 and
 * finishes; otherwise it shows the failure toast.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.text.InputFilter;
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
import com.mobile.tcsm.utils.Tool;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the phone number from the "phone" extra. On success it returns the number under "phone1"
 * with result code 7000.
 */
public class PhoneNumActivity extends BaseActivity {
	private EditText phone_edit;

	@Override
	public void init() {
		setTitleString("手机号码");
		setTopRightButtonText("保存");
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		// The caller passes the TextView's CharSequence.
		phone_edit.setText(getIntent().getCharSequenceExtra("phone"));
		// LengthFilter caps both typed and pasted text at 11 characters; setFilters replaces any
		// filters set in the layout.
		phone_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_phonenum;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		String phone = phone_edit.getText().toString().trim();
		// Empty input skips the format check, so a blank number is still sent to the server;
		// non-empty input must pass Tool.isMobileNO.
		if (!phone.isEmpty() && !Tool.isMobileNO(phone)) {
			ToastUtil.showToastWaring(this, "请输入正确的手机号码");
			return;
		}
		DialogUtils.startProgressDialog(this);
		exeRequest(0, null, interactive);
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
		public void onPreExecute(int id) {

		}

		@Override
		public Object doInBackground(Object para, int id) {
			Map<String, String> params = new HashMap<String, String>();
			// The field is read again on the background thread, trimmed the same way as in the
			// check.
			params.put("phone", phone_edit.getText().toString().trim());
			params.put("user_id", MyApplication.getInstance().getUser_id());
			return RequestDataManager.GetResultByParam("/api/user/edit", params);
		}

		@Override
		public void onPostExecute(Object obj, int id) {
			DialogUtils.DismissProgressDialog();
			OneResult res = new OneResult();
			try {
				res = JsonDataGetApi.getObject(String.valueOf(obj), res);
				if ("0".equals(res.getResult())) {
					// Reuses the launching intent, so its original extras go back along with
					// "phone1".
					Intent intent = getIntent();
					intent.putExtra("phone1", phone_edit.getText().toString().trim());
					// A custom result code, so the caller must test for 7000 rather than
					// RESULT_OK.
					setResult(7000, intent);
					finish();
				} else {
					ToastUtil.showToastWaring(PhoneNumActivity.this, getString(R.string.didfail));
				}
			} catch (Exception e) {
				ToastUtil.showToastWaring(PhoneNumActivity.this, getString(R.string.didfail));
			}
		}

		@Override
		public void onCancelled(int id) {

		}
	};
}
