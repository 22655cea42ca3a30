/*
 * The page reports a user with a typed reason. The top-right button checks that the reason is not
 * blank, then starts request 0. doInBackground builds the form itself from the current user, the
 * "reported_user_id" extra and the trimmed text. A "0" result shows a success toast and closes the
 * page; anything else shows the failure toast.
 */
package com.mobile.tcsm.ui.addressbook;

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
 * Reports the user given in "reported_user_id" with a reason the reporter types.
 */
public class ReportActivity extends BaseActivity {
	private EditText report_content;

	@Override
	public void init() {
		setTitleString("举报");
		setTopRightButtonText("提交");
		report_content = (EditText) findViewById(R.id.report_content);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_report;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// A reason made only of spaces counts as empty and is not sent.
		if (report_content.getText().toString().trim().isEmpty()) {
			ToastUtil.showToastWaring(this, "请填写举报原因");
		} else {
			DialogUtils.startProgressDialog(this);
			// No parameter is passed because doInBackground builds the form itself.
			exeRequest(0, null, interactive);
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
		public void onPreExecute(int id) {

		}

		@Override
		public Object doInBackground(Object para, int id) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", MyApplication.getInstance().getUser_id());
			params.put("reported_user_id", getIntent().getStringExtra("reported_user_id"));
			// The field is read when the background step runs, and it is trimmed just like the
			// check above.
			params.put("content", report_content.getText().toString().trim());
			return RequestDataManager.GetResultByParam("/api/report/add", params);
		}

		@Override
		public void onPostExecute(Object obj, int id) {
			DialogUtils.DismissProgressDialog();
			OneResult res = new OneResult();
			try {
				// A null response becomes "null", which parses to null. getResult then throws, and
				// the catch shows the failure toast.
				res = JsonDataGetApi.getObject(String.valueOf(obj), res);
				if ("0".equals(res.getResult())) {
					ToastUtil.showToastSuccess(ReportActivity.this, "举报成功");
					finish();
				} else {
					ToastUtil.showToastWaring(ReportActivity.this, getString(R.string.didfail));
				}
			} catch (Exception e) {
				// Any exception shows the same failure toast as a non-"0" result, and the page
				// stays open.
				ToastUtil.showToastWaring(ReportActivity.this, getString(R.string.didfail));
			}
		}

		@Override
		public void onCancelled(int id) {

		}
	};
}
