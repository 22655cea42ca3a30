/*
 * Publish tab that routes five buttons to their pages and keeps the button labels sized by the
 * stored font setting. The xq and gy buttons open IndustryListActivity at level 1 or 2 under
 * parent "0", and the other three start their activities directly. A "changettf" broadcast,
 * registered while the fragment lives, reruns initTextView on the stored root view so the labels
 * follow a font change. Each onResume runs request 0 through exeRequest and the interactive
 * callbacks, which fetch the user's detail and keep its supply and demand industry levels in
 * gongyingId and xuqiuId.
 */
package com.mobile.tcsm.ui.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseFragment;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.jsonbean.UserDetail;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.businessmess.PublishActivity;
import com.mobile.tcsm.ui.find.IndustryListActivity;
import com.mobile.tcsm.ui.my.MyProductActivity;
import com.mobile.tcsm.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布页面
 */
public class Tabs_PublishFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnClickListener {
	private String TAG = "Tabs_PublishFragment";
	/**
	 * Root view kept from onMyViewCreated so the broadcast receiver can re-size the labels later;
	 * null until then.
	 */
	public View view;
	public Bundle savedInstanceState;
	private TextView publish_txt_xq, publish_txt_tg, publish_txt_cp, publish_txt_hd, publish_txt_dt;
	private String gongyingId, xuqiuId;
	private SharedPreferences sharedPreferences;

	/** 收到本广播，刷新菜单字大小 */
	private BroadcastReceiver changettfBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("changettf")) {
				Log.i("MyLogs", "shangxinBroadcastReceiver");
				getCurrentLayoutID();
				// Reads the font setting again and sizes the labels of the stored view.
				initTextView(view);
			}
		};
	};

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.fragment_publish;
	}

	void initButtons(View view) {
		view.findViewById(R.id.publish_btn_xq).setOnClickListener(this);
		view.findViewById(R.id.publish_btn_gy).setOnClickListener(this);
		view.findViewById(R.id.publish_btn_cp).setOnClickListener(this);
		view.findViewById(R.id.publish_btn_hd).setOnClickListener(this);
		view.findViewById(R.id.publish_btn_dt).setOnClickListener(this);
	}

	void initTextView(View view) {
		publish_txt_xq = (TextView) view.findViewById(R.id.publish_txt_xq);
		publish_txt_tg = (TextView) view.findViewById(R.id.publish_txt_tg);
		publish_txt_cp = (TextView) view.findViewById(R.id.publish_txt_cp);
		publish_txt_hd = (TextView) view.findViewById(R.id.publish_txt_hd);
		publish_txt_dt = (TextView) view.findViewById(R.id.publish_txt_dt);
		// A missing "font" key in this preferences file counts as 0.
		sharedPreferences = getActivity().getSharedPreferences("tcsm_settings", Context.MODE_PRIVATE);

		// With font 1, each label is 2px larger than its layout size (16sp). Any other value gives
		// the layout size, so a rerun leaves the sizes as they are.
		int font = sharedPreferences.getInt("font", 0);
		// 16sp converted to pixels for this screen; at a scaled density of 2 it is 32px, and with
		// font 1 it becomes 34px, the size then set on all five labels.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());

		if (font == 1) {
			size += 2;
		}
		publish_txt_xq.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		publish_txt_tg.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		publish_txt_cp.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		publish_txt_hd.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		publish_txt_dt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onMyViewCreated(View view, Bundle savedInstanceState) {
		this.view = view;
		this.savedInstanceState = savedInstanceState;

		/** 收到本广播，刷新菜单字大小 */
		IntentFilter intentfilter1 = new IntentFilter();
		intentfilter1.addAction("changettf");
		// Registered on the host activity and unregistered in onDestroy.
		getActivity().registerReceiver(changettfBroadcastReceiver, intentfilter1);

		initButtons(view);
		initTextView(view);
	}

	/**
	 * The gesture callbacks all report the event as not consumed and do nothing else.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onClick(View v) {

		Log.i(TAG, "onclick " + v.getId());

		// One Intent serves the three branches that start a page directly; the industry branches
		// build their own.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.publish_btn_xq:
			// Both industry buttons use request code 1 and parent "0"; only the type differs, 1
			// for xq and 2 for gy.
			goToSelectIndustryPage("0", 1, 1);
			break;
		case R.id.publish_btn_gy:
			goToSelectIndustryPage("0", 2, 1);
			break;
		case R.id.publish_btn_cp:
			intent.setClass(getActivity(), MyProductActivity.class);
			startActivity(intent);
			break;
		case R.id.publish_btn_hd:
			intent.setClass(getActivity(), Publish_HuoDActivity.class);
			startActivity(intent);
			break;
		case R.id.publish_btn_dt:
			intent.setClass(getActivity(), PublishActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 跳转至选择行业页面
	 * 
	 * @param father_id
	 *            (上级行业id)
	 * @param type
	 *            (显示行业级数)
	 * @param requestCode
	 *            (请求码)
	 */
	private void goToSelectIndustryPage(String father_id, int type, int requestCode) {
		// xq true and index "0" go with every request from this tab, unlike the four-level picker
		// in Publish_GongYingActivity, which sends only father_id and type.
		Intent intent = new Intent();
		intent.putExtra("father_id", father_id);
		intent.putExtra("type", type);
		intent.putExtra("xq", true);
		intent.putExtra("index", "0");
		intent.setClass(getActivity(), IndustryListActivity.class);
		startActivityForResult(intent, requestCode);
	}

	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int requestCode) {

		}

		@Override
		public Object doInBackground(Object param, int requestCode) {

			// Only request 0 does network work, asking /api/user/getdetail for the current user
			// with request_type "2"; any other code returns null.
			String result = null;
			if (requestCode == 0) {

				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", MyApplication.getInstance().getUser_id());
				map.put("request_type", "2");
				result = RequestDataManager.GetResultByParam("/api/user/getdetail", map);
			}
			return result;
		}

		@Override
		public void onPostExecute(Object object, int requestCode) {

			// Dismisses the progress dialog, then parses the reply; a "0" result takes both
			// industry levels from the first data entry. Malformed JSON, a null reply (which
			// String.valueOf makes "null") or an empty data array throws and is caught, leaving
			// the previous ids.
			if (requestCode == 0) {
				DialogUtils.DismissProgressDialog();
				UserDetail userDetail = new UserDetail();

				try {
					userDetail = JsonDataGetApi.getObject(String.valueOf(object), userDetail);
					if ("0".equals(userDetail.getResult())) {

						gongyingId = userDetail.getData()[0].supply_industry_level;
						xuqiuId = userDetail.getData()[0].demand_industry_level;

					}
				} catch (Exception e) {

				}

			}
		}

		@Override
		public void onCancelled(int requestCode) {

		}

	};

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the ids refresh each time the tab comes back; the reply is
		// handled in onPostExecute above.
		exeRequest(0, null, interactive);

	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onMyViewCreated before the base class tears down.
		getActivity().unregisterReceiver(changettfBroadcastReceiver);
		super.onDestroy();
	}
}
