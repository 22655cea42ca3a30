/*
 * Fetches the current user's communities from /api/community/list and opens either a community's
 * page or its management page. init attaches a SocialGroupListAddapter and hands it this activity
 * as its button callback. onResume shows a progress dialog and fires request 0. The interactive
 * sends the user id and then, in onPostExecute, dismisses the dialog and parses the reply into
 * CommunityData. When the result is "0" it replaces the adapter's rows; in every other case it
 * shows a failure toast. Both click handlers read rows from the adapter by position, so they see
 * whatever list the last successful load set.
 */
package com.mobile.tcsm.ui.addressbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.SocialGroupListAddapter;
import com.mobile.tcsm.jsonbean.CommunityData;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * All communities (社群). A row opens the community page with the user's membership there; the
 * "管理" button of a community the user manages opens its management page. Reloaded on every
 * return, so handed-over or dissolved communities update.
 */
public class SocialGroupActivity extends BaseActivity implements SocialGroupListAddapter.BtnClick {
	/**
	 * Created in init; both click handlers look up the tapped row through it, so they depend on
	 * the rows set by the last successful load.
	 */
	private SocialGroupListAddapter adapter;

	@Override
	public void init() {
		setTitleString("社群");
		// The activity is passed twice: once as the context and once as the BtnClick listener, so
		// manage-button taps reach onBtnClickListener below.
		adapter = new SocialGroupListAddapter(this, this);
		ListView lv = (ListView) findViewById(R.id.social_group_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SocialGroupActivity.this, AboutCommunityActivity.class);
				intent.putExtra("community_id", adapter.getItem(position).community_id);
				// The "membership" extra carries the row's ownership field as it came from the
				// server.
				intent.putExtra("membership", adapter.getItem(position).ownership);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The load runs here rather than in init, so it repeats each time the activity comes back
		// to the front. onPostExecute dismisses the dialog before anything else, so it closes on
		// success and failure alike.
		DialogUtils.startProgressDialog(this);
		exeRequest(0, null, interactive);
	}

	@Override
	public void onBtnClickListener(View v, int position) {
		Intent intent = new Intent(this, CommunityManageActivity.class);
		intent.putExtra("community_id", adapter.getItem(position).community_id);
		// The usertype is fixed to "manager" whatever the row; the position only selects the
		// community_id.
		intent.putExtra("usertype", "manager");
		startActivity(intent);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_social_group;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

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
			// The user id comes from the application singleton; no other parameter is sent.
			params.put("user_id", MyApplication.getInstance().getUser_id());
			return RequestDataManager.GetResultByParam("/api/community/list", params);
		}

		@Override
		public void onPostExecute(Object obj, int id) {
			DialogUtils.DismissProgressDialog();
			try {
				// A reply that cannot be parsed throws here, and the catch below lets control fall
				// through to the failure toast.
				CommunityData res = JsonDataGetApi.getObject(String.valueOf(obj), new CommunityData());
				if ("0".equals(res.result)) {
					// The server array is copied into a new ArrayList. A null data array makes
					// Arrays.asList throw, which also ends at the failure toast.
					adapter.setListData(new ArrayList<CommunityData.CommunityInfo>(Arrays.asList(res.data)));
					adapter.notifyDataSetChanged();
					// This return is the only way to skip the toast, so it is reached only after a
					// "0" result whose rows were applied.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached for any result other than "0" and for any exception while parsing or
			// applying the rows.
			ToastUtil.showToastWaring(SocialGroupActivity.this, getString(R.string.didfail));
		}

		@Override
		public void onCancelled(int id) {

		}
	};
}
