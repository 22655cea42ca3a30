/*
 * Lets the user pick friends from their locally stored contacts and returns the chosen friend ids
 * to the caller as a comma-separated memberid extra. init reads any ids already chosen and wires
 * the tab, select-all and search controls. It then loads industry titles from an asset and starts
 * QueryAllMyFriendsThread, which reads two contact tables from the app database and merges them
 * into list_all_friends with pre-selection applied. When the thread finishes it posts to mHandler,
 * which attaches the adapter on the UI thread. Typing in the search box narrows the shown rows
 * through filterData, while the top-right button collects selected ids from the full list.
 */
package com.mobile.tcsm.ui.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.dbbean.MyContactOther;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.ui.addressbook.sortlistview.ClearEditText;
import com.mobile.tcsm.ui.addressbook.sortlistview.SortAllFriendsAdapter;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

public class SelectActivityMemberActivity extends BaseActivity {

	private ListView lv_all_friends;

	private SortAllFriendsAdapter adapter_all_friends;

	private ClearEditText mClearEditText;

	/**
	 * Master list built by the background query; its entries carry the selection flags that
	 * getAllInvitationIds reads, and filtering never removes anything from it.
	 */
	private List<MyContactOther> list_all_friends = new ArrayList<MyContactOther>();

	private Handler mHandler;

	/**
	 * Rows shown while the search box has text; the item click handler indexes into it, so it has
	 * to match what the adapter is displaying.
	 */
	private List<MyContactOther> filterDataList = new ArrayList<MyContactOther>();

	private TextView tv_query_business;

	private TextView tv_query_name;

	private TextView tv_select_all;

	private TextView tv_select_all_cancel;

	/**
	 * 0 filters by friend name, 1 by business name; only filterData reads it.
	 */
	private int query_flag;

	/**
	 * Ids from the incoming memberid extra; any contact whose friend id appears here starts out
	 * selected.
	 */
	private String[] array_selected_friend_ids;

	private String member_id;

	private RelativeLayout rl_loading;

	private ArrayList<Industry> IndustryData;

	@Override
	public void init() {
		setTopRightButtonBackGround(R.drawable.rightbg);
		setTitleString("选择好友");

		query_flag = 0;


		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		member_id = getIntent().getStringExtra("memberid");

		// ids passed in are shown as already selected
		if (member_id != null) {
			// For example memberid "12,34" gives {"12","34"}, and the query thread marks contacts
			// with those friend ids as selected.
			array_selected_friend_ids = member_id.split(",");
		} else {
			array_selected_friend_ids = new String[] {};
		}

		lv_all_friends = (ListView) findViewById(R.id.lv_all_friends);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		tv_select_all = (TextView) findViewById(R.id.tv_select_all);

		tv_query_business = (TextView) findViewById(R.id.tv_query_business);

		tv_query_name = (TextView) findViewById(R.id.tv_query_name);

		tv_select_all_cancel = (TextView) findViewById(R.id.tv_select_all_cancel);

		tv_query_business.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the box fires onTextChanged, so filterData runs with empty text and
				// resets the list to all friends before the new mode is used.
				query_flag = 1;

				mClearEditText.setText("");

				tv_query_business.setTextColor(Color.WHITE);

				tv_query_business.setHint("请输入商会名称");

				tv_query_name.setTextColor(Color.parseColor("#00796b"));

			}
		});

		tv_query_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				query_flag = 0;

				mClearEditText.setText("");

				tv_query_business.setTextColor(Color.parseColor("#00796b"));

				tv_query_name.setTextColor(Color.WHITE);

				tv_query_name.setHint("请输入好友姓名");

			}
		});

		tv_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter_all_friends != null) {
					adapter_all_friends.allSelected();
				}

			}
		});

		tv_select_all_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter_all_friends != null) {
					adapter_all_friends.allSelectedCanceled();
				}
			}
		});

		lv_all_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// While the box has text the adapter shows filterDataList, so position must be
				// read from that list; otherwise it indexes the full list.
				if (!"".equals(mClearEditText.getText().toString())) {

					intent.putExtra("friend_id", filterDataList.get(position)
							.getFriend_id());
				} else {
					intent.putExtra("friend_id", list_all_friends.get(position)
							.getFriend_id());
				}
				intent.setClass(SelectActivityMemberActivity.this,
						ProsonInfoActivity.class);
				startActivity(intent);

			}
		});

		adapter_all_friends = new SortAllFriendsAdapter(this);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				filterData(s.toString(), 0);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Created in init on the UI thread, so handleMessage runs there and may touch views; the
		// query thread only builds the list and posts here.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.obj.equals("query_completed")) {

					// The list view gets its adapter only here, once the list is fully built, so
					// it never shows a half-filled list.
					adapter_all_friends.setList(list_all_friends);

					lv_all_friends.setAdapter(adapter_all_friends);

					rl_loading.setVisibility(View.GONE);

				}
			}

		};

		// Industry data has to be loaded before the query thread starts, because the thread calls
		// findIndustryById; if reading the asset fails, the error is only printed and loading
		// continues.
		try {

			IndustryData = MyXmlSerializer.readXml(SelectActivityMemberActivity.this, getResources().getAssets()
					.open("tradesimple.xml"));

		} catch (Throwable e) {
			e.printStackTrace();
		}

		QueryAllMyFriendsThread t = new QueryAllMyFriendsThread();

		t.start();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_huodong_all_my_friends;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

		// Ids come from the selection flags on the full list, not the filtered view, so picks
		// hidden by the current filter are still returned, under the same memberid key that init
		// reads.
		if (Tool.isEmpty(getAllInvitationIds())) {
			ToastUtil.showToastWaring(this, "您没有选择好友");
		} else {
			Intent intent = new Intent();

			intent.putExtra("memberid", getAllInvitationIds());

			setResult(Activity.RESULT_OK, intent);

			finish();
		}

	}

	@Override
	protected void VoiceButtonClick() {

	}

	/**
	 * Joins the friend ids of selected entries with commas in list order and drops the trailing
	 * comma: selecting 7 and 9 builds "7,9," and returns "7,9"; with nothing selected the empty
	 * string is returned unchanged.
	 */
	private String getAllInvitationIds() {
		String ids = "";
		for (int i = 0; i < list_all_friends.size(); i++) {
			if (list_all_friends.get(i).isSelected()) {
				ids += list_all_friends.get(i).getFriend_id() + ",";

			}

		}

		if (ids.length() == 0) {
			return ids;
		}

		return ids.substring(0, ids.length() - 1);

	}

	/**
	 * Loads both contact tables for the current user, each ordered by the given sort columns, and
	 * copies every row into a new MyContactOther in list_all_friends; rows from the first table
	 * come first, then the second.
	 */
	private class QueryAllMyFriendsThread extends Thread {

		@Override
		public void run() {

			List<MyContact> list_my_business = MyApplication.getInstance()
					.getDb()
					.findAllByWhere(
							MyContact.class,
							"user_id='"
									+ MyApplication.getInstance().getUser_id()
									+ "'", "sortLetters");

			List<MyContactOther> list_other_business = MyApplication
					.getInstance()
					.getDb()
					.findAllByWhere(
							MyContactOther.class,
							"user_id='"
									+ MyApplication.getInstance().getUser_id()
									+ "'", "sortLettersBusiness ,sortLetters");

			Message message = new Message();

			message.obj = "query_completed";

			for (int i = 0; i < list_my_business.size(); i++) {

				int flag = 0;

				MyContactOther temp = new MyContactOther();

				// Linear scan over the pre-selected ids; break stops at the first match, so flag
				// ends as 0 or 1.
				for (int j = 0; j < array_selected_friend_ids.length; j++) {

					if (array_selected_friend_ids[j].equals(list_my_business
							.get(i).getFriend_id())) {
						flag++;
						break;
					}
				}

				if (flag == 0) {
					temp.setSelected(false);
				} else {
					temp.setSelected(true);

				}

				temp.setFriend_business_id(list_my_business.get(i)
						.getBusiness_image_url());

				temp.setFriend_business_name(list_my_business.get(i)
						.getFriend_business_name());

				temp.setFriend_id(list_my_business.get(i).getFriend_id());

				temp.setFriend_name(list_my_business.get(i).getFriend_name());

				temp.setImage_url(list_my_business.get(i).getImage_url());

				temp.setFriend_job(list_my_business.get(i).getFriend_job());

				temp.setFriend_company_name(list_my_business.get(i)
						.getFriend_company_name());

				temp.setUser_id(MyApplication.getInstance().getUser_id());

				temp.setSortLetters(list_my_business.get(i).getSortLetters());

				temp.setSortLettersBusiness(list_my_business.get(i)
						.getSortLettersBusiness());

				temp.setBusiness_image_url(list_my_business.get(i)
						.getBusiness_image_url());
				// The industry title is resolved here on the worker thread via findIndustryById,
				// against the asset data loaded in init.
				temp.setIndustry_name(findIndustryById(list_my_business.get(i)
						.getIndustry_id()));
				list_all_friends.add(temp);

			}

			for (int i = 0; i < list_other_business.size(); i++) {
				MyContactOther temp = new MyContactOther();
				int flag = 0;
				for (int j = 0; j < array_selected_friend_ids.length; j++) {

					if (list_other_business.get(i).getFriend_id()
							.equals(array_selected_friend_ids[j])) {
						flag++;
						break;
					}
				}

				if (flag == 0) {
					temp.setSelected(false);
				} else {
					temp.setSelected(true);
				}

				temp.setFriend_business_id(list_other_business.get(i)
						.getBusiness_image_url());

				temp.setFriend_business_name(list_other_business.get(i)
						.getFriend_business_name());

				temp.setFriend_id(list_other_business.get(i).getFriend_id());

				temp.setFriend_name(list_other_business.get(i).getFriend_name());

				temp.setImage_url(list_other_business.get(i).getImage_url());

				temp.setFriend_job(list_other_business.get(i).getFriend_job());

				temp.setFriend_company_name(list_other_business.get(i)
						.getFriend_company_name());

				temp.setUser_id(MyApplication.getInstance().getUser_id());

				temp.setSortLetters(list_other_business.get(i)
						.getSortLetters());

				temp.setSortLettersBusiness(list_other_business.get(i)
						.getSortLettersBusiness());

				temp.setBusiness_image_url(list_other_business.get(i)
						.getBusiness_image_url());
				temp.setIndustry_name(findIndustryById(list_other_business
						.get(i).getIndustry_id()));
				list_all_friends.add(temp);

			}


			// Sent only after both loops finish, so the handler always receives the complete list.
			mHandler.sendMessage(message);

		}
	}

	/**
	 * Rebuilds filterDataList from list_all_friends on each text change according to query_flag,
	 * then pushes the result to the adapter.
	 */
	private void filterData(String filterStr, int tab) {
		List<MyContactOther> filterDataList2 = new ArrayList<MyContactOther>();

		List<MyContactOther> filterDataList3 = new ArrayList<MyContactOther>();

		// Empty text reuses the full list object itself rather than a copy, so the adapter and
		// item clicks work on list_all_friends directly.
		if (TextUtils.isEmpty(filterStr)) {

			filterDataList = list_all_friends;

		} else {
			filterDataList = new ArrayList<MyContactOther>();

			if (query_flag == 0) {
				for (MyContactOther sortModel : list_all_friends) {
					String name = sortModel.getFriend_name();
					if (name != null) {
						// Plain case-sensitive substring match; entries with a null name are
						// skipped. For example, filter "an" keeps "Zhang".
						if (name.indexOf(filterStr) != -1) {
							filterDataList2.add(sortModel);
						}
					}
				}

				filterDataList.addAll(filterDataList2);

			} else if (query_flag == 1) {

				for (MyContactOther sortModel : list_all_friends) {
					String business_name = sortModel.getFriend_business_name();

					// Same substring match as the name tab, applied to the business name; a null
					// business name never matches.
					if (business_name != null
							&& business_name.indexOf(filterStr) != -1) {
						filterDataList3.add(sortModel);
					}

				}
				filterDataList.addAll(filterDataList3);

			}


		}

		adapter_all_friends.updateListView(filterDataList);
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	/**
	 * Linear search of the industry list by id that returns the first matching title, or "--" when
	 * Tool.isEmpty reports the list or the id empty, or when no entry matches.
	 */
	public String findIndustryById(String id) {
		if (Tool.isEmpty(IndustryData) || Tool.isEmpty(id)) {
			return "--";
		}
		int count = IndustryData.size();
		for (int i = 0; i < count; i++) {
			if (id.equals(IndustryData.get(i).getId()))
				return IndustryData.get(i).getTitle();
		}
		return "--";
	}

}
