/*
 * Resets a forgotten password through two requests that share one callback object. sendBtnnClick
 * checks the phone number, keeps it in usedAccount and issues request 1, which posts it to
 * /api/verifycode/send; OKBtnnClick checks number, code and both password entries, keeps them in
 * the used fields and issues request 0, which posts them to /api/user/resetpassword. The used
 * fields are the state read by the callback, so they must be set before exeRequest runs, and a
 * reply with result "0" counts as success.
 */
package com.mobile.tcsm.ui;

import android.view.View;
import android.widget.EditText;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.UserId;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {
	private EditText et_account, et_code, et_password, et_password2;
	private String usedAccount, usedcodeStr, usedpassword;
	/**
	 * Cleared by OKBtnnClick whenever a check fails; sendBtnnClick uses its own local flag of the
	 * same name.
	 */
	private boolean canSend = true;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_forgetpassward;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string.login_forgetPassword));
		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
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
	protected void VoiceButtonClick() {

	}

	public void sendBtnnClick(View view) {
		Boolean canSend = true;
		String accountStr = et_account.getText().toString();
		// Only a length other than 11 clears the flag here, which marks the field with
		// error_PhoneNum and shows the input warning toast instead of sending.
		if (accountStr.length() != 11) {
			canSend = false;
			et_account.setError(getString(R.string.error_PhoneNum));
		} else if (!Tool.isMobileNO(accountStr)) {
			et_account.setError(getString(R.string.error_errorPhoneNum));
		}
		if (canSend) {
			usedAccount = accountStr;
			// The dialog opened here stays up until the id == 1 branch of onPostExecute dismisses
			// it.
			DialogUtils.startProgressDialog(this);
			exeRequest(1, null, interactive);
		} else {
			ToastUtil.showToastWaring(this,
					getString(R.string.error_InputTips));
		}
	}

	public void OKBtnnClick(View view) {
		// Reset on every click so an earlier failed attempt does not block this one; no check
		// below returns early, so every bad field gets its error mark in the same pass.
		canSend = true;
		String accountStr = et_account.getText().toString();
		String codeStr = et_code.getText().toString();
		String passwordStr = et_password.getText().toString();
		String passwordStr2 = et_password2.getText().toString();
		if (accountStr.length() != 11) {
			canSend = false;
			et_account.setError(getString(R.string.error_PhoneNum));
		} else if (!Tool.isMobileNO(accountStr)) {
			et_account.setError(getString(R.string.error_errorPhoneNum));
		}
		// The code must be exactly four characters: an empty field gets error_emptycode, and
		// "12345" gets error_wrongcode.
		if (Tool.isEmpty(codeStr)) {
			et_code.setError(getString(R.string.error_emptycode));
			canSend = false;
		} else if (codeStr.length() != 4) {
			et_code.setError(getString(R.string.error_wrongcode));
			canSend = false;
		}
		// Each password entry needs at least six characters, so "abc12" (five) is marked with
		// error_wrongpw.
		if (Tool.isEmpty(passwordStr) || passwordStr.length() < 6) {
			et_password.setError(getString(R.string.error_wrongpw));
			canSend = false;
		}
		if (Tool.isEmpty(passwordStr2) || passwordStr2.length() < 6) {
			et_password2.setError(getString(R.string.error_wrongpw));
			canSend = false;
		}
		// The match is compared only when both entries are non-empty; "abcdef" against "abcdeg"
		// marks both fields with error_matchError.
		if (!Tool.isEmpty(passwordStr) && !Tool.isEmpty(passwordStr2) && !passwordStr.equals(passwordStr2)) {
			et_password.setError(getString(R.string.error_matchError));
			et_password2.setError(getString(R.string.error_matchError));
			canSend = false;
		}
		if (canSend) {
			// Copied into fields because the callback reads them from there; the arg handed to
			// exeRequest is null.
			usedAccount = accountStr;
			usedpassword = passwordStr;
			usedcodeStr = codeStr;
			DialogUtils.startProgressDialog(this);
			exeRequest(0, null, interactive);
		} else {
			ToastUtil.showToastWaring(this,
					getString(R.string.error_InputTips));
		}
	}

	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public Object doInBackground(Object arg, int id) {
			String json = null;
			if (id == 0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("account", usedAccount);
				params.put("password", usedpassword);
				params.put("verify_code", usedcodeStr);
				json = RequestDataManager
						.GetResultByParam("/api/user/resetpassword", params);
				Log.i("MyLog", "URL_CZPASS:::::" + json);
			} else if (id == 1) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("account", usedAccount);
				params.put("type_id", "2");
				json = RequestDataManager.GetResultByParam(
						"/api/verifycode/send", params);
			}
			return json;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			if (id == 0) {
				// Dismissed before parsing, so an exception below cannot leave the dialog showing.
				DialogUtils.DismissProgressDialog();
				UserId uid = new UserId();
				String requestResultCode;
				try {
					// String.valueOf turns a null response into the text "null" before parsing;
					// any exception from parsing or from reading the result lands in the catch
					// below, which shows the same failure toast as a non-"0" code.
					uid = JsonDataGetApi.getObject(String.valueOf(result), uid);
					requestResultCode = uid.getResult();
					if ("0".equals(requestResultCode)) {
						ToastUtil.showToastSuccess(
								ForgetPasswordActivity.this,
								getString(R.string.dosuccess));
						finish();
					} else {
						ToastUtil.showToastWaring(ForgetPasswordActivity.this,
								getString(R.string.dofile));						
					}
				} catch (Exception e) {
					
					ToastUtil.showToastWaring(ForgetPasswordActivity.this,
							getString(R.string.dofile));
					e.printStackTrace();
				}
			} else if (id == 1) {
				DialogUtils.DismissProgressDialog();
				OneResult res = new OneResult();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					if ("0".equals(res.getResult())) {
						ToastUtil.showToastWaring(ForgetPasswordActivity.this,
								getString(R.string.sendOK));
					} else {
						ToastUtil.showToastWaring(ForgetPasswordActivity.this,
								getString(R.string.sendfile));
					}
				} catch (Exception e) {
					ToastUtil.showToastWaring(ForgetPasswordActivity.this,
							getString(R.string.sendfile));
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCancelled(int id) {
		}
	};
}
