/*
 * Shows MyContactOther entries grouped by business name, with a checkbox on each row for
 * multi-selection. getView uses getFirstAppearancePosition and getLastAppearancePosition to show a
 * business header with the member count on the first row of each group and to hide the divider on
 * its last row. This assumes rows of one business sit next to each other. The selected flag is
 * stored on each list item, so checkbox state survives row recycling, and getPositionForSection
 * lets an index bar jump to the first row whose business sort letter matches.
 */
package com.mobile.tcsm.ui.addressbook.sortlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.dbbean.MyContactOther;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SortAllFriendsAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount works before any list is set. setList swaps the list without
	 * redrawing, while updateListView also notifies the list view.
	 */
	private List<MyContactOther> list = new ArrayList<MyContactOther>();
	private Context context;

	public SortAllFriendsAdapter(Context context) {
		this.context = context;
	}

	public SortAllFriendsAdapter(Context context, List<MyContactOther> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyContactOther mContent = list.get(position);
		ViewHolder holder;
		// Views are inflated once and their children cached in a ViewHolder tag. Recycled rows
		// reuse it, so every bind below must set each view's state in both branches.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_address_book_all, null);
			holder.tv_business_name = (TextView) convertView.findViewById(R.id.tv_business_name);
			holder.tv_friend_name = (TextView) convertView.findViewById(R.id.tv_friend_name);
			holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
			holder.tv_industry = (TextView) convertView.findViewById(R.id.tv_industry);
			holder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
			holder.iv_friend = (ImageView) convertView.findViewById(R.id.iv_friend);	
			holder.view_hor_line = convertView.findViewById(R.id.view_hor_line);
			holder.rl_business = (RelativeLayout) convertView.findViewById(R.id.rl_business);
			holder.iv_my_business = (ImageView) convertView.findViewById(R.id.iv_my_business);
			holder.tv_members_count = (TextView) convertView.findViewById(R.id.tv_members_count);
			holder.tv_line1 = (TextView) convertView.findViewById(R.id.tv_line1);
			holder.tv_line2 = (TextView) convertView.findViewById(R.id.tv_line2);
			holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String business_name = mContent.getFriend_business_name();
		// Both lookups scan the whole list, so each bind costs O(n). A null business name never
		// matches and gives -1 for both, so that row shows no header and keeps its divider.
		int first = getFirstAppearancePosition(business_name);
		int last = getLastAppearancePosition(business_name);
		if(position == first){
			holder.rl_business.setVisibility(View.VISIBLE);
			holder.tv_business_name.setText(business_name);
			// Group size comes from the bounds: if one business fills rows 3 to 5, first is 3,
			// last is 5 and the count shown is 3.
			holder.tv_members_count.setText(last-first+1 + "");
			holder.tv_line1.setVisibility(View.VISIBLE);
			holder.tv_line2.setVisibility(View.VISIBLE);
		}else {
			holder.rl_business.setVisibility(View.GONE);
			holder.tv_line1.setVisibility(View.GONE);
			holder.tv_line2.setVisibility(View.GONE);
		}
		if(position == last){
			holder.view_hor_line.setVisibility(View.GONE);
		}else {
			holder.view_hor_line.setVisibility(View.VISIBLE);
		}
		holder.tv_friend_name.setText(mContent.getFriend_name());
		holder.tv_company_name.setText(mContent.getFriend_company_name());
		holder.tv_industry.setText(mContent.getIndustry_name());
		ImageLoader.getInstance().displayImage(mContent.getImage_url(), holder.iv_friend);
		ImageLoader.getInstance().displayImage(mContent.getBusiness_image_url(), holder.iv_my_business);
		holder.tv_job.setText(mContent.getFriend_job());
		
		// The checkbox view state follows the item's stored flag, because a recycled row may still
		// show another item's state.
		if(mContent.isSelected()){
			holder.iv_selected.setSelected(true);
			holder.iv_selected.setBackgroundResource(R.drawable.checkon);
		}else{
			holder.iv_selected.setSelected(false);
			holder.iv_selected.setBackgroundResource(R.drawable.check);
		}
		// A new listener is set on every bind, so the captured position always belongs to the item
		// shown now. Toggling updates both the view and the list item.
		holder.iv_selected.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.isSelected()){
					v.setSelected(false);
					v.setBackgroundResource(R.drawable.check);
					list.get(position).setSelected(false);
				}else{
					v.setSelected(true);
					v.setBackgroundResource(R.drawable.checkon);
					list.get(position).setSelected(true);
				}
			}
		});

		return convertView;
	}

	public List<MyContactOther> getList() {
		return list;
	}

	public void setList(List<MyContactOther> list) {
		this.list = list;
	}

	/**
	 * Returns the index of the first row with an equal non-null business name, or -1 if there is
	 * none.
	 */
	public int getFirstAppearancePosition(String business_name) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFriend_business_name();
			if (sortStr != null && sortStr.equals(business_name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Keeps the last match while scanning all rows; -1 if there is none.
	 */
	public int getLastAppearancePosition(String business_name) {
		int result = -1;
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getFriend_business_name();
			if (sortStr != null && sortStr.equals(business_name)) {
				 result = i;
			}
		}
		return result;
	}

	private class ViewHolder {
		TextView tv_business_name;
		TextView tv_friend_name;
		TextView tv_company_name;
		TextView tv_industry;
		TextView tv_line1;
		TextView tv_line2;
		TextView tv_job;
		TextView tv_members_count;
		ImageView iv_friend;
		ImageView iv_my_business;
		ImageView iv_selected;
		View view_hor_line;
		RelativeLayout rl_business;
		boolean selected;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 根据首字母的char值获取其第一次出现的位置
	 */
	public int getPositionForSection(int section) {
		// Uses the business sort letters, not the contact's own, and each must be non-empty for
		// charAt(0).
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLettersBusiness();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 传入新的数据 刷新UI的方法
	 */
	public void updateListView(List<MyContactOther> list) {
		// Keeps the caller's list object, so later changes to it show on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 根据位置获取首字母的char值
	 */
	public int getSectionForPosition(int position) {
		// Reads the same business sort letter that getPositionForSection matches against.
		return list.get(position).getSortLettersBusiness().charAt(0);
	}
	
	public void allSelected(){
		// notifyDataSetChanged runs once per item inside the loop; an empty list changes nothing
		// and never notifies.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setSelected(true);
			notifyDataSetChanged();
		}
	}
	
	public void allSelectedCanceled(){
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setSelected(false);
			notifyDataSetChanged();
		}
	}

}
