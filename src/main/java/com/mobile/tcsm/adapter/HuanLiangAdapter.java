/*
 * Lists recommended apps with an icon, a name and a short intro. The constructor passes no context
 * and no list, so rows exist only after setList is given data.
 */
package com.mobile.tcsm.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.HuanLiangBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 免费应用推荐列表：图标、名称、简介
 */
public class HuanLiangAdapter extends AdapterCommonSingleStyle<HuanLiangBean> {

    /**
     * Both context and list are null here; the list is set later through setList.
     */
    public HuanLiangAdapter() {
        super(null, null, R.layout.huanliang_item);
    }

    /**
     * Replaces the list reference only; this method itself triggers no redraw.
     */
    public void setList(List<HuanLiangBean> list) {
        mList = list;
    }

    @Override
    protected void convert(ViewHolder vh, HuanLiangBean item) {
        // Universal Image Loader fetches the icon in the background and sets it on this row's
        // ImageView.
        ImageLoader.getInstance().displayImage(item.getImage_url(), (ImageView) vh.getView(R.id.iv_huanliang_icon));
        ((TextView) vh.getView(R.id.tv_huanliang_name)).setText(item.getName());
        ((TextView) vh.getView(R.id.tv_huanliang_intro)).setText(item.getIntro());
    }
}
