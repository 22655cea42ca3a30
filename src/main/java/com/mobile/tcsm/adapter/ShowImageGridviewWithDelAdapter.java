/*
 * Shows a grid of product pictures for MyProductActivity, one square cell per image with a delete
 * badge, plus a trailing add tile while fewer than eight are shown. The image array passed in is
 * only read here. A delete tap is handed to the activity, which updates its own image state and
 * calls setAdapter.
 */
package com.mobile.tcsm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.ProductDetail;
import com.mobile.tcsm.ui.my.MyProductActivity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowImageGridviewWithDelAdapter extends BaseAdapter {
	private MyProductActivity activity;
	private LayoutInflater inflater;
	private ProductDetail.DataActivity.images[] img;

	public ShowImageGridviewWithDelAdapter(MyProductActivity activity,
			ProductDetail.DataActivity.images[] img) {
		this.activity = activity;
		this.img = img;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null array gives a single add tile, and exactly eight gives eight cells with no add
		// tile. Any other length adds one add tile at the end, so 3 images give 4 cells with the
		// add tile at position 3.
		if (img != null) {
			return img.length == 8 ? 8 : img.length + 1;
		}
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Only valid below img.length, because the add tile has no element in the array.
		return img[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.show_image_gridview_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.showImage);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
		ImageView deleteImg = (ImageView) view.findViewById(R.id.deleteImg);
		// Refreshes the screen metrics before SCREEN_WIDTH is read below.
		ActivityUtil.initScreenData(activity);
		// 图片宽度
		ViewGroup.LayoutParams layoutLp = layout.getLayoutParams();
		// Screen width minus three 2dp gaps and two 3dp gaps, split five ways with integer
		// division; if dip2px gave 6 and 9 on a 1080px screen, (1080 - 18 - 18) / 5 = 208px.
		layoutLp.width = (ActivityUtil.SCREEN_WIDTH
				- ActivityUtil.dip2px(activity, 2.0F) * 3 - ActivityUtil.dip2px(
				activity, 3.0F) * 2) / 5;
		layoutLp.height = layoutLp.width;
		layout.setLayoutParams(layoutLp);
		ViewGroup.LayoutParams imgLp = iv.getLayoutParams();
		imgLp.width = layoutLp.height - ActivityUtil.dip2px(activity, 10.0F);
		imgLp.height = imgLp.width;
		iv.setLayoutParams(imgLp);

		if (img != null) {
			if (img.length == 8) {
				if (img[position].image_url != null
						&& img[position].image_url.startsWith("http")) {
					ImageLoader.getInstance().displayImage(
							img[position].image_url, iv);
				} else {
					ImageLoader.getInstance().displayImage(
							"file://" + img[position].image_url, iv);
				}
			} else {
				if (position == img.length) {
					iv.setImageResource(R.drawable.add);
					deleteImg.setVisibility(View.GONE);
				} else {
					if (img[position].image_url != null
							&& img[position].image_url.startsWith("http")) {
						ImageLoader.getInstance().displayImage(
								img[position].image_url, iv);
					} else {
						ImageLoader.getInstance().displayImage(
								"file://" + img[position].image_url, iv);
					}
				}
			}
			// With eight images, position never reaches img.length, so every cell shows its badge.
			if (position == img.length) {
				deleteImg.setVisibility(View.GONE);
			} else {
				deleteImg.setVisibility(View.VISIBLE);
			}
		} else {
			iv.setImageResource(R.drawable.add);
			deleteImg.setVisibility(View.GONE);
		}
		deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the one captured when this cell was bound. The counter reads allimg
				// after deleteShowImg has replaced it, and setAdapter runs last.
				activity.deleteFile(position);
				activity.allimg = activity.deleteShowImg(position);
				MyProductActivity.bitmapNum.setText(activity.allimg.length + "/8");// 显示当前张数
				activity.deleteImgPosition = position;
				activity.deleteImgId(0);
				activity.setAdapter();
			}
		});
		return view;
	}
}
