/*
 * Shows the current user_id's contacts in a letter-indexed list with two header rows, a search
 * box, and shortcuts to the share dialog and the group screen. The first resume after the view is
 * created calls showFriends, which starts queryDbThread. That thread reads the contacts from the
 * local database and messages mHandler, which on the main thread rebuilds the headers, gives the
 * list to the SortAdapter and hides the loading overlay. Typing in the search box filters the
 * loaded contacts by name, and row clicks map list positions back to the headers, the filtered
 * list or the full list. The static flags are shared by every instance and reset in onDestroy.
 */
package com.mobile.tcsm.ui.addressbook.sortlistview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseFragment;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.dbbean.MyContactOther;
import com.mobile.tcsm.dialog.ShareDialogFragment;
import com.mobile.tcsm.ui.addressbook.AboutCommunityActivity;
import com.mobile.tcsm.ui.addressbook.ProsonInfoActivity;
import com.mobile.tcsm.ui.addressbook.SocialGroupActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewAddressBookFragment extends BaseFragment {
	
	private Context context;
	private ListView sortListView;
	private ClearEditText mClearEditText;
	private View addview_my_business = null;
	private View addview_all_business = null;
	private ImageView iv_my_business;
	private TextView tv_my_business_name;
	private TextView tv_members_count;
	private ImageView iv_all_business;
	private ImageView iv_search_friends;
	private TextView no_other_friends;
	/**
	 * Static, so these flags outlive a single fragment instance. first_create adds a 5 second wait
	 * before the first query, and need_load limits loading to one onResume per created view.
	 * onDestroy sets both back to true.
	 */
	public static boolean first_create = true;
	public static boolean need_load = true;
	private RelativeLayout rl_loading;

	/**
	 * queryDbThread replaces this whole reference on a background thread; the handler reads it
	 * only after that thread's message arrives.
	 */
	private List<MyContact> SourceDataList = new ArrayList<MyContact>();
	private List<MyContactOther> SourceDataListOther = new ArrayList<MyContactOther>();

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private Handler mHandler;
	/**
	 * Set on each change of the search text; when the box is empty it is the same list object as
	 * SourceDataList. Row clicks index into it while search text is present.
	 */
	private List<MyContact> filterDataList;
	private List<MyContactOther> filterDataList2;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.fragment_new_address_book;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onMyViewCreated(View view,	Bundle savedInstanceState) {
		this.context = getActivity();
		ShareSDK.initSDK(context);

		// Header views are kept in fields and inflated only once per fragment instance, so a
		// recreated view reuses them instead of making new ones.
		if (addview_my_business == null) {
			addview_my_business = LayoutInflater.from(getActivity()).inflate(
					R.layout.header_contact_my_business, null);
		}
		if (addview_all_business == null) {
			addview_all_business = LayoutInflater.from(getActivity()).inflate(
					R.layout.header_contact_all_business, null);
		}
		iv_my_business = (ImageView) addview_my_business.findViewById(R.id.iv_my_business);
		tv_my_business_name = (TextView) addview_my_business
				.findViewById(R.id.tv_my_business_name);
		tv_members_count = (TextView) addview_my_business
				.findViewById(R.id.tv_members_count);

		adapter = new SortAdapter(context);
		// The new list has no adapter yet, so the next resume loads the contacts into it.
		need_load = true;
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		iv_search_friends = (ImageView) view.findViewById(R.id.iv_search_friends);
		iv_all_business = (ImageView) view.findViewById(R.id.iv_all_business);
		no_other_friends = (TextView) view.findViewById(R.id.no_other_friends);
		iv_search_friends.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDialogFragment share = new ShareDialogFragment();
				share.setFlag(0);
				share.show(getActivity().getSupportFragmentManager(), "www.share-dialog.example");
			}
		});
		iv_all_business.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SocialGroupActivity.class);
				startActivity(intent);
			}
		});

		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no contact's sort letter starts with the touched letter, so the list
				// stays where it is.
				if (position != -1) {
					// the adapter's position, after the two header rows
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}
			}
		});

		sortListView = (ListView) view.findViewById(R.id.contact_lvcontact);
		// Created on the main thread during view creation, so handleMessage runs there and may
		// touch views even though the message comes from queryDbThread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The query thread can finish after the fragment has left its activity; without
				// this check the getActivity() calls below would get null.
				if (getActivity() == null) {
					return;
				}
				if (msg.obj.equals("my_business")) {
					// Both headers are removed first so that repeated loads do not stack duplicate
					// header rows; they are added back only when there is at least one contact.
					sortListView.removeHeaderView(addview_my_business);
					sortListView.removeHeaderView(addview_all_business);
					if (SourceDataList.size() > 0) {
						SharedPreferences sharedPreferences = getActivity().getSharedPreferences("loginMsgSettings", Context.MODE_PRIVATE);
						tv_my_business_name.setText(sharedPreferences.getString("business_name",""));
						ImageLoader.getInstance().displayImage(sharedPreferences.getString("business_image_url", ""), iv_my_business);
						// all_business is added first, so it sits at list position 0 and
						// my_business at position 1; the click handler relies on this order. The
						// headers go in before setAdapter, as older Android versions require.
						sortListView.addHeaderView(addview_all_business);
						sortListView.addHeaderView(addview_my_business);
					}

					// The adapter gets the same list object as SourceDataList, so later filtering
					// starts from it.
					adapter.setList(SourceDataList);
					sortListView.setAdapter(adapter);
					rl_loading.setVisibility(View.GONE);
					no_other_friends.setVisibility(View.GONE);
				}
			}
		};

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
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
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Positions count the header rows: 0 is the all-business header, 1 is the
				// my-business header, and contacts start at 2. So position 2 is contact index 0.
				if (position == 0) {
					intent = new Intent(context, SocialGroupActivity.class);
					startActivity(intent);

				} else if (position == 1) {
					// membership falls back to "1" when it was never saved; community_id is the
					// business_id stored in loginMsgSettings.
					SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("tcsm_settings", Activity.MODE_PRIVATE);
					intent.putExtra("community_id", MyApplication.getInstance().getSharedPreferences("loginMsgSettings", Context.MODE_PRIVATE).getString("business_id", ""));
					intent.putExtra("membership", sharedPreferences.getString("membership", "1"));
					intent.setClass(getActivity(), AboutCommunityActivity.class);
					startActivity(intent);
				}else{
					// While search text is present, the visible rows come from filterDataList, so
					// the index must be taken from it rather than from the full list.
					if (!"".equals(mClearEditText.getText().toString())) {
						intent.putExtra("friend_id", filterDataList.get(position - 2).getFriend_id());
						intent.setClass(getActivity(), ProsonInfoActivity.class);
						startActivity(intent);
					} else {
						intent.putExtra("friend_id", SourceDataList.get(position - 2).getFriend_id());
						intent.setClass(getActivity(), ProsonInfoActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only on the first resume after the fragment's view is created, or after need_load is
		// set again.
		if(need_load){
			showFriends();
			need_load = false;
		}
		
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	@SuppressLint("DefaultLocale")
	private void filterData(String filterStr, int flag) {
		// Only flag 0 is handled; any other flag leaves the list untouched.
		if (flag == 0) {
			filterDataList = new ArrayList<MyContact>();

			if (TextUtils.isEmpty(filterStr)) {
				// An empty query shows the full list by reusing SourceDataList itself, not a copy.
				filterDataList = SourceDataList;
			} else {
				filterDataList.clear();
				for (MyContact myContact : SourceDataList) {
					String name = myContact.getFriend_name();
					// Matching is a case-sensitive substring test on the friend name: "Li" matches
					// "Xiao Li" but not "li".
					if (name.indexOf(filterStr) != -1) {
						filterDataList.add(myContact);
					}
				}
			}

			adapter.updateListView(filterDataList);
		}
	}

	private void showFriends(){
		// Clearing the text fires the TextWatcher, which pushes the current SourceDataList back to
		// the adapter before the new query starts.
		mClearEditText.setHint("请输入好友名称");
		mClearEditText.setText("");
		rl_loading.setVisibility(View.VISIBLE);

		// The database read runs off the main thread, and its result reaches the UI only through
		// mHandler.
		queryDbThread t = new queryDbThread();
		t.start();
	}
	
	private class queryDbThread extends Thread {
		
		@Override
		public void run() {
			// first_create is shared by every instance, so only the first query after process
			// start or after onDestroy waits. The flag is cleared before sleeping, and an
			// interrupt only prints the trace before the query goes ahead.
			if(NewAddressBookFragment.first_create){
				// 首次创建时先等待5秒再查询
				NewAddressBookFragment.first_create = false;
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Loads every MyContact whose user_id equals the current user id, ordered by
			// sortLetters, and swaps the whole field reference.
			SourceDataList = MyApplication
					.getInstance()
					.getDb()
					.findAllByWhere(
							MyContact.class,
							"user_id='" + MyApplication.getInstance().getUser_id() + "'",
							"sortLetters");
			// The handler acts only when obj equals "my_business".
			Message message = new Message();
			message.obj = "my_business";
			mHandler.sendMessage(message);
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting both flags makes the next created fragment wait and load again.
		NewAddressBookFragment.first_create = true;
		NewAddressBookFragment.need_load = true;
	}


}
