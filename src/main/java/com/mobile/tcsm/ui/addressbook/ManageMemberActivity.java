/*
 * The page lists the participants of one activity. init sets up the list through initMemberList
 * and starts request 0 with no parameter, because doInBackground builds its own form.
 * onPostExecute parses the reply into a MemberList and swaps it into the adapter. MemberList,
 * Member, MemberAdapter and initMemberList are package-visible and are reused by
 * ManageMemberGroupActivity for its community member lists.
 */
package com.mobile.tcsm.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The participants of the activity "activity_id"; a row opens the person's profile.
 */
public class ManageMemberActivity extends BaseActivity {
	/**
	 * This is filled by initMemberList and fed by onPostExecute.
	 */
	private MemberAdapter adapter;

	/** A member list reply: {"result":"0","data":[{user_id,name,image_url,title}]}. */
	static class MemberList {
		String result;
		/**
		 * Gson fills these fields by name, so they must match the reply's keys.
		 */
		Member[] data;
	}

	static class Member {
		String user_id, name, image_url, title;
	}

	/** Rows of avatar, name and (for community members) title. */
	static class MemberAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The list starts empty, so it can draw before the reply arrives. Later, the whole array
		 * is replaced rather than edited.
		 */
		Member[] data = new Member[0];

		MemberAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Member getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused and only its contents are reset, so every field must be set
			// below.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false);
			}
			Member m = data[position];
			((TextView) view.findViewById(R.id.tv_member_name)).setText(m.name);
			((TextView) view.findViewById(R.id.tv_member_title)).setText(m.title);
			// The avatar is loaded into the recycled ImageView, replacing the previous row's
			// picture.
			ImageLoader.getInstance().displayImage(m.image_url, (ImageView) view.findViewById(R.id.iv_member_avatar));
			return view;
		}
	}

	/** Sets up the list in R.id.member_list; a row opens ProsonInfoActivity. */
	static MemberAdapter initMemberList(final BaseActivity activity) {
		final MemberAdapter adapter = new MemberAdapter(activity);
		// The caller's layout must contain R.id.member_list.
		ListView lv = (ListView) activity.findViewById(R.id.member_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ProsonInfoActivity.class);
				// The adapter's data is read at tap time, so taps follow the latest loaded list.
				intent.putExtra("friend_id", adapter.getItem(position).user_id);
				activity.startActivity(intent);
			}
		});
		return adapter;
	}

	@Override
	public void init() {
		setTitleString("活动成员");
		adapter = initMemberList(this);
		DialogUtils.startProgressDialog(this);
		// The progress dialog is dismissed in onPostExecute.
		exeRequest(0, null, interactive);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_manage_member;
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
			params.put("user_id", MyApplication.getInstance().getUser_id());
			// The activity id is read from the launching Intent on the worker thread.
			params.put("activity_id", getIntent().getStringExtra("activity_id"));
			return RequestDataManager.GetResultByParam("/api/activity/listparticipants", params);
		}

		@Override
		public void onPostExecute(Object obj, int id) {
			DialogUtils.DismissProgressDialog();
			// This object only supplies the class; getObject returns a new object that replaces
			// it.
			MemberList res = new MemberList();
			try {
				res = JsonDataGetApi.getObject(String.valueOf(obj), res);
				if ("0".equals(res.result)) {
					// The reply's array replaces the adapter's data, and the list redraws.
					adapter.data = res.data;
					adapter.notifyDataSetChanged();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is reached when the result is not "0" or parsing fails, including a null
			// response that parses to null.
			ToastUtil.showToastWaring(ManageMemberActivity.this, getString(R.string.didfail));
		}

		@Override
		public void onCancelled(int id) {

		}
	};
}
