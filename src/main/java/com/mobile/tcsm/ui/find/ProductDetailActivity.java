/*
 * Fetches one product from /api/product/getdetail with the "product_id" extra and the current user
 * id, then fills in the name, category, description, area, price and a row of thumbnails. init()
 * shows a progress dialog and starts the request. onPostExecute dismisses the dialog and, on
 * result "0", passes the first data element to show(). Category and area ids are turned into
 * titles through titleOf, using MyApplication's category and city lists. A non-"0" result, or any
 * exception while parsing or displaying, shows the failure toast.
 */
package com.mobile.tcsm.ui.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.ProductDetail;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Another user's product ("product_id"), read only: name, category, description, area, price
 * and pictures; a picture opens the image viewer.
 */
public class ProductDetailActivity extends BaseActivity {
	/**
	 * Filled once by show() after the request returns.
	 */
	private TextView tv_name, tv_industry, tv_desc, tv_area, tv_price;
	private LinearLayout product_images;

	@Override
	public void init() {
		setTitleString("产品详情");
		tv_name = (TextView) findViewById(R.id.tv_product_name);
		tv_industry = (TextView) findViewById(R.id.tv_product_industry);
		tv_desc = (TextView) findViewById(R.id.tv_product_desc);
		tv_area = (TextView) findViewById(R.id.tv_product_area);
		tv_price = (TextView) findViewById(R.id.tv_product_price);
		product_images = (LinearLayout) findViewById(R.id.product_images);
		// Dismissed at the start of onPostExecute.
		DialogUtils.startProgressDialog(this);
		exeRequest(0, null, interactive);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_product_detail;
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

	/** The title of the entry with this id, or "" (ids "0" and empty mean none). */
	private static String titleOf(ArrayList<Industry> all, String id) {
		// A null or empty list, an empty id, or "0" returns "" without scanning the list.
		if (!Tool.isEmpty(all) && !Tool.isEmpty(id) && !"0".equals(id)) {
			for (Industry i : all) {
				// id is non-empty here, so entries with a null id are simply skipped; the first
				// match wins.
				if (id.equals(i.getId())) {
					return i.getTitle();
				}
			}
		}
		return "";
	}

	private void show(ProductDetail.DataActivity d) {
		tv_name.setText(d.name);
		// Prefers the level-4 category. When it is missing, "0" or not found, the level-3 title is
		// used, and if that also fails the field is empty.
		String industry = titleOf(MyApplication.getInstance().getNewalllevel(), d.industry_level4);
		if (industry.isEmpty()) {
			industry = titleOf(MyApplication.getInstance().getNewalllevel(), d.industry_level3);
		}
		tv_industry.setText(industry);
		tv_desc.setText(d.desc);
		ArrayList<Industry> cities = MyApplication.getInstance().getAllcity();
		// City and district are joined with a space and then trimmed, so a missing district leaves
		// only the city and a missing pair leaves "".
		tv_area.setText((titleOf(cities, d.city_id) + " " + titleOf(cities, d.district_id)).trim());
		tv_price.setText(d.price);
		// Without images the thumbnail row stays empty.
		if (d.images == null) {
			return;
		}
		final String[] urls = new String[d.images.length];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = d.images[i].image_url;
			ImageView iv = new ImageView(this);
			// An 80dp square; at a density of 2.0, dip2px returns 160 px.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ActivityUtil.dip2px(this, 80),
					ActivityUtil.dip2px(this, 80));
			// This margin is in raw pixels, not dp.
			lp.rightMargin = 10;
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(urls[i], iv);
			// Copied into a final local so each click listener keeps its own position.
			final int index = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the whole URL array and the index of the tapped picture.
					imageBrower(index, urls);
				}
			});
			product_images.addView(iv);
		}
	}

	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public Object doInBackground(Object para, int id) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", MyApplication.getInstance().getUser_id());
			params.put("product_id", getIntent().getStringExtra("product_id"));
			return RequestDataManager.GetResultByParam("/api/product/getdetail", params);
		}

		@Override
		public void onPostExecute(Object obj, int id) {
			DialogUtils.DismissProgressDialog();
			ProductDetail res = new ProductDetail();
			try {
				res = JsonDataGetApi.getObject(String.valueOf(obj), res);
				if ("0".equals(res.getResult())) {
					// Only the first data element is shown; an empty array throws and ends in the
					// catch.
					show(res.getData()[0]);
				} else {
					ToastUtil.showToastWaring(ProductDetailActivity.this, getString(R.string.didfail));
				}
			} catch (Exception e) {
				// Also catches exceptions thrown inside show(), since that call is in the try.
				ToastUtil.showToastWaring(ProductDetailActivity.this, getString(R.string.didfail));
			}
		}

		@Override
		public void onCancelled(int id) {

		}
	};
}
