/*
 * Base list adapter for rows that all share one layout. getView inflates the layout when no
 * recycled row is given, pairs it with a ViewHolder, and hands the holder and the row's item to
 * the subclass's convert. The constructor passes the incoming list through onDealRawList once, and
 * the result becomes mList, which every count and lookup uses.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一行布局的通用适配器：子类在convert中绑定一行，onDealRawList可先整理原始数据
 */
public abstract class AdapterCommonSingleStyle<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList;
    private int layoutId;

    @SuppressWarnings("unchecked")
    public AdapterCommonSingleStyle(Context context, List<T> list, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
        // onDealRawList runs inside the super constructor, before any subclass field initializers,
        // so an override must not rely on the subclass's own fields.
        this.mList = onDealRawList(list);
    }

    /** Prepares the list before it is shown; the list as it is unless a subclass says otherwise. */
    public List onDealRawList(List list) {
        return list;
    }

    protected abstract void convert(ViewHolder vh, T item);

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            vh = new ViewHolder(convertView);
        } else {
            // A recycled row is expected to carry its ViewHolder as its tag.
            vh = (ViewHolder) convertView.getTag();
        }
        // convert runs on every bind, new or recycled, so it must set every view it uses.
        convert(vh, getItem(position));
        return convertView;
    }
}
