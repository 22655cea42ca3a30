/*
 * Binds business news items to rows showing title, brief, formatted date and an optional picture,
 * and opens the item's page in MyWebViewActivity when a row is tapped.
 */
package com.mobile.tcsm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.MyWebViewActivity;
import com.mobile.tcsm.jsonbean.BusinessNews;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商讯列表：标题、摘要、配图、时间
 */
public class BusinessNewsAdapter extends AdapterCommonSingleStyle<BusinessNews.NewsData> {

    public BusinessNewsAdapter(Context context, ArrayList<BusinessNews.NewsData> list) {
        super(context, list, R.layout.business_news_item);
    }

    @Override
    protected void convert(ViewHolder vh, final BusinessNews.NewsData item) {
        // 点击打开资讯网页
        vh.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MyWebViewActivity.class).putExtra("URL", item.url));
            }
        });
        ((TextView) vh.getView(R.id.tv_news_title)).setText(item.title);
        ((TextView) vh.getView(R.id.tv_news_brief)).setText(item.brief);
        ((TextView) vh.getView(R.id.tv_news_time)).setText(Tool.formatSeconds(item.create_time, "yyyy-MM-dd"));
        ImageView iv = (ImageView) vh.getView(R.id.iv_news_img);
        // Hidden when image_url is empty; the loader call below still runs for every row.
        iv.setVisibility(Tool.isEmpty(item.image_url) ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(item.image_url, iv);
    }
}
