/*
 * Supplies a grid of community images plus an "add" tile. The grid holds at most 8 cells: with 8
 * images there is no add tile, with fewer there is one extra cell at the end, and with a null
 * array only the add tile appears. Image values starting with "http" are loaded with ImageLoader,
 * and any other value is decoded as a local file path.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.AboutCommunity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 社群动态上传的图片
 */
public class CommunityShowImgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context c;
	private AboutCommunity.AboutData.ShowImgs[] img;
	
	public CommunityShowImgAdapter(Context c, AboutCommunity.AboutData.ShowImgs[] img,boolean isBitmap) {
		this.c = c;
		this.img = img;
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// Example: 3 images give 4 cells, and position 3 becomes the add tile. 8 images give
		// exactly 8 cells.
		return img != null ? (img.length == 8 ? 8 : img.length + 1) : 1;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.show_image_gridview_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.showImage);
		if (img != null) {
			if (img.length == 8) {
				if(img[position].image_url != null && img[position].image_url.startsWith("http"))
					ImageLoader.getInstance().displayImage(img[position].image_url, iv);
				else
					iv.setImageBitmap(BitmapFactory.decodeFile(img[position].image_url));
			} else {
				// The position just past the last image is the add tile.
				if (position == img.length) {
					iv.setBackgroundResource(R.drawable.add);
				} else {
					if(img[position].image_url != null && img[position].image_url.startsWith("http"))
						ImageLoader.getInstance().displayImage(img[position].image_url, iv);
					else
						iv.setImageBitmap(BitmapFactory.decodeFile(img[position].image_url));
				}
			}
		} else
			iv.setBackgroundResource(R.drawable.add);
		return view;
	}

}
