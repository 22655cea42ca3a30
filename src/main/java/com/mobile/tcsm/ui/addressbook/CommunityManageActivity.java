/*
 * The page loads the community's details with request 0 into the name and introduction fields. The
 * top-right button saves them (1), the member picker's answer hands over the community (2), and
 * the confirm dialog dissolves it (3). Each call goes through request, which builds the form and
 * starts exeRequest. The same id then selects the server path in doInBackground and the parsing
 * branch in onPostExecute. Successful saves, handovers and dissolutions close the page. A failed
 * reply, or one that does not parse, shows the failure toast.
 */
package com.mobile.tcsm.ui.addressbook;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.AboutCommunity;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.businessmess.CommunityDynamicsList;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The manager's page of community "community_id": edit its name and introduction, manage the
 * members by title, see its posts, hand the community to another member, or dissolve it.
 * Handing over and dissolving broadcast "com.android.action.CommunityManagement", which closes
 * the open community page.
 */
public class CommunityManageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The array index is the request id, and onPostExecute branches on the same numbers, so
	 * entries cannot be reordered alone.
	 */
	private static final String[] PATHS = { "/api/community/getdetail", "/api/community/edit",
			"/api/community/changemanager", "/api/community/delete" };
	/**
	 * This request code is matched in onActivityResult to recognise the picker's answer.
	 */
	private static final int REQUEST_NEW_MANAGER = 1;
	private String community_id;
	private EditText et_name, et_intro;

	@Override
	public void init() {
		setTitleString("社群管理");
		setTopRightButtonText("保存");
		community_id = getIntent().getStringExtra("community_id");
		et_name = (EditText) findViewById(R.id.et_community_name);
		et_intro = (EditText) findViewById(R.id.et_community_intro);
		findViewById(R.id.btn_member_manage).setOnClickListener(this);
		findViewById(R.id.btn_change_manager).setOnClickListener(this);
		findViewById(R.id.btn_community_delete).setOnClickListener(this);
		findViewById(R.id.btn_community_dynamics).setOnClickListener(this);
		request(0);
	}

	/**
	 * keyValues alternates key and value; an odd count throws on the last key. For example,
	 * request(2, "manager_id", "12") sends user_id, community_id and manager_id=12, and a repeated
	 * key overwrites the earlier value.
	 */
	private void request(int id, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", MyApplication.getInstance().getUser_id());
		params.put("community_id", community_id);
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		DialogUtils.startProgressDialog(this);
		// The id passed here comes back to every callback below.
		exeRequest(id, params, interactive);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_member_manage:
			Intent intent = new Intent(this, ManageMemberGroupActivity.class);
			intent.putExtra("community_id", community_id);
			intent.putExtra("usertype", "manager");
			startActivity(intent);
			break;
		case R.id.btn_change_manager:
			// The member picker lists the members other than the manager.
			Intent pick = new Intent(this, SelectGroupMemberActivity.class);
			pick.putExtra("groupName", "转让管理员");
			pick.putExtra("community_id", community_id);
			// The answer comes back in onActivityResult under REQUEST_NEW_MANAGER.
			startActivityForResult(pick, REQUEST_NEW_MANAGER);
			break;
		case R.id.btn_community_dynamics:
			startActivity(new Intent(this, CommunityDynamicsList.class).putExtra("community_id", community_id));
			break;
		case R.id.btn_community_delete:
			new MyAlartDialog(this, "解散社群", "确定解散该社群吗？", getString(R.string.btn_str_cancel),
					getString(R.string.btn_str_ok), new MyAlartDialog.DialogBtnClickListener() {
						@Override
						public void RightBtnOnClick(View v) {
							// Dissolving is sent only from the confirm button; the cancel button
							// does nothing.
							request(3);
						}

						@Override
						public void LeftBtnOnClick(View v) {
						}
					}).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker answers 259 with ",id,id"; the first picked member becomes the manager.
		if (requestCode == REQUEST_NEW_MANAGER && resultCode == 259) {
			// The leading comma makes split return an empty first element: ",12,34" gives ["",
			// "12", "34"], so index 1 is "12".
			request(2, "manager_id", data.getStringExtra("ids").split(",")[1]);
		}
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_community_manage;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// A name that is empty after trimming blocks the save; the introduction may be empty.
		if (et_name.getText().toString().trim().isEmpty()) {
			ToastUtil.showToastWaring(this, "请输入社群名称");
		} else {
			request(1, "name", et_name.getText().toString().trim(), "intro", et_intro.getText().toString().trim());
		}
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

		@SuppressWarnings("unchecked")
		@Override
		public Object doInBackground(Object params, int id) {
			// This runs on a pool thread; params is the map built in request.
			return RequestDataManager.GetResultByParam(PATHS[id], (Map<String, String>) params);
		}

		@Override
		public void onPostExecute(Object obj, int id) {
			// The dialog is dismissed before parsing, whatever the outcome.
			DialogUtils.DismissProgressDialog();
			try {
				if (id == 0) {
					// A null response becomes the text "null". Gson parses that to null, so
					// getResult throws and the catch leads to the failure toast.
					AboutCommunity res = JsonDataGetApi.getObject(String.valueOf(obj), new AboutCommunity());
					if ("0".equals(res.getResult())) {
						// Only the first data element is used; an empty array throws and ends in
						// the failure toast.
						et_name.setText(res.getData()[0].name);
						et_intro.setText(res.getData()[0].intro);
						return;
					}
				} else {
					OneResult res = JsonDataGetApi.getObject(String.valueOf(obj), new OneResult());
					if ("0".equals(res.getResult())) {
						ToastUtil.showToastSuccess(CommunityManageActivity.this, "操作成功");
						// Saving (id 1) only closes the page.
						if (id != 1) {
							sendBroadcast(new Intent("com.android.action.CommunityManagement"));
						}
						finish();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is reached on any result other than "0" and on any exception.
			ToastUtil.showToastWaring(CommunityManageActivity.this, getString(R.string.didfail));
		}

		@Override
		public void onCancelled(int id) {

		}
	};
}
