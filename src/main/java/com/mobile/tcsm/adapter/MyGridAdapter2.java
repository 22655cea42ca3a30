/*
 * Backs the thumbnail grid for the pictures of the post referenced inside a forwarded post, using
 * the refe image type in place of the post's own. Cells are recycled, and the square thumbnail is
 * preferred with image_url as the fallback. A null array gives no cells, so a referenced post
 * without pictures leaves the grid empty.
 */
package com.mobile.tcsm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.UserBusinessInfoList;
import com.mobile.tcsm.ui.businessmess.DynamicActivity;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商圈转发动态（原动态）的图片九宫格，点击由商圈列表处理
 */
public class MyGridAdapter2 extends BaseAdapter {
    /**
     * Pictures of the referenced post; null is read as no pictures by getCount.
     */
    private UserBusinessInfoList.InfoList.update.refe.image[] images;
    private LayoutInflater mInflater;

    public MyGridAdapter2(UserBusinessInfoList.InfoList.update.refe.image[] images, DynamicActivity context) {
        this.images = images;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns 0 for null, so the grid builds no cells.
        return images == null ? 0 : images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, since the entries hold no id field.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when the grid has no recycled cell; parent with false gives
        // correct layout params without attaching.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mygrid_item, parent, false);
        }
        UserBusinessInfoList.InfoList.update.refe.image img = images[position];
        // square_image_url wins when it is not empty; otherwise the full image_url is shown.
        ImageLoader.getInstance().displayImage(Tool.isEmpty(img.square_image_url) ? img.image_url
                : img.square_image_url, (ImageView) convertView.findViewById(R.id.iv_grid_img));
        return convertView;
    }
}
