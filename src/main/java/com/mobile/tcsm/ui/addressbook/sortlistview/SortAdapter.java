/*
 * Shows MyContact rows and puts a letter header on the first row of each letter group. A row
 * counts as the first of its group when getPositionForSection, scanning from the top for the row's
 * first sort character, lands on that same row. Headers are therefore correct only when rows
 * sharing a letter sit next to each other. setList swaps the backing list without a refresh, while
 * updateListView also notifies the view.
 */
package com.mobile.tcsm.ui.addressbook.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.dbbean.MyContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * My contacts sorted by letter; the first row of each letter shows the letter as a header.
 */
public class SortAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until a list is supplied.
	 */
	private List<MyContact> list = new ArrayList<MyContact>();
	private Context context;

	public SortAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<MyContact> list) {
		// Only the reference changes; the ListView does not redraw until something calls
		// notifyDataSetChanged.
		this.list = list;
	}

	public void updateListView(List<MyContact> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_sort_contact, null);
			holder.tvLetter = (TextView) view.findViewById(R.id.tv_sort_letters);
			holder.tv_friend_name = (TextView) view.findViewById(R.id.tv_friend_name);
			holder.tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
			holder.tv_job = (TextView) view.findViewById(R.id.tv_job);
			holder.tv_industry = (TextView) view.findViewById(R.id.tv_industry);
			holder.iv_friend = (ImageView) view.findViewById(R.id.iv_friend);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MyContact contact = list.get(position);
		// For sort letters B, B, C: position 1 looks up 'B', finds index 0, and hides its header;
		// position 2 looks up 'C', finds index 2, and shows one. Each row rescans the list from
		// the start, so the cost grows with list length.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			// getSortLetters must be non-empty here and in the two lookups below, because
			// charAt(0) and substring(0, 1) throw on an empty string.
			holder.tvLetter.setText(contact.getSortLetters().substring(0, 1));
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tv_friend_name.setText(contact.getFriend_name());
		holder.tv_company_name.setText(contact.getFriend_company_name());
		holder.tv_job.setText(contact.getFriend_job());
		holder.tv_industry.setText(contact.getIndustry_name());
		ImageLoader.getInstance().displayImage(contact.getImage_url(), holder.iv_friend);
		return view;
	}

	private static class ViewHolder {
		TextView tvLetter, tv_friend_name, tv_company_name, tv_job, tv_industry;
		ImageView iv_friend;
	}

	private int getSectionForPosition(int position) {
		// Returns the first sort character's code as an int, which serves as the section number
		// that getPositionForSection compares against.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** The first row whose sort letter is the given char, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		// No row starts with that character.
		return -1;
	}
}
