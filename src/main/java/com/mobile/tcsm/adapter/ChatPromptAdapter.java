/*
 * Backs the popup menu shown when chat text is long-pressed. Each row shows one action label from
 * list, and the pressed text is kept alongside so whoever handles the chosen action can read it
 * through getTxt_message.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按文字弹出的操作菜单（如“复制”），txt_message为被操作的文字
 */
public class ChatPromptAdapter extends BaseAdapter {
    private Context mContext;
    private String txt_message;
    /**
     * Empty until setList is called, so the menu shows no rows by default.
     */
    private List<String> list = new ArrayList<String>();

    public ChatPromptAdapter(Context context, String txt) {
        this.mContext = context;
        this.txt_message = txt;
    }

    public void setList(List<String> list) {
        // The given list is held as is, not copied, so later changes to it show up on the next
        // refresh.
        this.list = list;
    }

    public String getTxt_message() {
        return txt_message;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, and only the label is rebound.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_prompt_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_prompt)).setText(list.get(position));
        return convertView;
    }
}
