/*
 * The guide shows three full-screen image pages in a ViewPager. After a swipe, the start button is
 * visible only on the last page. Tapping it opens LoginActivity with "need_create" set to true and
 * closes the guide.
 */
package com.mobile.tcsm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvania.samecitybusiness.organization.R;

/**
 * The first-run guide: swipe through the pages; the last one's button goes on to the login.
 */
public class GuidePageActivity extends Activity {
	/**
	 * The array order is the page order, and its length is the page count.
	 */
	private static final int[] PAGES = { R.drawable.guide_page1, R.drawable.guide_page2, R.drawable.guide_page3 };
	private View btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		btnStart = findViewById(R.id.btn_guide_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuidePageActivity.this, LoginActivity.class).putExtra("need_create", true));
				// Finishing removes the guide from the back stack, so Back does not return to it.
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(GuidePageActivity.this);
				// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(PAGES[position]);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// A page that leaves the pager's range is removed and later rebuilt by
				// instantiateItem.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With 3 pages, only position 2 shows the button. onPageSelected is not called for
				// the first page shown, so the button's starting visibility comes from the layout.
				btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
