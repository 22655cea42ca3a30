/*
 * Lets the user change a password. init binds three text fields. OKBtnnClick checks them on the UI
 * thread and, if they pass, shows a progress dialog and starts request 0 through the BaseActivity
 * exeRequest helper with the shared interactive callback. doInBackground reads the fields again
 * and posts them, with the stored user id, to the modify-password endpoint. onPostExecute parses
 * the reply, closing the screen on result "0" and warning otherwise; sendBtnnClick checks an
 * 11-digit phone number and starts request 1 through the same callback.
 */
package com.mobile.tcsm.ui.my;

import android.view.View;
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
 * 
 * 类ChangePasswordActivity作用描述：修改密码用到的控件类，用于设置页面的点击 后的操作
 * 
 */
public class ChangePasswordActivity extends BaseActivity {



	private EditText et_account; 

	private EditText et_password;

	private EditText et_password2; // 确认密码


	/**
	 * Used by OKBtnnClick, which resets it to true on each tap and clears it on any failed check;
	 * sendBtnnClick keeps its own local flag of the same name.
	 */
	private boolean canSend = true;
	/**
	 * Set from the field value just before a request is started.
	 */
	private String usedAccount; //已经使用过验证码的手机号
	private String usedcodeStr; //已经使用过的验证码
	private String usedpassword; //已经使用过的密码
	@Override
	public void init() {
		setTitleString(getString(R.string.ChangePassword));
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_changepassward;
	}


    //点击发送验证码请求
	public void sendBtnnClick(View view) {

		// A length other than 11 blocks the request and flags the field. For example, a 10-digit
		// entry shows error_PhoneNum and then the warning toast.
		Boolean canSend = true;
		String accountStr = et_account.getText().toString();
		if(accountStr.length()!=11){
			canSend = false;
			et_account.setError(getString(R.string.error_PhoneNum));		
		}else if(!Tool.isMobileNO(accountStr)){
			et_account.setError(getString(R.string.error_errorPhoneNum));		
		}
		if(canSend){
			usedAccount = accountStr;
			DialogUtils.startProgressDialog(this);
			exeRequest(1, null, interactive);//接口1
		}else {
		ToastUtil.showToastWaring(this, getString(R.string.error_InputTips));
		}
	}


	public void OKBtnnClick(View view) {

		// Every check below runs even after an earlier one fails, so all bad fields show their
		// errors at the same time.
		canSend = true;
		String accountStr = et_account.getText().toString();
		String passwordStr = et_password.getText().toString();
		String passwordStr2 = et_password2.getText().toString();
		// The account field is held to the same six-character minimum as the passwords, and
		// doInBackground sends its text as the "password" value.
		if(Tool.isEmpty(accountStr)||accountStr.length()<6){
			et_account.setError(getString(R.string.error_wrongpw));		
			canSend = false;
		}
		if(Tool.isEmpty(passwordStr)||passwordStr.length()<6){
			et_password.setError(getString(R.string.error_wrongpw));		
			canSend = false;
		}
		if(Tool.isEmpty(passwordStr2)||passwordStr2.length()<6){
			et_password2.setError(getString(R.string.error_wrongpw));		
			canSend = false;
		}
		// Mismatch is only tested when both entries are non-empty, because empty ones were already
		// flagged above. For example, "abcdef" against "abcdeg" marks both fields with
		// error_matchError.
		if(!Tool.isEmpty(passwordStr)&&!Tool.isEmpty(passwordStr2)&&!passwordStr.equals(passwordStr2)){
			et_password.setError(getString(R.string.error_matchError));		
			et_password2.setError(getString(R.string.error_matchError));		
			canSend = false;
		}
		if(canSend){
			usedAccount = accountStr;
			usedpassword = passwordStr;
			DialogUtils.startProgressDialog(this);
			// Code 0 is the only code that doInBackground and onPostExecute act on.
			exeRequest(0, null, interactive);//接口0修改密码
		}else {
			ToastUtil.showToastWaring(this, getString(R.string.error_InputTips));
		}

	}

	Interactive interactive = new Interactive() {
		@Override
		public void onCancelled(int classfy) {

		}

		@Override
		public Object doInBackground(Object para, int classfy) {
			// Stays null for any code other than 0, and that null is what onPostExecute receives.
			String result = null;
			Map<String, String> params;
			switch (classfy) {
			case 0:	

				params = new HashMap<String, String>();
				params.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
				
				// The field texts are read here, on the background thread, so the request carries
				// whatever the fields hold when the task runs.
				params.put("password", et_account.getText().toString());
				params.put("new_password", et_password.getText().toString());
				result = RequestDataManager.GetResultByParam("/api/user/modifypassword", params);
				break;

			default:
				break;
			}

			return result;
		}



		@Override
		public void onPostExecute(Object obj, int classfy) {
			switch (classfy) {
			case 0:
				// Dismissed before parsing so the dialog closes on success, a failure code and a
				// parse error alike.
				DialogUtils.DismissProgressDialog();
				OneResult res = new OneResult();
				try {
					// String.valueOf never passes null on: a null reply becomes the text "null"
					// before parsing.
					res = JsonDataGetApi.getObject(String.valueOf(obj), res);
					String requestResultCode = res.getResult();
					// "0" is the success code. Any other value, including a null result, shows the
					// failure toast and keeps the screen open for another try.
					if ("0".equals(requestResultCode)) {
						ToastUtil.showToastSuccess(ChangePasswordActivity.this, getString(R.string.dosuccess));
						finish();
					} else {
						ToastUtil.showToastWaring(ChangePasswordActivity.this, getString(R.string.dofile));
					}
				} catch (Exception e) {
					ToastUtil.showToastWaring(ChangePasswordActivity.this, getString(R.string.dofile));

					e.printStackTrace();
				}


				break;


			default:
				break;
			}

		}

		@Override
		public void onPreExecute(int classfy) {

		}

	};

	@Override
	protected void LeftTopButtonClick() {

		// Both the top-left button and the back key close the screen without sending anything.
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

}
