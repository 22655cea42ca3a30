/*
 * Fetches one dynamic by its dynamic_id extra and fills a fixed layout with it. init starts
 * request 0. onPostExecute passes the first data element to show only when the result is "0", and
 * a failed load leaves the layout untouched. show fills each section and hides the ones that have
 * nothing to display. Images of the dynamic and of a forwarded original share one grid. The shared
 * activity is taken from the dynamic itself and, failing that, from the forwarded original.
 */
package com.mobile.tcsm.ui.businessmess;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.elrario.chat.manager.EmojiManager;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.AdapterCommonSingleStyle;
import com.mobile.tcsm.adapter.ViewHolder;
import com.mobile.tcsm.jsonbean.DynamicDetail;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.my.MyHuodongDetaile;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条商圈动态的详情（extra dynamic_id）：内容、图片、转发的原动态或分享的活动、赞与评论
 */
public class Dynamic_Detail extends BaseActivity {

    @Override
    public void init() {
        setTitleString("动态详情");
        DialogUtils.startProgressDialog(this);
        exeRequest(0, null, interactive);
    }

    /**
     * Every view is looked up by id on each call, and the comments container is emptied first, so
     * calling it again replaces content instead of appending to it.
     */
    private void show(final DynamicDetail.InfoList d) {
        new ViewHolder(findViewById(R.id.rl_detail_avatar)).setAvatar(R.id.iv_detail_avatar, R.id.tv_detail_avatar,
                d.user_image_url, d.user_name);
        ((TextView) findViewById(R.id.tv_detail_name)).setText(d.user_name);
        ((TextView) findViewById(R.id.tv_detail_time)).setText(Tool.formatSeconds(d.create_time, "yyyy-MM-dd HH:mm"));
        // setEmojiText turns a null content into "" before emoji conversion.
        setEmojiText(R.id.tv_detail_content, d.content);

        // 图片：自己的或转发原动态的
        List<String> thumbs = new ArrayList<String>();
        // Filled in step with thumbs, so grid cell i and originals[i] always refer to the same
        // picture.
        final List<String> originals = new ArrayList<String>();
        if (d.images != null) {
            for (DynamicDetail.InfoList.image img : d.images) {
                // Uses the square thumbnail unless it is empty, then falls back to image_url. For
                // example, square "" with image "u" shows "u".
                thumbs.add(Tool.isEmpty(img.square_image_url) ? img.image_url : img.square_image_url);
                // Added even when null, so that the two lists stay aligned index for index.
                originals.add(img.original_image_url);
            }
        }
        TextView refer = (TextView) findViewById(R.id.tv_detail_refer);
        refer.setVisibility(d.refer == null ? View.GONE : View.VISIBLE);
        if (d.refer != null) {
            // With refer user "A" and null content, this shows "转发自A:".
            setEmojiText(R.id.tv_detail_refer, "转发自" + d.refer.user_name + ":" + (d.refer.content == null ? "" : d.refer.content));
            if (d.refer.images != null) {
                for (DynamicDetail.InfoList.refer.image img : d.refer.images) {
                    thumbs.add(Tool.isEmpty(img.square_image_url) ? img.image_url : img.square_image_url);
                    originals.add(img.original_image_url);
                }
            }
        }
        GridView grid = (GridView) findViewById(R.id.gv_detail_images);
        // The grid is hidden only when neither the dynamic nor its forwarded original has images.
        grid.setVisibility(thumbs.isEmpty() ? View.GONE : View.VISIBLE);
        grid.setAdapter(new AdapterCommonSingleStyle<String>(this, thumbs, R.layout.mygrid_item) {
            @Override
            protected void convert(ViewHolder vh, String item) {
                ImageLoader.getInstance().displayImage(item, (ImageView) vh.getView(R.id.iv_grid_img));
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the tapped index and every original URL, own images first and then the
                // forwarded ones, in the same order as the grid.
                imageBrower(position, originals.toArray(new String[originals.size()]));
            }
        });

        // 分享的活动
        boolean referShare = d.sharing == null && d.refer != null && d.refer.sharing != null;
        // The dynamic's own sharing wins. The forwarded one is used only when the own sharing is
        // null; for example, own null and refer.sharing.activity_id "X" gives "X".
        final String activityId = d.sharing != null ? d.sharing.activity_id : referShare ? d.refer.sharing.activity_id : null;
        TextView share = (TextView) findViewById(R.id.tv_detail_share);
        // The listener below is attached even when there is no activity, but the view is hidden
        // then and cannot be tapped.
        share.setVisibility(activityId == null ? View.GONE : View.VISIBLE);
        // The title follows the same precedence as the id; with neither present the text is just
        // the prefix on a hidden view.
        share.setText("活动：" + (d.sharing != null ? d.sharing.title : referShare ? d.refer.sharing.title : ""));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dynamic_Detail.this, MyHuodongDetaile.class);
                intent.putExtra("id", activityId);
                startActivity(intent);
            }
        });

        TextView praise = (TextView) findViewById(R.id.tv_detail_praise);
        // Hidden when there is no praise list; the text is still set either way.
        praise.setVisibility(Tool.isEmpty(d.praise_people) ? View.GONE : View.VISIBLE);
        praise.setText("赞：" + d.praise_people);

        LinearLayout comments = (LinearLayout) findViewById(R.id.ll_detail_comments);
        // Clears comments added by any earlier call before the new ones are added.
        comments.removeAllViews();
        if (d.comments != null) {
            for (DynamicDetail.InfoList.comment c : d.comments) {
                TextView tv = new TextView(this);
                // For user A replying to B with "hi" this builds "A回复B:hi"; without a replied user
                // it is "A:hi".
                String text = c.comment_user_name + (c.replied_user_name != null ? "回复" + c.replied_user_name : "")
                        + ":" + c.comment_content;
                tv.setText(EmojiManager.convertNormalStringToSpannableString(this, text));
                comments.addView(tv);
            }
        }
    }

    private void setEmojiText(int id, String text) {
        TextView tv = (TextView) findViewById(id);
        tv.setText(EmojiManager.convertNormalStringToSpannableString(this, text == null ? "" : text));
    }

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_dynamic_detail;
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
            // The dynamic id comes from the launching intent, together with the current user's id.
            params.put("dynamic_id", getIntent().getStringExtra("dynamic_id"));
            return RequestDataManager.GetResultByParam("/api/userdynamic/getdetail", params);
        }

        @Override
        public void onPostExecute(Object result, int id) {
            DialogUtils.DismissProgressDialog();
            try {
                DynamicDetail detail = JsonDataGetApi.getObject(String.valueOf(result), new DynamicDetail());
                if ("0".equals(detail.getResult()) && !Tool.isEmpty(detail.getData())) {
                    // Only the first element of data is shown; any further elements are ignored.
                    show(detail.getData()[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(int id) {
        }
    };
}
