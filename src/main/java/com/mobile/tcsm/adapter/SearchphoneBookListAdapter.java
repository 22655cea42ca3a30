/*
 * Shows contact search results, each with an avatar, a name and a company and job line. The list
 * is empty until setData is called with a PhoneBook, and getData hands the same list back.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.jsonbean.PhoneBook;

import java.util.List;

/**
 * 通讯录搜索结果：头像、姓名、公司职位
 */
public class SearchphoneBookListAdapter extends AdapterCommonSingleStyle<PhoneBook.Contact> {

    public SearchphoneBookListAdapter(Context context) {
        super(context, null, R.layout.search_phonebook_item);
    }

    /**
     * Keeps the PhoneBook's contact list; pb itself is dereferenced, so it must not be null.
     */
    public void setData(PhoneBook pb) {
        mList = pb.getData();
    }

    /**
     * Returns the stored reference itself, so a caller can map a tapped row position to its
     * contact.
     */
    public List<PhoneBook.Contact> getData() {
        return mList;
    }

    @Override
    protected void convert(ViewHolder vh, PhoneBook.Contact item) {
        // With no image_url, the name's first character is shown as a letter avatar instead.
        vh.setAvatar(R.id.iv_search_avatar, R.id.tv_search_avatar, item.image_url, item.name);
        ((TextView) vh.getView(R.id.tv_search_name)).setText(item.name);
        ((TextView) vh.getView(R.id.tv_search_company)).setText(
                (item.company_name == null ? "" : item.company_name) + " " + (item.job == null ? "" : item.job));
    }
}
