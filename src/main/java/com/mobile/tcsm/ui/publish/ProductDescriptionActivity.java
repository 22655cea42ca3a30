/*
 * Shows one text field whose title, hint and editability are picked by the integer "flag" extra,
 * and optionally fills it from the "msg" extra. Flags 0, 3, 5 and 6 make the field editable, add a
 * save button and create a speech-recognition dialog. Flags 1, 2, 4, 7 and 8 show the text
 * read-only on a white background. Saving returns the text to the caller as the "msg" extra with
 * RESULT_OK, and leaving an editable page by the top-left button first asks for confirmation.
 */
package com.mobile.tcsm.ui.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.utils.SoftInputMethodUtil;
import com.mobile.tcsm.utils.Tool;

public class ProductDescriptionActivity extends BaseActivity {

	private Button voice_btn;
	private EditText et;
	private int flag = 0;

	private String msg;

	private LinearLayout layout = null;

	/**
	 * 语音识别
	 */

	private RecognizerDialog iatDialog;// 语音对话框

	private Toast mToast;

	private static String TAG = "IatDemo";

	@SuppressLint("ResourceAsColor")
	@Override
	public void init() {

		et = (EditText) findViewById(R.id.description);
		layout = (LinearLayout) findViewById(R.id.layout);
		// The flag extra is -1 when absent; -1 or any value not listed below matches no branch, so
		// no title, hint or save button is set here and the field keeps its layout defaults.
		flag = getIntent().getIntExtra("flag", -1);
		msg = getIntent().getStringExtra("msg");

		// Prefill only when the caller passed non-empty text, so the hint stays visible otherwise.
		if (!Tool.isEmpty(msg)) {
			et.setText(msg);
		}
		// The editable branches (0, 3, 5, 6) differ only in their title and hint text.
		if (flag == 0) {
			setTitleString("产品描述");

			setTopRightButtonText("保存");

			et.setEnabled(true);
			et.setHint("请输入产品描述");

			voice_btn = (Button) findViewById(R.id.voice_btn);

			// Created once with empty text and reused by showTip, which only replaces its text; it
			// exists only in the editable modes, which are also the only ones that pass
			// mInitListener to a RecognizerDialog.
			mToast = Toast.makeText(ProductDescriptionActivity.this, "", Toast.LENGTH_SHORT);

			// 初始化识别对话
			iatDialog = new RecognizerDialog(ProductDescriptionActivity.this, mInitListener);

		} else if (flag == 1) {
			setTitleString("产品描述");
			et.setEnabled(false);
			// Resource 0 removes the field's own background so the read-only text sits directly on
			// the white layout.
			et.setBackgroundResource(0);
			layout.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (flag == 2) {
			setTitleString("社群介绍");
			et.setEnabled(false);
			et.setBackgroundResource(0);
			layout.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (flag == 5) {
			setTitleString("社群介绍");

			setTopRightButtonText("保存");
			et.setEnabled(true);
			et.setHint("请输入社群介绍");
			voice_btn = (Button) findViewById(R.id.voice_btn);

			mToast = Toast.makeText(ProductDescriptionActivity.this, "", Toast.LENGTH_SHORT);

			// 初始化识别对话
			iatDialog = new RecognizerDialog(ProductDescriptionActivity.this, mInitListener);

		} else if (flag == 3) {
			setTitleString("活动内容");

			setTopRightButtonText("保存");
			et.setEnabled(true);
			et.setHint("请输入活动内容");
			voice_btn = (Button) findViewById(R.id.voice_btn);

			mToast = Toast.makeText(ProductDescriptionActivity.this, "", Toast.LENGTH_SHORT);

			// 初始化识别对话
			iatDialog = new RecognizerDialog(ProductDescriptionActivity.this, mInitListener);

		} else if (flag == 4) {
			setTitleString("活动内容");
			et.setEnabled(false);
			et.setBackgroundResource(0);
			layout.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (flag == 6) {
			setTitleString("公司简介");

			setTopRightButtonText("保存");
			et.setEnabled(true);
			et.setHint("请输入公司简介");
			voice_btn = (Button) findViewById(R.id.voice_btn);

			mToast = Toast.makeText(ProductDescriptionActivity.this, "", Toast.LENGTH_SHORT);

			// 初始化识别对话
			iatDialog = new RecognizerDialog(ProductDescriptionActivity.this, mInitListener);

		} else if (flag == 7) {
			setTitleString("公司简介");
			et.setEnabled(false);
			et.setBackgroundResource(0);
			layout.setBackgroundColor(getResources().getColor(R.color.white));
		} else if (flag == 8) {
			setTitleString("通知内容");
			et.setEnabled(false);
			et.setBackgroundResource(0);
			layout.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		// Called by the speech SDK after the recognizer is set up; the listener is a field, so it
		// already exists when init passes it in, and any nonzero code is logged and shown to the
		// user with the code appended.
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * Posts the toast update through runOnUiThread so it runs on the main thread whichever thread
	 * calls it; mToast must already exist, which holds in the editable modes where the listener is
	 * attached.
	 */
	private void showTip(final String str) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.product_description;
	}

	@Override
	protected void LeftTopButtonClick() {
		// Only the editable modes ask before leaving; the dialog's right button closes the page
		// without setting a result, and the left button's handler does nothing.
		if (flag == 0 || flag == 3 || flag == 5 || flag == 6) {

			new MyAlartDialog(ProductDescriptionActivity.this, "放弃编辑", "确定放弃编辑吗？", getString(R.string.btn_str_cancel),
					getString(R.string.btn_str_ok), new MyAlartDialog.DialogBtnClickListener() {

						@Override
						public void RightBtnOnClick(View v) {

							ProductDescriptionActivity.this.finish();
						}

						@Override
						public void LeftBtnOnClick(View v) {

						}
					}).show();

			return;
		}
		// Read-only modes close at once.
		this.finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// Whitespace-only text counts as empty and is refused with a toast, but accepted text is
		// returned untrimmed, so "  abc " comes back with its spaces.
		if (Tool.isEmpty(et.getText().toString().trim())) {
			Toast.makeText(ProductDescriptionActivity.this, "请填写信息!", Toast.LENGTH_SHORT).show();
		} else {

			Intent intent = new Intent();
			intent.putExtra("msg", et.getText().toString());
			ProductDescriptionActivity.this.setResult(Activity.RESULT_OK, intent);
			// 设置返回数据
			ProductDescriptionActivity.this.finish();
			// 关闭Activity
		}
	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {

		// The back key closes without the confirmation dialog and without setResult, even in
		// editable modes, so the caller gets RESULT_CANCELED.
		this.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that reaches the activity hides the keyboard except in mode 1; returning true
		// marks every touch reaching the activity as handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (flag != 1) {
				SoftInputMethodUtil.hideSoftKeyboard(ProductDescriptionActivity.this, et);
			}
		}
		return true;
	}

}
