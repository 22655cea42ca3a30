/*
 * Runs a settings screen with four on-screen switches backed by flags in the "tcsm_settings"
 * preferences, plus rows for help, feedback, cache cleanup, update check and logout. Each switch
 * change saves its flag and then sends every stored flag to /api/userconfig/edit. All server calls
 * go through exeRequest with the shared interactive object, whose flag picks both the request in
 * doInBackground and the handling in onPostExecute: 0 saves settings, 1 checks the version, 4
 * loads the server config, 111 cancels push on logout. The handler field shows a cache size
 * computed on a worker thread, and mHandler replays a failed push cancellation. Updates download
 * through DownloadService, which is started and bound via conn.
 */
package com.mobile.tcsm.ui.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.igexin.sdk.PushManager;
import com.k.File.UtilSharedPreferences;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.dbbean.MyContactOther;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.dialog.MyAlartDialog.DialogBtnClickListener;
import com.mobile.tcsm.jsonbean.AndroidUpdate;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.UserConfig;
import com.mobile.tcsm.services.DownloadService;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.LoginActivity;
import com.mobile.tcsm.ui.TabsMainActivity;
import com.mobile.tcsm.ui.addressbook.sortlistview.NewAddressBookFragment;
import com.mobile.tcsm.utils.CommonUtils;
import com.mobile.tcsm.utils.FileSizeUtil;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.view.WiperSwitch;
import com.mobile.tcsm.view.WiperSwitch.OnChangedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the change listener for all four switches and as the click listener for the help row;
 * the other rows get their own anonymous listeners in init.
 */
public class MySettingActivity extends BaseActivity implements
		OnChangedListener, OnClickListener {

	private WiperSwitch switch_phone;
	private WiperSwitch switch_email;
	private WiperSwitch switch_newmessage;
	private WiperSwitch switch_newgroupmessage;
	/**
	 * Opened once in init on "tcsm_settings"; editor is the single editor shared by OnChanged,
	 * clearMyData and the rollback inside doInBackground.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private RelativeLayout hepling;

	private RelativeLayout view;
	private RelativeLayout checkupdate;
	private TextView datasize;

	private RelativeLayout dataclean;
	/**
	 * True between onResume and onStop; onNewIntent reconnects to a running download only while
	 * this is true.
	 */
	private boolean isVisible=true;

	@Override
	public void init() {
		Log.i("page flag");
		sharedPreferences = getSharedPreferences("tcsm_settings",
				Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		setTitleString(getString(R.string.mysetting));

		datasize = (TextView) findViewById(R.id.datasize);
		dataclean = (RelativeLayout) findViewById(R.id.dataclean);
		hepling = (RelativeLayout) findViewById(R.id.hepling);

		switch_phone = (WiperSwitch) findViewById(R.id.switch_phone);
		switch_email = (WiperSwitch) findViewById(R.id.switch_email);
		switch_newmessage = (WiperSwitch) findViewById(R.id.switch_newmessage);
		switch_newgroupmessage = (WiperSwitch) findViewById(R.id.switch_newgroupmessage);

		switch_phone.setOnChangedListener(this);
		switch_email.setOnChangedListener(this);
		switch_newmessage.setOnChangedListener(this);
		switch_newgroupmessage.setOnChangedListener(this);

		hepling.setOnClickListener(this);

		// Cleanup is only reachable through the confirmation dialog built in showDataCleanAlert.
		dataclean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataCleanAlert();
			}

		});

		logoutBtn = (Button) findViewById(R.id.logoutBtn);

		logoutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the right button acts and starts the logout; the left button listener is
				// empty.
				MyAlartDialog myAlartDialog = new MyAlartDialog(
						MySettingActivity.this, "退出程序", "确定退出程序？",
						getString(R.string.btn_str_cancel),
						getString(R.string.btn_str_ok),
						new DialogBtnClickListener() {
							@Override
							public void RightBtnOnClick(View v) {
								doLoginOut();
							}

							@Override
							public void LeftBtnOnClick(View v) {

							}
						});
				myAlartDialog.show();
			}
		});

		view = (RelativeLayout) findViewById(R.id.view);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySettingActivity.this, MyViewActivity.class);
				startActivity(intent);
			}
		});

		checkupdate = (RelativeLayout) findViewById(R.id.checkupdate);
		checkupdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 1 sends no payload; the version check needs nothing from the screen.
				exeRequest(1, null, interactive);
			}
		});

		// The switches are filled synchronously from preferences, while the cache size arrives
		// later through handler once the worker thread finishes.
		initData();
		theDataSize();
	}

	/**
	 * A flag that was never stored reads as false, so a fresh install shows every switch off.
	 */
	private void initData() {
		switch_phone.setChecked(sharedPreferences.getBoolean("phone", false));
		switch_email.setChecked(sharedPreferences.getBoolean("email", false));
		switch_newmessage.setChecked(sharedPreferences.getBoolean("newmessage",
				false));
		switch_newgroupmessage.setChecked(sharedPreferences.getBoolean(
				"newgroupmessage", false));
	}

	private Button logoutBtn;

	private void clearMyData() {
		// Only autologin is switched off; the privacy and reminder flags in the same file keep
		// their values for the next login.
		editor.putBoolean("autologin", false);
		editor.commit();
	}

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; isBinded tracks the same
	 * state.
	 */
	private DownloadService.DownloadBinder binder;
	private boolean isBinded;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reattach to a running download when reopened from its notification
		if (isVisible) {
			// The download service is started as well as bound, so it keeps running after this
			// activity unbinds or finishes.
			if (MyApplication.getInstance().isDownload()) {
				Intent it = new Intent(MySettingActivity.this,
						DownloadService.class);
				startService(it);
				bindService(it, conn, BIND_AUTO_CREATE);
			}
		}
		Log.d(" notification  onNewIntent");
	}

	@Override
	protected void onStop() {
		super.onStop();
		isVisible = false;
		Log.d(" notification  onStop");
	}

	@Override
	protected void onResume() {
		isVisible = true;
		super.onResume();
	}

	/**
	 * Shared by the update dialog and onNewIntent; every successful bind immediately calls start
	 * on the service binder.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
			Log.d("服务启动!!!");
			isBinded = true;
			binder.start();
		}
	};

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_mysetting;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		// Each flag is committed before exeRequest, so doInBackground reads the new value when it
		// builds the full parameter set.
		switch (wiperSwitch.getId()) {
		case R.id.switch_phone:
			editor.putBoolean("phone", checkState);
			editor.commit();
			// Example: switching phone on stores phone=true, and the request then carries
			// mobile_visibility "1" along with the current values of the other four flags.
			exeRequest(0, "phone", interactive);
			break;
		case R.id.switch_email:
			editor.putBoolean("email", checkState);
			editor.commit();
			exeRequest(0, "email", interactive);
			break;
		case R.id.switch_newmessage:
			editor.putBoolean("newmessage", checkState);
			editor.commit();
			exeRequest(0, "newmessage", interactive);
			break;
		case R.id.switch_newgroupmessage:
			editor.putBoolean("newgroupmessage", checkState);
			editor.commit();
			exeRequest(0, "newgroupmessage", interactive);
			break;
		case R.id.switch_friend:
			editor.putBoolean("friend", checkState);
			editor.commit();
			exeRequest(0, "friend", interactive);
			break;
		default:
			break;
		}

	}

	/**
	 * The folder size is measured off the main thread and passed as the "size" string in a
	 * Message, because only handler may touch datasize.
	 */
	private void theDataSize() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String filePath = CommonUtils.MOREFUN_PATH;
				String fileSizeString = FileSizeUtil
						.getAutoFileOrFilesSize(filePath);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("size", fileSizeString);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * The dialog is shown before its window content is replaced, and the buttons are looked up
	 * only after setContentView so they exist in the window.
	 */
	private void showDataCleanAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(MySettingActivity.this)
				.create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_dataclean);
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String filePath = CommonUtils.MOREFUN_PATH;
				DataCleanManager.cleanApplicationData(
						MySettingActivity.this.getApplicationContext(),
						filePath);
				// The size is measured again after cleanup so the row shows what is left in the
				// folder.
				theDataSize();
				dlg.dismiss();
			}
		});

		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	/**
	 * Returns "0" when the package lookup fails, which makes any server version other than "0"
	 * look newer.
	 */
	private String getVersionName(Context context) {
		String versionName = "0";
		try {

			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.calvania.samecitybusiness.organization", 0);
			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Any value other than "finish" is cast to an Integer and forwarded as a message id, and
	 * mHandler acts only on 111.
	 */
	private ICallbackResult callback = new ICallbackResult() {

		@Override
		public void OnBackResult(Object s) {
			if (!"finish".equals(s)) {
				int msgid = (Integer) s;
				mHandler.sendEmptyMessage(msgid);
			}
		}

	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed push cancellation is sent again from here, after a pause
			if (msg.what == 111) {
				exeRequest(111, null, interactive);
			}
		}

	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.hepling:
			intent = new Intent();
			intent.setClass(MySettingActivity.this, MyheplActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The second argument of every callback is the flag given to exeRequest, and each branch here
	 * is paired with the branch of the same flag in onPostExecute.
	 */
	Interactive interactive = new Interactive() {
		@Override
		public Object doInBackground(Object settingKey, int mHandlerFlag) {
			String result = null;

			// The whole configuration is sent, not just the changed key, so the server receives
			// all five flags each time.
			if (mHandlerFlag == 0) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("user_id", ((MyApplication) getApplicationContext())
						.getUser_id());
				// Each stored boolean maps to "1" when true and "0" when false or missing.
				if (!sharedPreferences.getBoolean("phone", false)) {
					param.put("mobile_visibility", "0");
				} else {
					param.put("mobile_visibility", "1");
				}
				if (!sharedPreferences.getBoolean("email", false)) {
					param.put("email_visibility", "0");
				} else {
					param.put("email_visibility", "1");
				}
				if (!sharedPreferences.getBoolean("friend", false)) {
					param.put("friend_verification", "0");
				} else {
					param.put("friend_verification", "1");
				}
				if (!sharedPreferences.getBoolean("newmessage", false)) {
					param.put("personal_reminder", "0");
				} else {
					param.put("personal_reminder", "1");
				}
				if (!sharedPreferences.getBoolean("newgroupmessage", false)) {
					param.put("community_reminder", "0");
				} else {
					param.put("community_reminder", "1");
				}
				result = RequestDataManager.GetResultByParam(
						"/api/userconfig/edit", param);

				OneResult res = new OneResult();

				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					// The server rejected the change: flip the stored value back
					if (!"0".equals(res.getResult())) {
						// Example: phone was switched to true and the server answers anything but
						// "0"; the stored phone flag is rewritten to false here on the background
						// call.
						editor.putBoolean(settingKey.toString(),
								!sharedPreferences.getBoolean(
										settingKey.toString(), false));
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mHandlerFlag == 1) {

				Map<String, String> param = new HashMap<String, String>();
				// The version check sends type "2", the same type value used by the push
				// cancellation request.
				param.put("type", "2");

				result = RequestDataManager.GetResultByParam(
						"/api/currentversion/check", param);

				Log.i("msg", "ver" + result);

			} else if (mHandlerFlag == 4) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("user_id", ((MyApplication) getApplicationContext())
						.getUser_id());
				result = RequestDataManager.GetResultByParam(
						"/api/userconfig/get", param);
			} else if (mHandlerFlag == 111) {
				Map<String, String> param = new HashMap<String, String>();
				// Uses the id saved by doLoginOut, so every retry cancels push for the same user.
				param.put("user_id", logoutUserId);
				param.put("type", "2");
				result = RequestDataManager
						.GetResultByParam("/api/push/cancel", param);
			}

			return result;
		}

		@Override
		public void onCancelled(int mHandlerFlag) {
		}

		@Override
		public void onPostExecute(Object result, int mHandlerFlag) {
			if (mHandlerFlag == 0) {
				OneResult res = new OneResult();
				try {
					// The rollback already happened in doInBackground; this branch only tells the
					// user the change failed.
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					if (!"0".equals(res.getResult())) {
						ToastUtil.showToastWaring(MySettingActivity.this,
								getString(R.string.didfail));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mHandlerFlag == 1) {
				update = new AndroidUpdate();
				try {
					update = JsonDataGetApi.getObject(String.valueOf(result),
							update);
					String versionName = getVersionName(getApplicationContext());
					if ("0".equals(update.getResult())) {
						// Stored in a field because the update dialog's button listener reads it
						// later.
						url = update.getData()[0].url;
						// Plain string comparison: installed "1.2" against server "1.3" prompts
						// for an update, and any difference, even an older server version, does
						// the same.
						if (!versionName.equals(update.getData()[0].version)) {
							MyAlartDialog alartDialog = new MyAlartDialog(
									MySettingActivity.this, "版本更新",
									"最新版本为V" + update.getData()[0].version
											+ ",是否立即更新", "取消", "更新",
									new MyAlartDialog.DialogBtnClickListener() {

										@Override
										public void RightBtnOnClick(View v) {

											// The download address is placed on the application
											// object before the service starts, so the service can
											// pick it up there.
											MyApplication.getInstance()
													.setApkurl(url);
											Intent it = new Intent(
													MySettingActivity.this,
													DownloadService.class);
											startService(it);
											bindService(it, conn,
													BIND_AUTO_CREATE);
										}

										@Override
										public void LeftBtnOnClick(View v) {
											
										}
									});
							alartDialog.show();
						} else {
							ToastUtil.showToastWaring(MySettingActivity.this,
									"当前已是最新版本！");
						}
					} else {
						ToastUtil.showToastWaring(MySettingActivity.this,
								"检查更新失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mHandlerFlag == 4) {
				UserConfig res = new UserConfig();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					if ("0".equals(res.getResult())) {
						// The server config is written to preferences first, and initData then
						// redraws the switches from those stored values.
						saveConfigMsg(res);
						initData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mHandlerFlag == 111) {
				OneResult res = new OneResult();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					if ("0".equals(res.getResult())) {
						// Local session data is cleared only after the server confirms the push
						// cancellation.
						clearMyData();
						Intent intent = new Intent();
						// Sends a broadcast on this action string so that any receiver registered
						// for it can react to the logout.
						intent.setAction("com.android.action.TabsMainActivity");
						sendBroadcast(intent);
						Intent intent11 = new Intent();
						intent11.setClass(MySettingActivity.this,
								LoginActivity.class);
						// LoginActivity receives need_create=true, and this screen finishes right
						// after.
						intent11.putExtra("need_create", true);
						startActivity(intent11);
						finish();
					} else {
						// Keep retrying the push cancellation, 3 s apart, until it succeeds
						mHandler.sendEmptyMessageDelayed(111, 3000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be parsed is retried on the same 3-second delay as a
					// rejected one.
					mHandler.sendEmptyMessageDelayed(111, 3000);
				}
			}
		}

		@Override
		public void onPreExecute(int mHandlerFlag) {
		}
	};
	private AndroidUpdate update;
	private String url;

	/**
	 * Created with the activity on the main thread, so messages from the size worker are handled
	 * where the TextView can be updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				String size = msg.getData().getString("size");
				datasize.setText(size);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// The user logging out: the stored login is cleared before /api/push/cancel runs
	private String logoutUserId;

	/**
	 * Ends the session in order: remember the user id, reset the share counter, blank the login
	 * preferences, stop the push service, then send the cancellation that mHandler retries.
	 */
	private void doLoginOut() {
		logoutUserId = MyApplication.getInstance().getUser_id();

		UtilSharedPreferences.setParam(this,
                "SP_SHARE_TIMES", "0");

		SharedPreferences sp = this.getSharedPreferences("loginMsgSettings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("user_id", "");
		editor.putString("user_name", "");
		editor.putString("image_url", "");
		editor.putString("business_image_version", "");
		editor.putBoolean("html5_first", true);
		editor.putString("city_id", "");
		editor.putString("city_name", "");
		editor.putString("city_name_default", "");
		editor.putString("city_id_default", "");
		editor.commit();
		// Push is stopped on the device before the server is told to cancel it.
		PushManager.getInstance().stopService(this);

		// The request runs asynchronously, so the contact tables and static flags below are reset
		// without waiting for the server's answer.
		exeRequest(111, null, interactive);

		// Both contact tables are emptied so the next user does not see the previous contact
		// lists.
		com.mobile.tcsm.MyApplication.getInstance().getDb()
				.deleteAll(MyContact.class);
		com.mobile.tcsm.MyApplication.getInstance().getDb()
				.deleteAll(MyContactOther.class);
		// These static flags are reset so the main tabs and the address book reinitialize on their
		// next use.
		TabsMainActivity.COMMUNITY_INIT = false;
		TabsMainActivity.NEW_CONTACT = false;
		TabsMainActivity.GT_INIT = false;

		NewAddressBookFragment.need_load = true;
		NewAddressBookFragment.first_create = true;
	}

	/**
	 * Any value other than "1", including null, is stored as false; "friend" is saved even though
	 * this screen has no switch bound to it.
	 */
	private void saveConfigMsg(UserConfig userconfig) {
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"tcsm_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("phone", "1"
				.equals(userconfig.getData().mobile_visibility));
		editor.putBoolean("email", "1"
				.equals(userconfig.getData().email_visibility));
		editor.putBoolean("friend", "1"
				.equals(userconfig.getData().friend_verification));
		editor.putBoolean("newmessage", "1"
				.equals(userconfig.getData().personal_reminder));
		editor.putBoolean("newgroupmessage",
				"1".equals(userconfig.getData().community_reminder));
		editor.commit();
	}

	/**
	 * Callback whose argument is either the string "finish" or an Integer message id for mHandler.
	 */
	public interface ICallbackResult {
		public void OnBackResult(Object s);
	}
}
