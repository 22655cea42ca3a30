/*
 * Fills one row per post with a date, a picture and text. The row shows the post's create time as
 * a day number and a month label. It shows the first picture together with a count of all
 * pictures, and renders the text with emoji through EmojiManager. Rows are reused, so every branch
 * sets each view's text or visibility outright; otherwise a reused row would keep what an earlier
 * item showed.
 */
package com.mobile.tcsm.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.elrario.chat.manager.EmojiManager;
import com.mobile.tcsm.jsonbean.DynamicCompanyInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 某人的动态列表：日期、首张图片与张数、文字
 */
public class DynamicMyCompanyAdapter extends AdapterCommonSingleStyle<DynamicCompanyInfo.userInfoList.update> {

    public DynamicMyCompanyAdapter(Activity context, ArrayList<DynamicCompanyInfo.userInfoList.update> list) {
        super(context, list, R.layout.dynamic_mycompany_item);
    }

    /**
     * Fills the row's views for one item; every view is read through the ViewHolder's id cache.
     */
    @Override
    protected void convert(ViewHolder vh, DynamicCompanyInfo.userInfoList.update item) {
        TextView day = (TextView) vh.getView(R.id.tv_mydynamic_day);
        TextView month = (TextView) vh.getView(R.id.tv_mydynamic_month);
        try {
            // create_time holds Unix seconds as a string, so it is multiplied by 1000 to get
            // milliseconds; for example, "60" becomes 60000 ms. A null or non-numeric value makes
            // parseLong throw, and the catch below blanks both labels so the row still draws.
            Date date = new Date(Long.parseLong(item.create_time) * 1000);
            day.setText(new SimpleDateFormat("dd").format(date));
            // The pattern "M月" gives the month with no leading zero, for example 3月, while "dd"
            // above always gives two digits, for example 05.
            month.setText(new SimpleDateFormat("M月").format(date));
        } catch (Exception e) {
            day.setText("");
            month.setText("");
        }
        // A null array and an empty array are treated alike, so a post without pictures hides both
        // the image and the count.
        boolean hasImg = item.images != null && item.images.length > 0;
        ImageView iv = (ImageView) vh.getView(R.id.iv_mydynamic_img);
        TextView num = (TextView) vh.getView(R.id.tv_mydynamic_imgnum);
        iv.setVisibility(hasImg ? View.VISIBLE : View.GONE);
        num.setVisibility(hasImg ? View.VISIBLE : View.GONE);
        if (hasImg) {
            ImageLoader.getInstance().displayImage(item.images[0].image_url, iv);
            // The count covers every picture even though only the first is shown; with three
            // pictures the label reads 共3张.
            num.setText("共" + item.images.length + "张");
        }
        ((TextView) vh.getView(R.id.tv_mydynamic_content)).setText(EmojiManager
                .convertNormalStringToSpannableString((Activity) mContext, item.content == null ? "" : item.content));
    }
}
