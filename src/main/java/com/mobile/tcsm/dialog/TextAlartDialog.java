/*
 * A text dialog that shows a message and closes itself after a delay. The timer starts in
 * onCreate, so the countdown begins when the dialog is first shown, not when it is constructed.
 */
package com.mobile.tcsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.utils.Tool;

public class TextAlartDialog extends Dialog {

	private Context context;
	private String message;
	private TextView tv;
	/**
	 * Milliseconds; the 3000 default stays only when Tool.isEmpty treats the passed value as
	 * empty.
	 */
	private int dismissTime = 3000;

	public TextAlartDialog(Context context,String message,int dismissTime) {
		super(context,R.style.alertdialog);
		this.context = context;
		this.message = message;
		if(!Tool.isEmpty(dismissTime)){
			this.dismissTime = dismissTime;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_text);
		initView();

		// The Handler is bound to the current thread's looper, and the delayed dismiss runs once
		// per onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		},dismissTime);

	}

	private void initView() {
		tv = (TextView)this.findViewById(R.id.tv);
		tv.setText(message);
	}
}
