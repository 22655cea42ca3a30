/*
 * Binds a list of MyContactOther entries to rows of item_address_book_other and groups them under
 * business-name headers and first-letter headers. For each row, getView scans the whole list to
 * find where the row's business name first and last appears and where its sort letter first
 * appears. The list must therefore already be ordered so that each business name and each first
 * letter forms one contiguous run. The list reference is shared with callers through getList,
 * setList and updateListView, and only updateListView also refreshes the view.
 */
package com.mobile.tcsm.ui.addressbook.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class SortOtherAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so the one-argument constructor gives a zero-row adapter; the other
	 * constructor and the setters replace this reference with the caller's list.
	 */
	private List<MyContactOther> list = new ArrayList<MyContactOther>();

	public SortOtherAdapter(Context context) {
		this.context = context;
	}

	public SortOtherAdapter(Context context, List<MyContactOther> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final MyContactOther mContent = list.get(position);
		// Only a new row inflates and caches its child views; a recycled view reuses the holder
		// stored in its tag, so each visibility change below is set in both branches to clear
		// state left over from the row's earlier use.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_address_book_other, null);

			viewHolder.tv_business_name = (TextView) view.findViewById(R.id.tv_business_name);

			viewHolder.tv_line0 = (TextView) view.findViewById(R.id.tv_line0);
			viewHolder.tv_line1 = (TextView) view.findViewById(R.id.tv_line1);
			viewHolder.tv_line2 = (TextView) view.findViewById(R.id.tv_line2);

			viewHolder.tv_friend_name = (TextView) view.findViewById(R.id.tv_friend_name);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_sort_letters);
			viewHolder.tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
			viewHolder.tv_industry = (TextView) view.findViewById(R.id.tv_industry);
			viewHolder.tv_job = (TextView) view.findViewById(R.id.tv_job);
			viewHolder.iv_friend = (ImageView) view.findViewById(R.id.iv_friend);
			viewHolder.view_hor_line = view.findViewById(R.id.view_hor_line);

			viewHolder.rl_business = (RelativeLayout) view.findViewById(R.id.rl_business);

			viewHolder.iv_my_business = (ImageView) view.findViewById(R.id.iv_my_business);
			viewHolder.tv_members_count = (TextView) view.findViewById(R.id.tv_members_count);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		String business_name = mContent.getFriend_business_name();
		// Both scans return -1 when the name is null or absent from the list, so such a row never
		// matches either index: its business header stays hidden and its divider stays visible.
		int findex = getFirstAppearancePosition(business_name);
		int lindex = getLastAppearancePosition(business_name);
		// Only the first row of a business run shows the header, and the member count assumes the
		// run is contiguous: names A, A, B give findex 0 and lindex 1 for A, and 1 - 0 + 1 is
		// computed before the empty string is added, so the text is 2.
		if (position == findex) {
			viewHolder.rl_business.setVisibility(View.VISIBLE);
			viewHolder.tv_business_name.setText(business_name);

			// 算出人数
			viewHolder.tv_members_count.setText(lindex - findex + 1 + "");

			// 商圈分割线
			viewHolder.tv_line1.setVisibility(View.VISIBLE);
			viewHolder.tv_line2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rl_business.setVisibility(View.GONE);

			viewHolder.tv_line1.setVisibility(View.GONE);
			viewHolder.tv_line2.setVisibility(View.GONE);
		}
		
		// Only the row at the run's last index hides view_hor_line; a one-row run, where findex
		// equals lindex, shows the header and hides the line.
		if (position == lindex) {
			viewHolder.view_hor_line.setVisibility(View.GONE);
		} else {
			viewHolder.view_hor_line.setVisibility(View.VISIBLE);
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			
			viewHolder.tv_line0.setVisibility(View.VISIBLE);
			
			// Both this substring and getSectionForPosition need a non-empty sort string; an empty
			// one throws StringIndexOutOfBoundsException.
			viewHolder.tvLetter.setText(mContent.getSortLettersBusiness().substring(0, 1));
		} else {
			viewHolder.tv_line0.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tv_friend_name.setText(this.list.get(position).getFriend_name());
		viewHolder.tv_company_name.setText(this.list.get(position).getFriend_company_name());
		viewHolder.tv_industry.setText(this.list.get(position).getIndustry_name());
		ImageLoader.getInstance().displayImage(this.list.get(position).getImage_url(), viewHolder.iv_friend);
		ImageLoader.getInstance().displayImage(this.list.get(position).getBusiness_image_url(),
				viewHolder.iv_my_business);
		viewHolder.tv_job.setText(this.list.get(position).getFriend_job());

		return view;

	}

	/**
	 * Holds the looked-up child views of one row so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView tv_line0;
		TextView tv_line1;
		TextView tv_line2;
		TextView tv_business_name;
		TextView tvLetter;
		TextView tv_friend_name;
		TextView tv_industry;
		TextView tv_job;
		TextView tv_company_name;
		ImageView iv_friend;
		ImageView iv_my_business;
		View view_hor_line;

		TextView tv_members_count;

		RelativeLayout rl_business;
	}

	public List<MyContactOther> getList() {
		return list;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must notify the
	 * adapter or use updateListView instead.
	 */
	public void setList(List<MyContactOther> list) {
		this.list = list;
	}

	/**
	 * Linear scan that returns the first index whose non-null business name equals sortStr, or -1
	 * if none does; null names in the list are skipped.
	 */
	public int getFirstAppearancePosition(String sortStr) {
		for (int i = 0; i < getCount(); i++) {
			String sortStrTmp = list.get(i).getFriend_business_name();
			if (null != sortStrTmp) {
				if (sortStrTmp.equals(sortStr)) {
					return i;
				} else {
					continue;
				}
			}
		}
		return -1;
	}

	/**
	 * Same scan as getFirstAppearancePosition, but it keeps going to the end and returns the last
	 * match, or -1; for names A, A, B and sortStr A it returns 1.
	 */
	public int getLastAppearancePosition(String sortStr) {
		int lastPosition = -1;
		for (int i = 0; i < getCount(); i++) {
			String sortStrTmp = list.get(i).getFriend_business_name();
			if (null != sortStrTmp) {
				if (sortStrTmp.equals(sortStr)) {
					lastPosition = i;
					continue;
				} else {
					continue;
				}
			}
		}
		return lastPosition;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first character of the sort string widened to int, so 'B' gives 66; sections
		// are character codes rather than indices.
		return list.get(position).getSortLettersBusiness().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Returns the first index whose sort string starts with the character whose code is
		// section, or -1; getView compares this index with the row position to decide whether the
		// row opens a letter group.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLettersBusiness().charAt(0);// 取出首字母
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	public void updateListView(List<MyContactOther> list) {
		// Swaps in the caller's list as the backing list and redraws.
		this.list = list;
		notifyDataSetChanged();
	}

}
