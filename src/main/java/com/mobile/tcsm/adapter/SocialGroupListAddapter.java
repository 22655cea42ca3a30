/*
 * Fills a list with business-circle rows (picture, name and an action button) from the list given
 * to setListData, and reuses row views through a ViewHolder tag. setListData only stores the
 * reference, so the caller has to refresh the list after calling it. Button taps go to the
 * BtnClick given to the constructor, together with the row position.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.CommunityData;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SocialGroupListAddapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CommunityData.CommunityInfo> listData;
	private BtnClick listener;
	private SharedPreferences sharedPreferences;

	public SocialGroupListAddapter(Context context, BtnClick listener) {
		this.mContext = context;
		this.listener = listener;
		this.mInflater = LayoutInflater.from(context);
		sharedPreferences = context.getSharedPreferences("tcsm_settings", Context.MODE_PRIVATE);
	}

	public void setListData(ArrayList<CommunityData.CommunityInfo> listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// When Tool.isEmpty reports the list empty, no rows are shown and getItem is not called.
		return Tool.isEmpty(listData) ? 0 : listData.size();
	}

	@Override
	public CommunityData.CommunityInfo getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.socialgroup_item, parent,
					false);
			holder.imgGroup = (ImageView) convertView
					.findViewById(R.id.imgGroup);
			holder.imgGroup.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.tvGroupName);
			holder.tvCondition = (TextView) convertView
					.findViewById(R.id.tvCondition);
			holder.BtnAdd = (Button) convertView.findViewById(R.id.BtnAdd);
			holder.hotGroup = (ImageView) convertView
					.findViewById(R.id.hotGroup);
			// Text is enlarged only when a row is first inflated. Doing it on recycled rows would
			// add another 2px on each bind, so 28px would become 30, then 32. The preference is
			// read on each inflation, so a change reaches only newly created rows.
			int fontSetting = sharedPreferences.getInt("font", 0);
			if (fontSetting == 1) {
				// 大字体：在像素尺寸上加大
				holder.tvGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tvGroupName.getTextSize()
						+ 2);
				holder.tvCondition.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.tvCondition.getTextSize()
						+ 2);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String group_name = getItem(position).getName();

		holder.tvGroupName.setText(group_name);
		// The button shows "管理" only when is_open and is_authenticated are "1" and ownership is
		// "2". Putting the literal first sends null fields to the hidden branches. Any other
		// ownership value leaves the button's visibility as the recycled row last had it.
		if ("1".equals(getItem(position).getIs_open())) {
			if ("1".equals(getItem(position).getIs_authenticated())) {

				if ("2".equals(getItem(position).ownership)) { // 管理员
					holder.BtnAdd.setText("管理");
					holder.BtnAdd.setVisibility(View.VISIBLE);
				} else if ("0".equals(getItem(position).ownership)) {// 非会员
					holder.BtnAdd.setVisibility(View.GONE);
				} else if ("1".equals(getItem(position).ownership)) {// 已加入
					holder.BtnAdd.setVisibility(View.GONE);
				}

			} else {
				holder.BtnAdd.setVisibility(View.GONE);
			}
		} else {
			holder.BtnAdd.setVisibility(View.GONE);
		}

		String imgUrl = getItem(position).getImage_url();
		if (!Tool.isEmpty(imgUrl) && Tool.isURL(imgUrl)) {
			ImageLoader.getInstance().displayImage(imgUrl, holder.imgGroup);
		} else {
			// A recycled row must not keep the previous group's picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgGroup);
			holder.imgGroup.setImageDrawable(null);
		}

		// A fresh listener is set on each bind, so a recycled button reports its current position
		// and not the one it was first bound to.
		holder.BtnAdd.setOnClickListener(new AddBtnClickListener(holder.BtnAdd,
				position));

		return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	class ViewHolder {
		ImageView imgGroup;
		TextView tvGroupName;
		TextView tvCondition;
		Button BtnAdd;
		ImageView hotGroup;
	}

	public class AddBtnClickListener implements View.OnClickListener {
		private View v;
		private int currentPosition;

		public AddBtnClickListener(View v, int position) {
			this.v = v;
			this.currentPosition = position;
		}

		@Override
		public void onClick(View v) {
			// Passes the clicked view, not the stored field v, together with the position captured
			// at bind time.
			listener.onBtnClickListener(v, currentPosition);
		}
	}

	/**
	 * Callback given to the constructor; it receives the tapped button and its row position.
	 */
	public interface BtnClick {
		void onBtnClickListener(View v, int position);
	}

}
