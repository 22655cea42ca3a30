/*
 * Renders the rows of a message summary list, one model per row. Each row shows an icon or a
 * one-character text placeholder, a title, a message preview, an optional time and an optional
 * unread count. The model's type and message_type strings pick the icon, the title and how the
 * preview is worded. Row views are recycled through a ViewHolder kept in the view's tag, so
 * getView resets visibility on every bind before filling the row.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.ShangXinModel;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页列表适配器
 */
public class FragmentOneAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list by reference; getCount and getView read it live, so the caller
	 * changes it and then calls notifyDataSetChanged.
	 */
	private ArrayList<ShangXinModel> list;
	/**
	 * Private "tcsm_settings" preferences, read in getView for the "font" setting.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * Only forwards to BaseAdapter.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 * @param mList
	 */
	public FragmentOneAdapter(Context mContext, ArrayList<ShangXinModel> mList) {
		this.mContext = mContext;
		this.list = mList;
		this.mInflater = LayoutInflater.from(mContext);
		sharedPreferences = mContext.getSharedPreferences(
				"tcsm_settings", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		// The list must be non-null, because size() is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.businessmess_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.sx_notification_time);
			holder.msg = (TextView) convertView
					.findViewById(R.id.sx_notification_msg);
			holder.showCount = (TextView) convertView
					.findViewById(R.id.sx_notification_count);
			holder.title = (TextView) convertView
					.findViewById(R.id.sx_notification_title);
			holder.img = (ImageView) convertView
					.findViewById(R.id.sx_notification_touxiang);
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.img_txt = (TextView) convertView
					.findViewById(R.id.sx_notification_touxiang_txt);
			// Runs only when a view is inflated, so each recycled view is enlarged once, not again
			// on every bind. getTextSize returns pixels, so a 30px size becomes 32px.
			if (sharedPreferences.getInt("font", 0) == 1) {
				holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.time
						.getTextSize() + 2.0f);
				holder.msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.msg
						.getTextSize() + 2.0f);
				holder.showCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.showCount.getTextSize() + 2.0f);
				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.title.getTextSize() + 2.0f);
			}

			// Stores the holder so a recycled convertView skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind, because a recycled view may still have its icon hidden by an
		// earlier type 2 / 21 row that had no image.
		holder.img_txt.setVisibility(View.GONE);
		holder.img.setVisibility(View.VISIBLE);

		// Type "2" with message_type "23" is a system message: fixed icon and title, and a message
		// that starts with pathUrl is shown as "[语音]" instead of the raw URL.
		if ("23".equals(list.get(position).getMessage_type())
				&& "2".equals(list.get(position).getType())) {
			holder.img.setImageBitmap(BitmapFactory.decodeResource(mContext
					.getResources(), R.drawable.npc));
			holder.title.setText("系统消息");
			if (list.get(position).getMessage().startsWith(RequestDataManager.pathUrl)) {
				holder.msg.setText("[语音]");
			} else {
				holder.msg.setText(list.get(position).getMessage());
			}
		}

		else if ("4".equals(list.get(position).getType())) {
			holder.title.setText("商业信息");
			holder.msg.setText(list.get(position).getMessage());
			holder.img.setImageBitmap(BitmapFactory.decodeResource(mContext
					.getResources(), R.drawable.shangyexinxi));
		} else if ("6".equals(list.get(position).getType())) {
			holder.title.setText("商讯");
			holder.msg.setText(list.get(position).getMessage());
			holder.img.setImageBitmap(BitmapFactory.decodeResource(mContext
					.getResources(), R.drawable.new_business_report));
		} else {
			// Type 2 / 21 with no image_url hides the icon and shows the first character of the
			// title instead; for example the title "ab" shows "a", and a one-character or null
			// title is set unchanged.
			if ("2".equals(list.get(position).getType()) && "21".equals(list.get(position).getMessage_type())) {
				holder.img.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.tab_fb));

				if (Tool.isEmpty(list.get(position).getImage_url())) {
					holder.img.setVisibility(View.GONE);
					holder.img_txt.setVisibility(View.VISIBLE);
					if (list.get(position).getTitle() != null && list.get(position).getTitle().length() > 1) {
						holder.img_txt.setText(list.get(position).getTitle()
								.substring(0, 1));

					} else {
						holder.img_txt.setText(list.get(position).getTitle());
				
					}
				} else {
					holder.img.setVisibility(View.VISIBLE);
					holder.img_txt.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(
							list.get(position).getImage_url(), holder.img);
				}

			} else if ("2".equals(list.get(position).getType()) && "22".equals(list.get(position).getMessage_type())) {
				if (!Tool.isEmpty(list.get(position).getLogo_url())) {
					ImageLoader.getInstance().displayImage(
							list.get(position).getLogo_url(), holder.img);

				} else {
					holder.img.setImageBitmap(BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.morentu));

				}
			} else if ("3".equals(list.get(position).getType())) {
				holder.img.setImageBitmap(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.yanzheng));
			} else if ("5".equals(list.get(position).getType())) {
				if (!Tool.isEmpty(list.get(position).getImage_url())) {
					ImageLoader.getInstance().displayImage(
							list.get(position).getImage_url(), holder.img);
				} else {
					holder.img.setImageBitmap(BitmapFactory.decodeResource(
							mContext.getResources(), R.drawable.morentu));
				}
			}

			// The image prefix pathUrl + "/api/image" is tested before the bare pathUrl prefix.
			// Image URLs also start with pathUrl, so swapping these tests would label every image
			// as "[语音]".
			if (("21".equals(list.get(position).getMessage_type()) 
					|| "22".equals(list.get(position).getMessage_type())) &&
					(list.get(position).getMessage()!=null && 
							list.get(position).getMessage()
					.startsWith(RequestDataManager.pathUrl + "/api/image"))) {
				holder.msg.setText("[图片]");
			}else if (("21".equals(list.get(position).getMessage_type()) 
					|| "22".equals(list.get(position).getMessage_type())) && 
					list.get(position).getMessage() != null
					&& list.get(position).getMessage()
					.startsWith(RequestDataManager.pathUrl)) {
				holder.msg.setText("[语音]");
			}
			else {
				if ("5".equals(list.get(position).getType())) {
					holder.msg.setText(list.get(position).getMessage());
				} else {
					holder.msg.setText(list.get(position).getMessage());
				}
			}

			// The title always comes from the model in this branch, even when its first character
			// already fills the placeholder.
			holder.title.setText(list.get(position).getTitle());
		}

		// A null or empty formatted time hides the time view.
		if (TextUtils.isEmpty(list.get(position).getFormatted_time())) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(list.get(position).getFormatted_time());
		}

		// The count badge shows only for a non-empty value other than "0"; for example "3" is
		// shown and "0" is hidden.
		if (!TextUtils.isEmpty(list.get(position).getCount())
				&& !"0".equals(list.get(position).getCount())) {
			holder.showCount.setVisibility(View.VISIBLE);
			holder.showCount.setText(list.get(position).getCount());
		} else {
			holder.showCount.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row can be rebound without looking them up again.
	 */
	class ViewHolder {		
		TextView time, msg, showCount, title,img_txt;
		ImageView img;
	}
}
