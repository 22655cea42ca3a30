/*
 * Shows community members grouped under headers, with a checkbox per member. Picked members are
 * kept in an id-to-name map that is also published as CommonUse.selectedData. Every change,
 * whether a row tap, select all or invert, goes through changed(). changed() rebuilds the two
 * comma strings on SelectGroupMemberActivity and redraws, so the strings and checkboxes stay in
 * step with the map. Groups are empty until setPhonebook supplies them.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.common.CommonUse;
import com.mobile.tcsm.jsonbean.MemberUser;
import com.mobile.tcsm.ui.addressbook.SelectGroupMemberActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按分组列出社群成员供勾选。已选成员(id→姓名)放在CommonUse.selectedData，
 * 并写成",id,id"/",姓名,姓名"给SelectGroupMemberActivity返回
 */
public class SelectGroupMemberAdapter extends BaseExpandableListAdapter implements
        ExpandableListView.OnChildClickListener {
    private Context mContext;
    /**
     * Starts as an empty array rather than null, so the group count is 0 before setPhonebook.
     */
    private MemberUser.Group[] groups = new MemberUser.Group[0];
    /**
     * The caller's map is used as given, so its edits are the caller's edits; a null map is
     * replaced with a LinkedHashMap whose insertion order fixes the order of the ids and names
     * strings.
     */
    private Map<String, String> selected;

    public SelectGroupMemberAdapter(Context context, String type, String titleId, Map<String, String> selected) {
        this.mContext = context;
        this.selected = selected == null ? new LinkedHashMap<String, String>() : selected;
        // Publishes this same map object, so other screens read the live selection.
        CommonUse.selectedData = this.selected;
    }

    public void setPhonebook(MemberUser memberUser) {
        // A null data array is stored as no groups, keeping the counting methods free of null
        // checks.
        groups = memberUser.getData() == null ? new MemberUser.Group[0] : memberUser.getData();
    }

    /** 全选 */
    public void SelectAllItem() {
        // put on an id that is already present only replaces its name, so each user id stays a
        // single entry and keeps its first position.
        for (MemberUser.Group g : groups) {
            for (MemberUser.Member m : members(g)) {
                selected.put(m.user_id, m.name);
            }
        }
        changed();
    }

    /** 反选 */
    public void SelectBackAllItem() {
        for (MemberUser.Group g : groups) {
            for (MemberUser.Member m : members(g)) {
                // remove returns the old name, and null means the member was not picked, so the
                // member is added; this makes a toggle. A member listed in two groups is toggled
                // twice and ends as it began.
                if (selected.remove(m.user_id) == null) {
                    selected.put(m.user_id, m.name);
                }
            }
        }
        changed();
    }

    private static List<MemberUser.Member> members(MemberUser.Group g) {
        // A group with a null members list counts as having no children.
        return g.members == null ? Collections.<MemberUser.Member>emptyList() : g.members;
    }

    /**
     * Builds both strings in map order, each value led by a comma; for example, {7→A, 9→B} gives
     * ",7,9" and ",A,B", and an empty map gives "" for both.
     */
    private void changed() {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (Map.Entry<String, String> e : selected.entrySet()) {
            ids.append(",").append(e.getKey());
            names.append(",").append(e.getValue());
        }
        SelectGroupMemberActivity.selectGroupMemberIds = ids.toString();
        SelectGroupMemberActivity.selectGroupMemberNames = names.toString();
        // Redraws so every visible checkbox reads the updated map.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return members(groups[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups[groupPosition].members.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position is the id; since hasStableIds is false, ids are not trusted across
        // data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_member_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_member_group)).setText(groups[groupPosition].group_name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_member_item, parent, false);
            // The constructor stores the holder as the row's tag, so getTag below works for new
            // and recycled rows alike.
            new ViewHolder(convertView);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        MemberUser.Member m = groups[groupPosition].members.get(childPosition);
        // With no image_url, the member's first name character is shown as a letter avatar.
        vh.setAvatar(R.id.iv_member_avatar, R.id.tv_member_avatar, m.image_url, m.name);
        ((TextView) vh.getView(R.id.tv_member_name)).setText(m.name);
        ((TextView) vh.getView(R.id.tv_member_company)).setText(
                (m.company_name == null ? "" : m.company_name) + " " + (m.job == null ? "" : m.job));
        ((CheckBox) vh.getView(R.id.cb_member)).setChecked(selected.containsKey(m.user_id));
        return convertView;
    }

    /** 点成员行勾选/取消 */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The same remove-else-put toggle as invert, applied to one member.
        MemberUser.Member m = groups[groupPosition].members.get(childPosition);
        if (selected.remove(m.user_id) == null) {
            selected.put(m.user_id, m.name);
        }
        changed();
        // true marks the click as handled.
        return true;
    }
}
