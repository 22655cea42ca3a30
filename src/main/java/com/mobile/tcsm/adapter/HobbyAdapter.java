/*
 * Shows each hobby's name in a grid cell, with a tick overlay whose visibility follows the item's
 * isSelect flag.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.Hobby;

import java.util.List;

/**
 * 兴趣标签格子，选中的显示对勾(hobby_rightbg)
 */
public class HobbyAdapter extends AdapterCommonSingleStyle<Hobby> {

    public HobbyAdapter(Context context, List<Hobby> list) {
        super(context, list, R.layout.hobby_item);
    }

    @Override
    protected void convert(ViewHolder vh, Hobby item) {
        ((TextView) vh.getView(R.id.hobby_name)).setText(item.getName());
        // INVISIBLE rather than GONE keeps the tick's space, so selected and unselected cells keep
        // the same layout.
        vh.getView(R.id.hobby_rightbg).setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
    }
}
