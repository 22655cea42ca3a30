package com.mobile.tcsm.ui.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.my.MyFrament;
import com.mobile.tcsm.ui.my.MyProductActivity;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the children of "father_id" from the industry list (all.xml), or from the product
 * categories (newhangye.xml) for "zy" and for products (type 3).
 * Without "xq" a pick returns resultCode = "type" with the extras "id" and "name".
 * With "xq" the pick drills down level by level from "index"; type 3 (product) writes each level
 * into MyProductActivity.id1..id4/name1..name4, types 1 (demand) and 2 (supply) save the last
 * level as the user's demand or supply industry.
 * With "city" (the profile field, "hometown_city_id" or "city_id") it lists MyApplication's cities
 * by province and saves the picked city to that field, shown on the mine tab (MyFrament).
 */
public class IndustryListActivity extends BaseActivity {
	private ArrayList<Industry> all;
	private ArrayList<Industry> shown;
	private ArrayAdapter<String> adapter;
	private int type, level;
	private boolean xq;
	private String saveField, city;
	protected Industry picked;

	@Override
	public void init() {
		type = getIntent().getIntExtra("type", 1);
		xq = getIntent().getBooleanExtra("xq", false);
		boolean product = getIntent().getBooleanExtra("zy", false) || (xq && type == 3);
		city = getIntent().getStringExtra("city");
		setTitleString(city != null ? "选择城市" : product ? "选择类别" : "选择行业");
		all = city != null ? MyApplication.getInstance().getAllcity()
				: product ? MyApplication.getInstance().getNewalllevel() : MyApplication.getInstance().getAlllevel();
		level = xq ? Integer.parseInt(getIntent().getStringExtra("index")) + 1 : type;
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lv = (ListView) findViewById(R.id.industry_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPick(shown.get(position));
			}
		});
		show(children(getIntent().getStringExtra("father_id")));
	}

	private ArrayList<Industry> children(String father) {
		ArrayList<Industry> list = new ArrayList<Industry>();
		if (all != null) {
			for (Industry i : all) {
				if (father.equals(i.getParent_id())) {
					list.add(i);
				}
			}
		}
		return list;
	}

	private void show(ArrayList<Industry> list) {
		shown = list;
		adapter.clear();
		for (Industry i : list) {
			adapter.add(i.getTitle());
		}
	}

	protected void onPick(Industry item) {
		if (!xq) {
			setResult(type, new Intent().putExtra("id", item.getId()).putExtra("name", item.getTitle()));
			finish();
			return;
		}
		if (type == 3) {
			setProductLevel(item.getId(), item.getTitle());
		}
		ArrayList<Industry> next = children(item.getId());
		if (level < (city != null ? 2 : 4) && !next.isEmpty()) {
			level++;
			show(next);
		} else if (type == 3) {
			finish();
		} else {
			save(city != null ? city : type == 1 ? "demand_industry_level" : "supply_industry_level", item);
		}
	}

	private void setProductLevel(String id, String name) {
		switch (level) {
		case 1:
			MyProductActivity.id1 = id;
			MyProductActivity.name1 = name;
			break;
		case 2:
			MyProductActivity.id2 = id;
			MyProductActivity.name2 = name;
			break;
		case 3:
			MyProductActivity.id3 = id;
			MyProductActivity.name3 = name;
			break;
		default:
			MyProductActivity.id4 = id;
			MyProductActivity.name4 = name;
			break;
		}
	}

	/** Saves the pick to the user's profile field through /api/user/edit, then onSaved(). */
	protected void save(String field, Industry item) {
		saveField = field;
		picked = item;
		DialogUtils.startProgressDialog(this);
		exeRequest(0, null, interactive);
	}

	protected void onSaved() {
		if ("hometown_city_id".equals(city)) {
			MyFrament.selectedHometown = picked.getTitle();
		} else if (city != null) {
			MyFrament.selectedCityName = picked.getTitle();
		}
		ToastUtil.showToastSuccess(this, "保存成功");
		finish();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_industry_list;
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
		public Object doInBackground(Object para, int id) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", MyApplication.getInstance().getUser_id());
			params.put(saveField, picked.getId());
			return RequestDataManager.GetResultByParam("/api/user/edit", params);
		}

		@Override
		public void onPostExecute(Object obj, int id) {
			DialogUtils.DismissProgressDialog();
			OneResult res = new OneResult();
			try {
				res = JsonDataGetApi.getObject(String.valueOf(obj), res);
				if ("0".equals(res.getResult())) {
					onSaved();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToastUtil.showToastWaring(IndustryListActivity.this, getString(R.string.didfail));
		}

		@Override
		public void onCancelled(int id) {

		}
	};
}
