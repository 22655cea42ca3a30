/*
 * Lists matched business entries, each with an avatar, a name, a company and job line, and content
 * that carries a label picked by mode. The list starts as null and is supplied later through
 * setBusinessDatas.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.BusinessInfo;

import java.util.ArrayList;

/**
 * 商机匹配列表。mode 10：与我的供应匹配的需求；11：与我的需求匹配的供应
 */
public class FindCommonAdapter extends AdapterCommonSingleStyle<BusinessInfo.BusinessData> {
    /**
     * Chooses the label: 10 prefixes the content with 需求：, and any other value, 11 included,
     * prefixes it with 供应：.
     */
    private int mode;

    public FindCommonAdapter(Context context, int mode) {
        super(context, null, R.layout.find_common_item);
        this.mode = mode;
    }

    /**
     * Only swaps the list reference; this method does not ask the view to redraw.
     */
    public void setBusinessDatas(ArrayList<BusinessInfo.BusinessData> list) {
        mList = list;
    }

    @Override
    protected void convert(ViewHolder vh, BusinessInfo.BusinessData item) {
        // When image_url is empty, the first character of the name is shown in its place.
        vh.setAvatar(R.id.iv_find_avatar, R.id.tv_find_avatar, item.image_url, item.name);
        ((TextView) vh.getView(R.id.tv_find_name)).setText(item.name);
        ((TextView) vh.getView(R.id.tv_find_company)).setText(
                (item.company == null ? "" : item.company) + " " + (item.job == null ? "" : item.job));
        ((TextView) vh.getView(R.id.tv_find_content)).setText((mode == 10 ? "需求：" : "供应：")
                + (item.content == null ? "" : item.content));
    }
}
