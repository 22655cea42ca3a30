/*
 * Lists comments on the user's own dynamics from /api/userdynamic/listcomments, filtered by the
 * "type" extra, and opens Dynamic_Detail for a tapped comment. init builds the adapter over the
 * comments field, attaches an empty view, and starts one load. onPostExecute clears and refills
 * that same list before notifying the adapter. The click handler reads the same list by position.
 * CommentList and Comment are the shapes JsonDataGetApi parses the reply into.
 */
package com.mobile.tcsm.ui.businessmess;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.elrario.chat.manager.EmojiManager;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.AdapterCommonSingleStyle;
import com.mobile.tcsm.adapter.ViewHolder;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的动态收到的评论（extra type："1" 全部，"2" 新评论），点一条打开那条动态
 */
public class Comments_List extends BaseActivity {
    /**
     * Handed to the adapter in init and refilled in place in onPostExecute rather than reassigned;
     * the click handler also reads it.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private AdapterCommonSingleStyle<Comment> adapter;

    /** /api/userdynamic/listcomments 的返回 */
    static class CommentList {
        String result;
        /**
         * The array may be missing from the reply; onPostExecute checks it for null before
         * copying.
         */
        Comment[] data;
    }

    static class Comment {
        String dynamic_id;
        String comment_id;
        String comment_user_id;
        String comment_user_name;
        String comment_user_image_url;
        String comment_content;
        String create_time;
    }

    @Override
    public void init() {
        setTitleString("评论");
        ListView lv = (ListView) findViewById(R.id.lv_comments);
        // The empty view appears whenever comments is empty, which also covers a non-"0" reply,
        // since the list is cleared before the result is checked.
        lv.setEmptyView(findViewById(R.id.tv_comments_empty));
        adapter = new AdapterCommonSingleStyle<Comment>(this, comments, R.layout.comments_list_item) {
            @Override
            protected void convert(ViewHolder vh, Comment item) {
                vh.setAvatar(R.id.iv_comment_avatar, R.id.tv_comment_avatar, item.comment_user_image_url,
                        item.comment_user_name);
                ((TextView) vh.getView(R.id.tv_comment_name)).setText(item.comment_user_name);
                ((TextView) vh.getView(R.id.tv_comment_content)).setText(EmojiManager
                        .convertNormalStringToSpannableString(Comments_List.this,
                                item.comment_content == null ? "" : item.comment_content));
                ((TextView) vh.getView(R.id.tv_comment_time)).setText(Tool.formatSeconds(item.create_time, "MM-dd HH:mm"));
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Comments_List.this, Dynamic_Detail.class);
                // The position indexes comments directly; no header views are added to this
                // ListView, so rows and list entries line up.
                intent.putExtra("dynamic_id", comments.get(position).dynamic_id);
                startActivity(intent);
            }
        });
        // The list loads once, in init; returning from Dynamic_Detail does not refresh it.
        DialogUtils.startProgressDialog(this);
        exeRequest(0, null, interactive);
    }

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_comments_list;
    }

    @Override
    protected void LeftTopButtonClick() {
        finish();
    }

    @Override
    protected void RightTopButtonClick() {
    }

    @Override
    protected void VoiceButtonClick() {
    }

    @Override
    protected void onBackKeyDown() {
        finish();
    }

    Interactive interactive = new Interactive() {
        @Override
        public void onPreExecute(int id) {
        }

        @Override
        public Object doInBackground(Object param, int id) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", MyApplication.getInstance().getUser_id());
            // The type comes straight from the launching intent and is sent unchanged, null
            // included if the caller set none.
            params.put("type", getIntent().getStringExtra("type"));
            return RequestDataManager.GetResultByParam("/api/userdynamic/listcomments", params);
        }

        @Override
        public void onPostExecute(Object result, int id) {
            DialogUtils.DismissProgressDialog();
            try {
                CommentList list = JsonDataGetApi.getObject(String.valueOf(result), new CommentList());
                // Clearing happens only after a successful parse. A parse exception therefore
                // keeps the previous rows, while a parsed reply with a non-"0" result or null data
                // leaves the list empty.
                comments.clear();
                if ("0".equals(list.result) && list.data != null) {
                    comments.addAll(Arrays.asList(list.data));
                }
                // No toast is shown on failure here; an empty result shows up only through the
                // empty view.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(int id) {
        }
    };
}
