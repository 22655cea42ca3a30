/*
 * Edits the user's signature, prefilled from the "qianming" extra and limited to 30 characters.
 * The save button sends the trimmed text as "sign" with the user id to /api/user/edit in the
 * background. On result "0" it returns the text under "qianming1" with result code 6000; a failed
 * result or a parse error shows the failure toast.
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

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the signature from the "qianming" extra. On success it returns the text under
 * "qianming1" with result code 6000.
 */
public class QianmingActivity extends BaseActivity {
	private EditText qianming_edit;

	@Override
	public void init() {
		setTitleString("个性签名");
		setTopRightButtonText("保存");
		qianming_edit = (EditText) findViewById(R.id.qianming_edit);
		qianming_edit.setText(getIntent().getStringExtra("qianming"));
		// Caps typed and pasted text at 30 characters.
		qianming_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_qianming;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// No check is made first, so an empty signature is sent as well.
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
			params.put("sign", qianming_edit.getText().toString().trim());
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
					// Reuses the launching intent, so "qianming" goes back alongside "qianming1".
					Intent intent = getIntent();
					intent.putExtra("qianming1", qianming_edit.getText().toString().trim());
					// A custom result code, so the caller must test for 6000 rather than
					// RESULT_OK.
					setResult(6000, intent);
					finish();
				} else {
					ToastUtil.showToastWaring(QianmingActivity.this, getString(R.string.didfail));
				}
			} catch (Exception e) {
				// A response that cannot be parsed gives the same toast as a failed result.
				ToastUtil.showToastWaring(QianmingActivity.this, getString(R.string.didfail));
			}
		}

		@Override
		public void onCancelled(int id) {

		}
	};
}
