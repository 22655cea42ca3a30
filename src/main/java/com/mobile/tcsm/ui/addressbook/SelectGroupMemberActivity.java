/*
 * Shows the members of a community in an always-expanded grouped list so the user can pick
 * several, then returns their ids and names to the caller. init requests the member list through
 * exeRequest with the interactive callbacks. doInBackground posts to the server API, and
 * onPostExecute parses the reply into MemberUser and hands it to SelectGroupMemberAdapter. The
 * selection is kept in static string fields shared across instances, cleared in onResume and read
 * by the top-right button. The same callbacks also handle a phonebook search whose results replace
 * the grouped list.
 */
package com.mobile.tcsm.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.SearchphoneBookListAdapter;
import com.mobile.tcsm.adapter.SelectGroupMemberAdapter;
import com.mobile.tcsm.common.CommonUse;
import com.mobile.tcsm.jsonbean.MemberUser;
import com.mobile.tcsm.jsonbean.PhoneBook;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGroupMemberActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ExpandableListView expandablelist;
	public static List<String> selectResult = new ArrayList<String>();
	private SelectGroupMemberAdapter adapter;
	public static List<String> idList = new ArrayList<String>();
	/**
	 * Static, so the value outlives this instance; onResume clears it and RightTopButtonClick
	 * reads it.
	 */
	public static String selectGroupMemberIds = "";
	public static String selectGroupMemberNames = "";
	protected MemberUser members;
	protected PhoneBook pb;
	private ListView search_list;
	private SearchphoneBookListAdapter searchadapter;
	private EditText et_search;
	private String community_id;

	@Override
	public void init() {

		setTopRightButtonBackGround(R.drawable.rightbg);
		// Drops any value left in the shared CommonUse.selectedData field before the adapter is
		// built.
		CommonUse.selectedData = null;
		Intent intent = getIntent();
		et_search = (EditText) findViewById(R.id.et_search);

		setTitleString(intent.getStringExtra("groupName"));
		community_id = intent.getStringExtra("community_id");

		expandablelist = (ExpandableListView) findViewById(R.id.expandablelist);
		adapter = new SelectGroupMemberAdapter(this, "0", "null", null);

		expandablelist.setAdapter(adapter);
		// The adapter itself receives child clicks.
		expandablelist.setOnChildClickListener(adapter);

		// groups always stay expanded
		expandablelist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		findViewById(R.id.selectall).setOnClickListener(this);
		findViewById(R.id.selectback).setOnClickListener(this);

		// The dialog opened here is dismissed in onPostExecute, whether parsing succeeds or
		// throws.
		DialogUtils.startProgressDialog(this);

		search_list = (ListView) findViewById(R.id.search_list);
		// community_id must already be read from the intent, because doInBackground puts it into
		// this request.
		exeRequest(REQUESTID_GETLISTGROUP, null, interactive);

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_selecemember;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// finish runs in both branches, so with nothing selected the screen closes after the toast
		// without setting a result; otherwise result code 259 carries ids and names on the
		// launching intent.
		if (selectGroupMemberIds.equals("")) {
			Toast.makeText(getApplication(), "您没有选择成员", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = getIntent();
			intent.putExtra("ids", selectGroupMemberIds);
			intent.putExtra("names", selectGroupMemberNames);
			setResult(259, intent);
		}
		finish();
	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectall:
			adapter.SelectAllItem();
			break;
		case R.id.selectback:
			adapter.SelectBackAllItem();
			break;
		}
	}

	/**
	 * Request ids passed through exeRequest; doInBackground and onPostExecute branch on them, and
	 * id 1 is matched as a bare literal.
	 */
	final private int REQUESTID_GETLISTGROUP = 0;
	final private int REQUESTID_SEARCHTEXT = 4;
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int requestID) {
		}

		@Override
		public Object doInBackground(Object requestData, int requestID) {
			String resultData = null;
			if (requestID == REQUESTID_GETLISTGROUP) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", MyApplication.getInstance().getUser_id());
				map.put("community_id", community_id);
				resultData = RequestDataManager.GetResultByParam(
						"/api/communitymember/listwithoutmanager",
						map);
				Log.i("MyLog",
						"URL_COMMUNITYMEMBERLISTBYTITLEWITHOUTMANAGER:::"
								+ resultData);
			} else if (requestID == 1) {
				// substring(1) drops the first character of the accumulated id string before it is
				// sent as member_user_ids.
				String member_user_ids = selectGroupMemberIds.substring(1);
				Log.i("MyLog", "member_user_ids" + member_user_ids);
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", MyApplication.getInstance().getUser_id());
				map.put("community_id", community_id);
				map.put("member_user_ids", member_user_ids);
				resultData = RequestDataManager.GetResultByParam(
						"/api/communitymember/add", map);
			} else if (requestID == REQUESTID_SEARCHTEXT) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", MyApplication.getInstance().getUser_id());
				// The search key is taken from the text box at the moment the request parameters
				// are built.
				map.put("search_key", et_search.getText().toString());
				resultData = RequestDataManager.GetResultByParam(
						"/api/phonebook/listbygroup", map);
			}
			return resultData;
		}

		@Override
		public void onPostExecute(Object resultData, int requestID) {
			if (requestID == REQUESTID_GETLISTGROUP) {
				members = new MemberUser();
				try {
					members = JsonDataGetApi.getObject(String.valueOf(resultData),
							members);
					// Only result "0" updates the list; any other result leaves it unchanged, and
					// the dialog is dismissed either way.
					if ("0".equals(members.getResult())) {
						expandablelist.setVisibility(View.VISIBLE);
						if (!Tool.isEmpty(members)
								&& !Tool.isEmpty(members.getData())) {
							adapter.setPhonebook(members);
						} else {
							adapter.setPhonebook(new MemberUser());
						}
						adapter.notifyDataSetChanged();
						// Every group is expanded after new data is set, because group clicks are
						// consumed and can't expand them.
						for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
							expandablelist.expandGroup(i);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DialogUtils.DismissProgressDialog();
			} else if (requestID == REQUESTID_SEARCHTEXT) {
				pb = new PhoneBook();
				try {
					pb = JsonDataGetApi.getObject(String.valueOf(resultData),
							pb);
					if ("0".equals(pb.getResult())) {
						// Search results replace the grouped list on the same screen: the
						// expandable list is hidden and search_list is shown.
						expandablelist.setVisibility(View.GONE);
						search_list.setVisibility(View.VISIBLE);
						if (!Tool.isEmpty(pb) && !Tool.isEmpty(pb.getData())) {
							searchadapter = new SearchphoneBookListAdapter(
									SelectGroupMemberActivity.this);
							searchadapter.setData(pb);
							search_list.setAdapter(searchadapter);
							search_list
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// Opens the profile of the tapped result using its
											// stored user id.
											Intent intent = new Intent();
											intent.putExtra(
													"friend_id",
													searchadapter.getData()
															.get(position)
															.getStored_user_id());
											intent.setClass(
													SelectGroupMemberActivity.this,
													ProsonInfoActivity.class);
											startActivity(intent);
										}
									});
						} else {
							// Empty results still get a fresh adapter holding an empty PhoneBook,
							// so earlier results are cleared from the list.
							searchadapter = new SearchphoneBookListAdapter(
									SelectGroupMemberActivity.this);
							searchadapter.setData(new PhoneBook());
							search_list.setAdapter(searchadapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DialogUtils.DismissProgressDialog();

			}
		};

		@Override
		public void onCancelled(int requestID) {
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by child views hide the keyboard; returning true marks the event as
		// handled.
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		return true;
	};

	@Override
	protected void onResume() {

		super.onResume();
		// Static fields survive between instances, so every resume, including the first one after
		// init, clears the ids and names.
		selectGroupMemberIds = "";
		selectGroupMemberNames = "";

	}

}
