/*
 * Pages a ViewPager through views built in advance. instantiateItem attaches the prebuilt view for
 * a position and returns the view itself as its key, isViewFromObject matches that key by
 * identity, and destroyItem detaches the view again.
 */
package com.elrario.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.way.view.JazzyViewPager;

import java.util.List;

/**
 * 表情翻页：每页一个表情格子视图
 */
public class FacePageAdeapter extends PagerAdapter {
    private List<View> pages;

    public FacePageAdeapter(List<View> pages, JazzyViewPager pager) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
