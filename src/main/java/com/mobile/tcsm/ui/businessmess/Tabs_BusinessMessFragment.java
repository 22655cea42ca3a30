/*
 * Builds the message tab's list from the locally stored latest-contact rows of the logged-in user.
 * It adds a placeholder row for each notification kind that has no row yet, sorts newest first,
 * and copies each row into a display model for the adapter. load() runs on every resume and
 * whenever the "Tabs_BusinessMessFragment" broadcast arrives, and it also sums the unread counts
 * into the main activity's tab badge. A tap looks up rows by list position, so rows and models
 * must stay in the same order. Chats open the chat screen with their extras; notification rows
 * open their page and write an unread count of "0" back to the db.
 */
package com.mobile.tcsm.ui.businessmess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseFragment;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.FragmentOneAdapter;
import com.mobile.tcsm.dbbean.MyLatestContact;
import com.mobile.tcsm.jsonbean.ShangXinModel;
import com.mobile.tcsm.ui.TabsMainActivity;
import com.mobile.tcsm.utils.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 商信：最近的聊天与通知（本地MyLatestContact），带未读数和底部tab角标。
 * 收到广播"Tabs_BusinessMessFragment"时刷新
 */
public class Tabs_BusinessMessFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /** 本页在前台时为true，推送据此决定刷新列表还是发通知 */
    public static boolean flag = false;

    /**
     * Source entities, index-aligned with models, so a list position identifies the same contact
     * in both.
     */
    private List<MyLatestContact> rows = new ArrayList<MyLatestContact>();
    /**
     * The adapter was built on this exact list, so load() clears and refills it in place instead
     * of replacing it.
     */
    private ArrayList<ShangXinModel> models = new ArrayList<ShangXinModel>();
    private FragmentOneAdapter adapter;

    /**
     * Any broadcast with the action registered in onMyViewCreated triggers a full reload.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.fragment_businessmess;
    }

    @Override
    protected void onMyViewCreated(View view, Bundle savedInstanceState) {
        ListView listView = (ListView) view.findViewById(R.id.lv_businessmess);
        listView.setEmptyView(view.findViewById(R.id.tv_businessmess_empty));
        adapter = new FragmentOneAdapter(getActivity(), models);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Registered here and unregistered in onDestroy.
        getActivity().registerReceiver(receiver, new IntentFilter("Tabs_BusinessMessFragment"));
    }

    @Override
    public void onResume() {
        super.onResume();
        flag = true;
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        flag = false;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** 读本地最近联系人，按时间新的在前，并更新tab上的未读总数 */
    private void load() {
        String me = MyApplication.getInstance().getUser_id();
        // Rebuilt from scratch on every load, so repeated broadcasts never duplicate entries.
        rows.clear();
        // 不把用户id拼进SQL，取出后按my_id过滤
        for (MyLatestContact c : MyApplication.getInstance().getDb().findAllByWhere(MyLatestContact.class,
                "my_id is not null")) {
            // With no logged-in user id, every stored row is skipped and only the four
            // placeholders remain.
            if (me != null && me.equals(c.getMy_id())) {
                rows.add(c);
            }
        }
        // 验证信息、商业信息、商圈、商讯各占一行（尚无通知时也有），由此进入各自的页面
        for (String[] f : new String[][] {{"3", "验证信息"}, {"4", "商业信息"}, {"5", "商圈"}, {"6", "商讯"}}) {
            boolean has = false;
            for (MyLatestContact c : rows) {
                // Becomes true if any row carries this type; placeholders are added only for kinds
                // that are still missing.
                has |= f[0].equals(c.getType());
            }
            if (!has) {
                // A placeholder has no time and no unread count, so num() gives 0 for both. It
                // sorts after every timed row and adds nothing to the badge.
                MyLatestContact c = new MyLatestContact();
                c.setType(f[0]);
                c.setTitle(f[1]);
                rows.add(c);
            }
        }
        Collections.sort(rows, new Comparator<MyLatestContact>() {
            @Override
            public int compare(MyLatestContact a, MyLatestContact b) {
                // b is compared before a to sort in descending order, so a time of 200 comes
                // before 100. Collections.sort is stable, so rows with equal times keep their
                // relative order.
                return Long.compare(num(b.getTime()), num(a.getTime()));
            }
        });
        models.clear();
        int unread = 0;
        for (MyLatestContact c : rows) {
            ShangXinModel m = new ShangXinModel();
            m.setMessage_type(c.getMessage_type());
            m.setType(c.getType());
            // A null message is shown as an empty string.
            m.setMessage(c.getMessage() == null ? "" : c.getMessage());
            m.setImage_url(c.getImage_url());
            m.setTitle(title(c));
            m.setLogo_url(c.getLogo_url());
            m.setFormatted_time(formatTime(c.getTime()));
            m.setCount(c.getUnread_count());
            models.add(m);
            // Unparseable counts add 0; counts "2", "3" and null give a badge of 5.
            unread += (int) num(c.getUnread_count());
        }
        adapter.notifyDataSetChanged();
        // The badge view is static on the main activity and may not exist yet; when it is null the
        // badge is not touched. At 0 the badge is hidden, but its text is still set.
        if (TabsMainActivity.tipsNum != null) {
            TabsMainActivity.tipsNum.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            TabsMainActivity.tipsNum.setText(String.valueOf(unread));
        }
    }

    /** 群聊显示社群名 */
    private String title(MyLatestContact c) {
        // Only community chats (message_type "22") with a non-empty community name use that name;
        // every other row, placeholders included, keeps its stored title.
        return "22".equals(c.getMessage_type()) && !Tool.isEmpty(c.getCommunity_name()) ? c.getCommunity_name()
                : c.getTitle();
    }

    private static long num(String s) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. Null input (trim throws) and
            // non-numeric text are caught and give 0.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 今天的显示时:分，更早的显示月-日 */
    private static String formatTime(String time) {
        // The stored time is in seconds; Date needs milliseconds, hence the multiplication by
        // 1000.
        long sec = num(time);
        // 0 means missing or unparseable, and the raw input is returned unchanged, which may be
        // null.
        if (sec == 0) {
            return time;
        }
        Date date = new Date(sec * 1000);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // Compares calendar days in the default time zone, not the last 24 hours: 23:50 on the
        // previous day shows as month-day.
        boolean today = day.format(date).equals(day.format(new Date()));
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd").format(date);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Valid because models was filled in rows order during load().
        MyLatestContact c = rows.get(position);
        String type = c.getType();
        Intent intent;
        if ("2".equals(type)) {
            // 聊天：21 个人，22 社群，23 系统消息
            intent = new Intent(getActivity(), ChitchatActivity.class);
            // A non-numeric message_type is passed as 0.
            intent.putExtra("message_type", (int) num(c.getMessage_type()));
            intent.putExtra("primary_key", c.getId());
            intent.putExtra("count", (int) num(c.getUnread_count()));
            intent.putExtra("name", title(c));
            if ("22".equals(c.getMessage_type())) {
                intent.putExtra("community_id", c.getCommunity_id());
                intent.putExtra("community_name", c.getCommunity_name());
                intent.putExtra("logo_url", c.getLogo_url());
            } else if ("21".equals(c.getMessage_type())) {
                intent.putExtra("user_id", c.getUser_id());
                intent.putExtra("friend_image_url", c.getImage_url());
            }
        } else {
            // 通知：打开对应页面并清除未读
            if ("3".equals(type)) {
                intent = new Intent(getActivity(), VerifyActivity.class);
                int verify = (int) num(c.getMessage_type());
                // Values from 31 to 33 pass through unchanged; anything else, including a
                // placeholder's missing message_type (0), falls back to 31.
                intent.putExtra("type", verify >= 31 && verify <= 33 ? verify : 31);
            } else if ("4".equals(type)) {
                intent = new Intent(getActivity(), BusinessInfoActivity.class);
            } else if ("6".equals(type)) {
                intent = new Intent(getActivity(), BusinessNewsActivity.class);
            } else {
                // Type "5" and any other non-chat type that matches no branch open this page.
                intent = new Intent(getActivity(), DynamicActivity.class);
            }
            // Only the id and the unread count are set on the object handed to update.
            MyLatestContact read = new MyLatestContact();
            read.setId(c.getId());
            read.setUnread_count("0");
            MyApplication.getInstance().getDb().update(read);
        }
        // Every branch assigns intent, so it is always set here.
        startActivity(intent);
    }
}
