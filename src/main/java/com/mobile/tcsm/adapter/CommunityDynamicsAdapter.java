/*
 * Lists community dynamic entries, each row showing a formatted time, a receivers line and the
 * content. getView reuses rows through the holder kept in the view tag, clears all three fields,
 * then fills only those whose source value is non-empty. Times arrive as Unix seconds and are
 * shown via getStrTimeHuodong as full date and time.
 */
package com.mobile.tcsm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.CommunityDynamicList;
import com.mobile.tcsm.ui.businessmess.CommunityDynamicsList;
import com.mobile.tcsm.utils.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 社群动态
 */
public class CommunityDynamicsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private CommunityDynamicsList context;
	private ArrayList<CommunityDynamicList.DataList> list;// 数据集合

	public CommunityDynamicsAdapter(CommunityDynamicsList context,
			ArrayList<CommunityDynamicList.DataList> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the item layout's own root layout parameters are not
			// applied against the list.
			convertView = inflater.inflate(R.layout.activity_communitydynamics_list_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.communitydynamic_time_tv);
			holder.users = (TextView) convertView.findViewById(R.id.communitydynamic_users_tv);
			holder.content = (TextView) convertView.findViewById(R.id.communitydynamic_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fields are cleared first, so a recycled row keeps none of the text it showed before.
		holder.time.setText("");
		holder.users.setText("");
		holder.content.setText("");
		// Empty checks keep a missing field blank rather than showing a placeholder or failing in
		// the time conversion.
		if (!Tool.isEmpty(list.get(position).time)) {
			holder.time.setText(getStrTimeHuodong(list.get(position).time));
		}
		if (!Tool.isEmpty(list.get(position).receivers)) {
			holder.users.setText(list.get(position).receivers);
		}
		if (!Tool.isEmpty(list.get(position).content)) {
			holder.content.setText(list.get(position).content);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView time, users, content;//时间,用户,内容
	}

	// 时间格式转换
	public String getStrTime(String time) {
		// Returns "" for an empty string. Otherwise it parses the value as seconds, multiplies by
		// 1000 to get milliseconds, and formats month and day in the device's default time zone.
		// Non-numeric text throws NumberFormatException.
		String re_StrTime = null;
		if (time.equals("")) {
			re_StrTime = "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			// 例如：cc_time=1291778220
			long loc_time = Long.valueOf(time);
			re_StrTime = sdf.format(new Date(loc_time * 1000L));
		}
		return re_StrTime;
	}
	
	/**
	 * 活动列表的时间显示
	 */
	public String getStrTimeHuodong(String time) {
		String re_StrTime = null;
		if (time.equals("")) {
			re_StrTime = "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 例如：cc_time=1291778220
			long loc_time = Long.valueOf(time);
			// The 1000L keeps the multiplication in long arithmetic, so large second values do not
			// overflow.
			re_StrTime = sdf.format(new Date(loc_time * 1000L));
		}
		return re_StrTime;
	}

}
