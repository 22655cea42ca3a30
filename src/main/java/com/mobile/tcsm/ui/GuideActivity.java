/*
 * Routes the user at startup. On the first run it sets the isFirstRun preference to false, posts
 * the channel code to /api/channel/save on a separate thread and opens GuidePageActivity; on later
 * runs it checks the saved user_id and opens LoginActivity or, for a logged-in user launched with
 * a login extra, TabsMainActivity after restoring the stored UserDetail into CommonUserDetail. The
 * login and register buttons pass the login extra on as need_create and do nothing but warn while
 * isAgreed is false. A broadcast with the finish action closes this screen from elsewhere.
 */
package com.mobile.tcsm.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.common.CommonUserDetail;
import com.mobile.tcsm.jsonbean.UserDetail;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.CommonMethod;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;

import java.util.HashMap;
import java.util.Map;

public class GuideActivity extends Activity implements View.OnClickListener {
	/**
	 * Starts true; each click on the checkbox or the protocol text flips it and swaps the checkbox
	 * drawable.
	 */
	private boolean isAgreed = true;
	private ImageButton btnSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("登录/注册选择页");
		super.onCreate(savedInstanceState);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.android.action.finishguidactivity");
		// Registered before any branch runs, so onDestroy can always unregister it, including on
		// the paths that call finish() during onCreate.
		registerReceiver(mBroadcastReceiver, intentfilter);
		CommonMethod.getIsAutoLoginSavedData(this);
		SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE); // 私有数据
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true); // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		SharedPreferences.Editor editor = sharedPreferences.edit(); // 实例化SharedPreferences.Editor对象
		if (isFirstRun) { // 判断程序与第几次运行，如果是第一次运行则运行if中的内容
			Log.i("MyLog", "第一次运行");
			// The flag is committed before the thread starts and the screen switches, so a quick
			// exit afterwards still counts this launch as past the first run.
			editor.putBoolean("isFirstRun", false);
			editor.commit();
			// 启动新线程传递渠道
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// The request result is discarded; because the flag is already saved, this
					// send happens only on the first run.
					Map<String, String> params = new HashMap<String, String>();
					params.put("code", "tcsm");
					RequestDataManager.GetResultByParam(
							"/api/channel/save", params);
				}
			});
			t.start();
			Intent intent = new Intent();
			intent.setClass(this, GuidePageActivity.class);
			startActivity(intent);
			finish();
		} else {
			// 之前运行过。判断是否登录过。
			SharedPreferences loginMsg = this.getSharedPreferences("loginMsgSettings", Context.MODE_PRIVATE);
			String user_id = loginMsg.getString("user_id", null);
			// A missing and an empty user_id both count as not logged in.
			if (user_id == null || "".equals(user_id)) {
				// 还没有登录的情况，跳转登录页
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				// The login extra maps "setting" to need_create true and "others" to false; any
				// other value leaves need_create unset, and the same mapping repeats in both
				// button handlers.
				if ("setting".equals(getIntent().getStringExtra("login"))) {
					intent.putExtra("need_create", true);
				} else if ("others".equals(getIntent().getStringExtra("login"))) {
					intent.putExtra("need_create", false);
				}
				startActivity(intent);
			} else {
				UserDetail userdetail = new UserDetail();
				userdetail = (UserDetail) Tool.getObject(this, userdetail,
						"seriableSpf");
				// 将对象赋值给CommonUserDetail的静态变量
				CommonUserDetail.userdetail = userdetail;
				// 登录过的情况,跳转首页
				if (getIntent().getStringExtra("login") != null) {
					Intent intent = new Intent();
					intent.setClass(this, TabsMainActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					if ("setting".equals(getIntent().getStringExtra("login"))) {
						intent.putExtra("need_create", true);
					} else if ("others".equals(getIntent().getStringExtra(
							"login"))) {
						intent.putExtra("need_create", false);
					}
					startActivity(intent);
				}
			}
			Log.i("MyLog", "不是第一次运行");
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	// 定义广播接收现实页面finish()
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.android.action.finishguidactivity")) {
				System.out.println("收到广播finish()");
				GuideActivity.this.finish();
			}
		}
	};

	public void onLoginBtnClick(View view) {
		// While isAgreed is false no screen opens; only the login_tips warning shows.
		if (!isAgreed) {
			ToastUtil.showToastWaring(this, getString(R.string.login_tips));
		} else {

			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			if ("setting".equals(getIntent().getStringExtra("login"))) {
				intent.putExtra("need_create", true);
			} else if ("others".equals(getIntent().getStringExtra("login"))) {
				intent.putExtra("need_create", false);
			}
			startActivity(intent);
		}

	}

	public void onRegisterBtnClick(View view) {
		if (!isAgreed) {
			ToastUtil.showToastWaring(this, getString(R.string.login_tips));
		} else {

			Intent intent = new Intent();
			intent.setClass(this, RegisterVisitorActivity.class);
			if ("setting".equals(getIntent().getStringExtra("login"))) {
				intent.putExtra("need_create", true);
			} else if ("others".equals(getIntent().getStringExtra("login"))) {
				intent.putExtra("need_create", false);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BtnSelect:
		case R.id.tvprotocol:
			if (isAgreed) {
				btnSelect.setBackgroundResource(R.drawable.check);
				isAgreed = false;
			} else {
				btnSelect.setBackgroundResource(R.drawable.checkon);
				isAgreed = true;
			}
			break;
		}
	}

}
