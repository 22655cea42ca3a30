/*
 * Lets the user send feedback of up to 500 characters, with an optional contact string, to
 * /api/feedback/add along with the current user id, keeping a live count of the characters left. A
 * progress dialog covers the request, and the result becomes a success or failure toast.
 * callBtnnClick places a phone call to the number shown on the screen.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * Implements TextWatcher only to refresh the remaining-character counter whenever the content
 * changes.
 */
public class MyViewActivity extends BaseActivity implements TextWatcher {

	private Button submit_Btn;
	private EditText phone_etxt, content_etxt;
	private TextView suggest_num, my400_txt;
	
	@Override
	public void init() {
		setTitleString(getString(R.string.myview));
		my400_txt = (TextView) findViewById(R.id.my400_txt);
		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		content_etxt = (EditText) findViewById(R.id.content_etxt);
		// The filter applies to pasted and programmatic text as well as typing, so the content
		// never exceeds 500 characters.
		content_etxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
		content_etxt.addTextChangedListener(this);
		phone_etxt = (EditText) findViewById(R.id.phone_etxt);
		suggest_num = (TextView) findViewById(R.id.suggest_num_tv);
		submit_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content that is empty after trimming is rejected here, so a whitespace-only
				// entry never starts the progress dialog or the request.
				if (content_etxt.getText().toString().trim().equals("")) {
					ToastUtil.showToastWaring(MyViewActivity.this, "请填写内容");
					return;
				}

				DialogUtils.startProgressDialog(MyViewActivity.this);

				exeRequest(0, null, interactive);

			}
		});

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_myview;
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

	Interactive interactive = new Interactive() {
		@Override
		public Object doInBackground(Object objects, int mHandlerFlag) {
			String result;
			Map<String, String> param = new HashMap<String, String>();
			param.put("contact", phone_etxt.getText().toString().trim());
			param.put("content", content_etxt.getText().toString().trim());
			param.put("user_id", MyApplication.getInstance().getUser_id());
			result = RequestDataManager.GetResultByParam("/api/feedback/add", param);
			return result;
		}

		@Override
		public void onCancelled(int mHandlerFlag) {
		}

		@Override
		public void onPostExecute(Object result, int mHandlerFlag) {
			// The dialog is dismissed before parsing, so it closes even when the reply cannot be
			// parsed.
			DialogUtils.DismissProgressDialog();
			OneResult res = new OneResult();
			try {
				// String.valueOf turns a null response into the text "null"; if parsing that
				// fails, the exception is caught and no toast appears.
				res = JsonDataGetApi.getObject(String.valueOf(result), res);
				if ("0".equals(res.getResult())) {
					ToastUtil.showToastSuccess(MyViewActivity.this, getString(R.string.didsucess));
				} else {
					ToastUtil.showToastWaring(MyViewActivity.this, getString(R.string.didfail));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPreExecute(int mHandlerFlag) {
		}
	};

	/**
	 * ACTION_CALL dials right away instead of opening the dialer, using whatever text my400_txt
	 * holds as the number.
	 */
	public void callBtnnClick(View view) {
		String phonenum = my400_txt.getText().toString();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum));
		startActivity(intent);
	}

	@Override
	protected void VoiceButtonClick() {
		
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Remaining characters out of the 500 allowed
		suggest_num.setText(String.valueOf(500 - content_etxt.getText().toString().length()) + "字");
		
	}

}
