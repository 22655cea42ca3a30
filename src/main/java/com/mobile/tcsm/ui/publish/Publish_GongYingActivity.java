/*
 * Lets the user pick an industry in up to four levels, each chosen from IndustryListActivity under
 * the id of the level above. onClick opens the list for a level only when the level above already
 * has an id, passing that id as the parent and the level number as both type and request code.
 * onActivityResult reads the chosen id and name, shows the name in that level's label and resets
 * every deeper level to its placeholder text, placeholder colour and empty id, so the stored ids
 * form one chain from level one down.
 */
package com.mobile.tcsm.ui.publish;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.ui.find.IndustryListActivity;
import com.mobile.tcsm.utils.Tool;

public class Publish_GongYingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Chosen id per level; an empty string means the level is unchosen and blocks picking the next
	 * one.
	 */
	private String industryone_ID = "", industrytwo_ID = "", industrythree_ID = "", industryfour_ID = "";
	private TextView industryone_txt, industrytwo_txt, industrythree_txt, industryfour_txt, gs_txt_0, gs_txt_1, gs_txt_2, gs_txt_3,
			gs_txt_4, gs_txt_5;

	@Override
	public void init() {

		setTitleString(getString(R.string.publish_title_gy));
		setTopRightButtonBackGround(R.drawable.rightbg);

		industryone_txt = (TextView) findViewById(R.id.industryone_txt);
		industrytwo_txt = (TextView) findViewById(R.id.industrytwo_txt);
		industrythree_txt = (TextView) findViewById(R.id.industrythree_txt);
		industryfour_txt = (TextView) findViewById(R.id.industryfour_txt);

		gs_txt_0 = (TextView) findViewById(R.id.gs_0);
		gs_txt_1 = (TextView) findViewById(R.id.gs_1);
		gs_txt_2 = (TextView) findViewById(R.id.gs_2);
		gs_txt_3 = (TextView) findViewById(R.id.gs_3);
		gs_txt_4 = (TextView) findViewById(R.id.gs_4);
		gs_txt_5 = (TextView) findViewById(R.id.gs_5);

		industryone_txt.setOnClickListener(this);
		industrytwo_txt.setOnClickListener(this);
		industrythree_txt.setOnClickListener(this);
		industryfour_txt.setOnClickListener(this);

		gs_txt_0.setOnClickListener(this);
		gs_txt_1.setOnClickListener(this);
		gs_txt_2.setOnClickListener(this);
		gs_txt_3.setOnClickListener(this);
		gs_txt_4.setOnClickListener(this);
		gs_txt_5.setOnClickListener(this);

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_publish_gy;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消选择时没有返回数据
		if (data == null) {
			return;
		}
		// The branch follows the result code set by the list page, not the request code; a result
		// code of 0 is handled like 1, as a level-one choice.
		switch (resultCode) {
		case 0:
		case 1:
			// String.valueOf turns a missing "id" extra into the text "null" rather than leaving
			// the field null.
			industryone_ID = String.valueOf(data.getStringExtra("id"));
			industryone_txt.setText(data.getStringExtra("name"));
			// Only the level-one label is enlarged, to 20sp, once filled.
			industryone_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			industryone_txt.setTextColor(getResources().getColor(R.color.textclo2));

			// Choosing level one clears levels two to four, so a child id picked under the old
			// parent is not kept with the new one.
			industrytwo_txt.setText(getString(R.string.twolayer));

			industrythree_txt.setText(getString(R.string.threelayer));

			industryfour_txt.setText(getString(R.string.fourlayer));

			industrytwo_txt.setTextColor(getResources().getColor(R.color.textclo));
			industrythree_txt.setTextColor(getResources().getColor(R.color.textclo));
			industryfour_txt.setTextColor(getResources().getColor(R.color.textclo));

			industrytwo_ID = "";
			industrythree_ID = "";
			industryfour_ID = "";
			break;
		case 2:
			// Choosing level two keeps level one and clears levels three and four.
			industrytwo_ID = String.valueOf(data.getStringExtra("id"));
			industrytwo_txt.setText(data.getStringExtra("name"));
			industrytwo_txt.setTextColor(getResources().getColor(R.color.textclo2));

			industrythree_txt.setText(getString(R.string.threelayer));

			industryfour_txt.setText(getString(R.string.fourlayer));
			industrythree_txt.setTextColor(getResources().getColor(R.color.textclo));
			industryfour_txt.setTextColor(getResources().getColor(R.color.textclo));
			industrythree_ID = "";
			industryfour_ID = "";
			break;
		case 3:
			industrythree_txt.setText(data.getStringExtra("name"));
			industrythree_ID = String.valueOf(data.getStringExtra("id"));
			industrythree_txt.setTextColor(getResources().getColor(R.color.textclo2));

			// Choosing level three clears only level four.
			industryfour_txt.setText(getString(R.string.fourlayer));
			industryfour_txt.setTextColor(getResources().getColor(R.color.textclo));
			industryfour_ID = "";
			break;
		case 4:
			// Level four is the last level, so nothing below it is reset.
			industryfour_txt.setText(data.getStringExtra("name"));
			industryfour_ID = String.valueOf(data.getStringExtra("id"));
			industryfour_txt.setTextColor(getResources().getColor(R.color.textclo2));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Level one needs no parent and is listed under parent "0"; each deeper level is refused
		// with a toast until the level above has an id. For example, after level one returns id
		// "12", tapping level two opens the list with father_id "12", type 2 and request code 2.
		switch (v.getId()) {
		case R.id.industryone_txt:
			goToSelectIndustryPage("0", 1, 1);
			break;

		case R.id.industrytwo_txt:
			if (Tool.isEmpty(industryone_ID)) {
				Toast.makeText(this, "请先选择一级行业!", Toast.LENGTH_SHORT).show();
			} else {
				goToSelectIndustryPage(industryone_ID, 2, 2);
			}
			break;

		case R.id.industrythree_txt:
			if (Tool.isEmpty(industrytwo_ID)) {
				Toast.makeText(this, "请先选择二级行业!", Toast.LENGTH_SHORT).show();
			} else {
				goToSelectIndustryPage(industrytwo_ID, 3, 3);
			}
			break;

		case R.id.industryfour_txt:
			if (Tool.isEmpty(industrythree_ID)) {
				Toast.makeText(this, "请先选择三级行业!", Toast.LENGTH_SHORT).show();
			} else {
				goToSelectIndustryPage(industrythree_ID, 4, 4);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转至选择行业页面
	 * 
	 * @param father_id
	 *            (上级行业id)
	 * @param type
	 *            (显示行业级数)
	 * @param requestCode
	 *            (请求码)
	 */
	private void goToSelectIndustryPage(String father_id, int type, int requestCode) {
		// type tells the list page which level to show and requestCode comes back to
		// onActivityResult, although the handling there switches on resultCode instead.
		Intent intent = new Intent();
		intent.putExtra("father_id", father_id);
		intent.putExtra("type", type);
		intent.setClass(this, IndustryListActivity.class);
		startActivityForResult(intent, requestCode);
	}

}
