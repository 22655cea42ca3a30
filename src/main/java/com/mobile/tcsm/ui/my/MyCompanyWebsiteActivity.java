/*
 * Lets the user edit a company website passed in by the launching screen and saves the change to
 * the server. init puts the "company_website" extra into the edit box. The top-right button
 * compares the edited text with that original value and calls initHttp only when the text differs.
 * initHttp queues a Volley POST to the user edit endpoint, and the listener parses the reply with
 * Gson. The screen returns the new text with result code 8801 only when the reply's result is "0";
 * every other outcome just closes it.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvania.samecitybusiness.organization.R;
import com.google.gson.Gson;
import com.lee.volley.PostParamsDefault;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.jsonbean.SaveStatus;
import com.mobile.tcsm.services.RequestDataManager;

import java.util.Map;

public class MyCompanyWebsiteActivity extends BaseActivity {
	private EditText company_website_edit;
	private String company_website;
	private RequestQueue mRequestQueue;
	private StringRequest post_company_website;
	
	@Override
	public void init() {
		setTitleString(getString(R.string.company_website));
		setTopRightButtonText("保存");
		mRequestQueue = Volley.newRequestQueue(this);
		Bundle bundle = getIntent().getExtras();
		// init requires this extra: with no extras, or no "company_website" key, the length call
		// below throws.
		company_website = bundle.getString("company_website");
		// The id belongs to the activity_company_address layout that getCurrentLayoutID returns,
		// so the field is looked up under that layout's name.
		company_website_edit = (EditText) findViewById(R.id.company_address_edit);
		company_website_edit.setText(company_website);
		company_website_edit.setSelection(company_website.length());
		company_website_edit.setHint("请填写公司网址");
	}

	public void initHttp() {
		Map<String, String> map_params = PostParamsDefault.getParams();
		// The edited text is added under "website" on top of whatever default parameters
		// PostParamsDefault supplies.
		map_params.put("website", company_website_edit.getText().toString());
		post_company_website = new StringRequest(RequestDataManager.pathUrl+"/api/user/edit",map_params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				SaveStatus ss = new Gson().fromJson(response, SaveStatus.class);
				if("0".equals(ss.getResult())){
					Intent intent = getIntent();
					intent.putExtra("company_website", company_website_edit.getText().toString());
					// The caller can tell a successful save by result code 8801, and reads the new
					// website from the intent. The failure and error paths close the screen without
					// setting a result.
					setResult(8801, intent);
					finish();
				}else {
					finish();
					Toast.makeText(MyCompanyWebsiteActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		},new Response.ErrorListener() {
			

			@Override
			public void onErrorResponse(VolleyError error) {
				finish();
				Toast.makeText(MyCompanyWebsiteActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		});
		mRequestQueue.add(post_company_website);
		
	}
	
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_company_address;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// Empty text shows a toast and keeps the screen open. Unchanged text closes it without a
		// request. The comparison is untrimmed, so "a.com " differs from "a.com" and is sent.
		if(!"".equals(company_website_edit.getText().toString())){
			if(!company_website_edit.getText().toString().equals(company_website)){
				initHttp();
			}else{
				finish();
			}
		}else {
			Toast.makeText(this, "不填点儿什么嘛", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void VoiceButtonClick() {
	
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

}
