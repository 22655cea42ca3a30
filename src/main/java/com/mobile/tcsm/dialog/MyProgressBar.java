/*
 * A non-cancelable full-screen loading dialog with a spinning image that closes itself 15 seconds
 * after being shown. Each show increments an id and starts a one-shot daemon timer tagged with
 * that id. When the timer fires on its own thread, it posts to a Handler, so dismissal and the
 * time-over callback run on the thread that built the dialog. A back-key press sets a flag that
 * suppresses the timeout and calls the back listener. dismiss clears that flag again.
 */
package com.mobile.tcsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MyProgressBar extends Dialog {
	private ImageView iv_loading;
	private Context context;

	public MyProgressBar(Context context) {
		super(context, R.style.dialog_fullscreen);
		this.context = context;
	}

	/**
	 * Generation counter that ties each timer to one showing. For example, show at 0s sets id=1,
	 * dismiss, then show at 10s sets id=2; the first timer fires at 15s, sees 2≠1 and does
	 * nothing.
	 */
	private int id;
	/**
	 * Set by the back key and cleared by dismiss; while it is true, a pending timeout neither
	 * dismisses nor notifies.
	 */
	private boolean isback = false;
	/**
	 * Created during construction, so posted runnables run on the looper of the thread that
	 * constructed the dialog.
	 */
	Handler dialoghandler = new Handler();
	Runnable	dismissOnTimeOver=new Runnable() {
		public void run() {
			if(!isback){
				dismiss();
				if(timeOverListener!=null)timeOverListener.DialogTimeOver();
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		initView();
		setCancelable(false);
	}

	private void SetDialogTimer(final int id){
		Timer timer = new Timer(true);
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// The timer thread only checks and posts; the dismissal itself happens through the
				// handler.
				if(isShowing()&&MyProgressBar.this.id==id)
					dialoghandler.post(dismissOnTimeOver);
			}
		};
		// The delay is in milliseconds, and the timer is one-shot: it is never repeated or
		// cancelled.
		timer.schedule(task, 15000);
	}
	
	private void initView() {

		iv_loading = (ImageView) this.findViewById(R.id.iv_loading);
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.loading);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the spin at constant speed, with no easing at each loop
		// boundary.
		operatingAnim.setInterpolator(lin);
		iv_loading.startAnimation(operatingAnim);
	}

	
	
	DialogTimeOverListener timeOverListener;
	DialogBackListener	backListener;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("progressBar","key_back");
			isback = true;
			if (backListener!=null){
				backListener.DialogBack();
			}
		}
		// The event still goes to the default handling, but setCancelable(false) in onCreate keeps
		// back from closing the dialog.
		return super.onKeyDown(keyCode, event);

	}

	
	public void show() {
		// The guard keeps repeated show calls from bumping the id or starting extra timers while
		// the dialog is visible.
		if (isShowing() == false) {
			SetDialogTimer(++id);
			super.show();
		}
	}



	public void dismiss() {
		// The flag is reset even when nothing is showing, so the next showing starts with the
		// timeout armed.
		isback = false;
		if (isShowing())
			super.dismiss();

	}
	public void setDialogTimeOverListener(DialogTimeOverListener timeOverListener){
		this.timeOverListener = timeOverListener;
	}
	public interface DialogTimeOverListener{
		void DialogTimeOver();
	}

	public interface  DialogBackListener{
		void  DialogBack();
	}
	public void setDialogBackListener(DialogBackListener backListener) {
		this.backListener = backListener;
	}



}
