package com.mobile.tcsm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片网格，最多显示8项，最后一项为添加按钮
 * **/
public class GridImageAdapter extends BaseAdapter {
	private final Activity mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> listBitmap;
	private DeleteImgClick clickListener;

	public GridImageAdapter(Activity context, ArrayList<String> list,
			DeleteImgClick listener) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.listBitmap = list;
		this.clickListener = listener;
	}

	/**
	 * Returns 0 for a null or empty list, otherwise the size capped at 8; for example 10 entries
	 * give 8 cells.
	 */
	public int getCount() {
		if (Tool.isEmpty(listBitmap)) {
			return 0;
		} else {
			if (listBitmap.size() >= 8) {
				return 8;
			} else {
				return listBitmap.size();
			}
		}
	}

	public Object getItem(int position) {
		return listBitmap.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call and ignores convertView; the tag is set, but nothing
		// here reads it back.
		ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.grid_item_imageview, parent,
				false);
		holder.img = (ImageView) view.findViewById(R.id.imageview);
		holder.deleteImg = (ImageView) view.findViewById(R.id.deleteImg);
		holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
		view.setTag(holder);
		if (listBitmap != null) {
			// With 9 entries (8 images plus the last entry), the cap leaves positions 0 to 7, all
			// of which are images, so the last entry is never shown as the add tile.
			if (listBitmap.size() - 1 == 8) {
				if (listBitmap.get(position) != null
						&& listBitmap.get(position).startsWith("http")) {
					ImageLoader.getInstance().displayImage(
							listBitmap.get(position), holder.img);

				} else {
					ImageLoader.getInstance().displayImage(
							"file://" + listBitmap.get(position),
							holder.img);

				}
			} else {
				// With 8 or fewer entries the last position is the add tile and has no delete
				// icon.
				if (position == listBitmap.size() - 1) {
					holder.img.setImageResource(R.drawable.add);
					holder.deleteImg.setVisibility(View.GONE);

				} else {
					if (listBitmap.get(position) != null
							&& listBitmap.get(position).startsWith("http")) {
						ImageLoader.getInstance().displayImage(
								listBitmap.get(position), holder.img);

					} else {
						ImageLoader.getInstance().displayImage(
								"file://" + listBitmap.get(position),
								holder.img);

					}
				}
			}

			// Applied after the loads above, so the last position always ends as the add tile, and
			// every other cell shows its delete icon.
			if (position == listBitmap.size() - 1) { // 最后一个显示添加图片
				holder.img.setImageResource(R.drawable.add);
				holder.deleteImg.setVisibility(View.GONE);
			} else {
				holder.deleteImg.setVisibility(View.VISIBLE);

			}
		} else {
			holder.img.setImageResource(R.drawable.add);
			holder.deleteImg.setVisibility(View.GONE);

		}

		// Each bind gets a new listener that captures this cell's position.
		holder.deleteImg.setOnClickListener(new DeleteBtnClickListener(
				holder.deleteImg, position));

		return view;
	}

	class ViewHolder {
		ImageView img, deleteImg;
		RelativeLayout layout;
	}

	public class DeleteBtnClickListener implements View.OnClickListener {
		private int currentPosition;

		/**
		 * Only the position is kept; onClick passes on the view it receives.
		 */
		public DeleteBtnClickListener(View v, int position) {
			currentPosition = position;
		}

		public void onClick(View v) {
			clickListener.onDeleteBtnClickListener(v, currentPosition);
		}
	}

	/**
	 * Implemented by the owner of the list, which receives the tapped view and the position to
	 * remove.
	 */
	public interface DeleteImgClick {
		public void onDeleteBtnClickListener(View view, int position);
	}
}
