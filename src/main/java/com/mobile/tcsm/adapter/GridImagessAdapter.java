package com.mobile.tcsm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.ActivitDetail;
import com.mobile.tcsm.ui.addressbook.ActivityEditActivity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GridImagessAdapter extends BaseAdapter {
	private ActivityEditActivity activity;
	private LayoutInflater inflater;
	/**
	 * Image entries; a null array is shown as a single add tile.
	 */
	private ActivitDetail.DataActivity.img[] img;

	public GridImagessAdapter(ActivityEditActivity activity, ActivitDetail.DataActivity.img[] img) {
		super();
		this.activity = activity;
		this.img = img;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		if(img!=null){
			// One cell per image plus the add tile, except that exactly 8 images fill the grid
			// with no add tile; for example 3 images give 4 cells and null gives 1.
			return img.length==8 ? 8 : img.length + 1;
		}else{
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return img[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a new view on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.show_image_gridview_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.showImage);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
		ImageView deleteImg = (ImageView) view.findViewById(R.id.deleteImg);

		// Runs before SCREEN_WIDTH is read, so the width below uses the current screen data.
		ActivityUtil.initScreenData(activity);
		android.view.ViewGroup.LayoutParams layoutLp = layout.getLayoutParams();
		int twoDipPx = ActivityUtil.dip2px(activity, 2.0f);
		int threeDipPx = ActivityUtil.dip2px(activity, 3.0f);
		// Removes three 2dp and two 3dp gaps and splits the rest into 5 cells. For example, on a
		// 1080px screen where dip2px gives 6 and 9, this is (1080 - 18 - 18) / 5 = 208 px after
		// integer division.
		layoutLp.width = (ActivityUtil.SCREEN_WIDTH - twoDipPx * 3 - threeDipPx * 2) / 5;
		layoutLp.height = layoutLp.width;
		layout.setLayoutParams(layoutLp);

		android.view.ViewGroup.LayoutParams imgLp = iv.getLayoutParams();
		// The image sits 10dp smaller than its square cell; with the 208px cell above and 30px for
		// 10dp it is 178px.
		imgLp.width = layoutLp.height - ActivityUtil.dip2px(activity, 10.0f);
		imgLp.height = imgLp.width;
		iv.setLayoutParams(imgLp);

		if (img != null) {
			// With exactly 8 images every cell is an image, matching getCount, which then adds no
			// add tile.
			if(img.length==8){
				if (img[position].image_url != null
						&& img[position].image_url.startsWith("http")) {
					ImageLoader.getInstance().displayImage(img[position].image_url, iv);
				} else {
					ImageLoader.getInstance().displayImage(
							"file://" + img[position].image_url, iv);
				}
			}else{
				// Position img.length is the trailing add tile and has no array entry to load.
				if (position == img.length) {
					iv.setImageResource(R.drawable.add);
					deleteImg.setVisibility(View.GONE);
				} else {
					if (img[position].image_url != null
							&& img[position].image_url.startsWith("http")) {
						ImageLoader.getInstance().displayImage(img[position].image_url, iv);
					} else {
						ImageLoader.getInstance().displayImage(
								"file://" + img[position].image_url, iv);
					}
				}
			}
			

			if (position == img.length) { // 最后一个显示添加图片
				deleteImg.setVisibility(View.GONE);
			} else {
				deleteImg.setVisibility(View.VISIBLE);
			}
		} else {
			iv.setImageResource(R.drawable.add);
			deleteImg.setVisibility(View.GONE);
		}

		// Runs deleteFile, rebuilds allimg, updates the counter, records the position, calls
		// deleteImgId(0), and calls setAdapter last, after allimg has been replaced.
		deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.deleteFile(position);
				activity.allimg = activity.deleteShowImg(position);
				// The counter shows the images left out of 8; for example 3 remaining gives "3/8".
				activity.bitmapNum.setText(activity.allimg.length+"/8");
				activity.deleteImgPosition = position;
				activity.deleteImgId(0);

				activity.setAdapter();

			}
		});
		return view;
	}

}
