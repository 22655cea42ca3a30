/*
 * Lists the user's activities, each with a picture, title, time and address. The fields are shown
 * exactly as the server strings hold them, with no formatting or parsing.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的活动列表：图片、主题、时间、地点
 */
public class MyHuoDongAdapter extends AdapterCommonSingleStyle<Activity.DataActivity> {

    /**
     * The list is passed in up front, unlike the adapters that fill mList later.
     */
    public MyHuoDongAdapter(Context context, ArrayList<Activity.DataActivity> list) {
        super(context, list, R.layout.myhuodong_item);
    }

    @Override
    protected void convert(ViewHolder vh, Activity.DataActivity item) {
        // Universal Image Loader loads the activity picture into this row's ImageView in the
        // background.
        ImageLoader.getInstance().displayImage(item.image_url, (ImageView) vh.getView(R.id.iv_huodong_img));
        ((TextView) vh.getView(R.id.tv_huodong_title)).setText(item.title);
        ((TextView) vh.getView(R.id.tv_huodong_time)).setText(item.time);
        ((TextView) vh.getView(R.id.tv_huodong_address)).setText(item.address);
    }
}
