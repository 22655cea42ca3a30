/*
 * Shows full-screen images from a URL array in a ViewPager, starting at a given page. Each page is
 * an ImageView created when the pager asks for it. ImageLoader loads its URL, and the view is
 * removed when the pager discards it. The indicator is set once at start and then on every page
 * change.
 */
package com.mobile.tcsm.ui.businessmess;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图浏览：extra "image_urls"(String[]) 为图片地址，"image_index" 为起始页；点图片关闭
 */
public class ImagePagerActivity extends Activity {
    private String[] urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayExtra("image_urls");
        // A missing extra becomes an empty array, so the pager has no pages and the indicator
        // stays blank.
        if (urls == null) {
            urls = new String[0];
        }
        indicator = (TextView) findViewById(R.id.tv_image_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a page matches only
                // its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImagePagerActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(urls[position], iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any page closes the whole activity.
                        finish();
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view that instantiateItem added for this page.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        // Set directly because the page-change listener does not report a page that is already
        // current, such as index 0 at start.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Position 2 of 5 URLs shows "3/5".
        indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
    }
}
