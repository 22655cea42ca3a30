package com.mobile.tcsm.ui.find;

import android.content.Intent;

import com.mobile.tcsm.jsonbean.Industry;

/**
 * Picks the user's company industry among the children of "father_id" (all.xml), saves it as
 * company_industry_id and returns RESULT_OK with the extras "id" and "name".
 */
public class IndustryList_New_Activity extends IndustryListActivity {

	@Override
	protected void onPick(Industry item) {
		save("company_industry_id", item);
	}

	@Override
	protected void onSaved() {
		setResult(RESULT_OK, new Intent().putExtra("id", picked.getId()).putExtra("name", picked.getTitle()));
		finish();
	}
}
