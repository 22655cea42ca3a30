/*
 * Edits the company address through Volley rather than the BaseActivity exeRequest path. init
 * creates a request queue and prefills the field from the company_address extra. Saving non-empty,
 * changed text calls initHttp, which builds a request to the user-edit endpoint from the default
 * params plus the new address and queues it. The success listener parses the reply with Gson and,
 * on result "0", returns the address as company_address with result code 8800. Any other result,
 * or a network error, closes the screen with a failure toast.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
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

public class MyCompanyAddressActivity extends BaseActivity {
	private EditText company_address_edit;
	private String company_address;
	/**
	 * One queue per activity instance, created in init and reused by every save.
	 */
	private RequestQueue mRequestQueue;
	private StringRequest post_company_address;
	@Override
	public void init() {
		setTitleString(getString(R.string.company_address));
		setTopRightButtonText("保存");
		mRequestQueue = Volley.newRequestQueue(this);
		// Both the extras bundle and the company_address string must be present, or this line or
		// the length call below fails.
		company_address = getIntent().getExtras().getString("company_address");
		company_address_edit = (EditText)findViewById(R.id.company_address_edit);
		company_address_edit.setText(company_address);
		// Places the cursor after the last character; for example, a 12-character address puts it
		// at index 12.
		company_address_edit.setSelection(company_address.length());// 将光标移至文字末尾
	}

	public void initHttp() {
		// The address is the only key added to the defaults from PostParamsDefault.
		Map<String, String> map_params = PostParamsDefault.getParams();
		map_params.put("company_address", company_address_edit.getText().toString());
		// Volley delivers both listeners on the main thread, so they can update views and finish
		// the activity.
		post_company_address = new StringRequest(RequestDataManager.pathUrl + "/api/user/edit", map_params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						SaveStatus status = new Gson().fromJson(response, SaveStatus.class);

						if ("0".equals(status.getResult())) {
							Intent intent = getIntent();
							intent.putExtra("company_address", company_address_edit.getText().toString());
							setResult(8800, intent);
							MyCompanyAddressActivity.this.finish();
						} else {
							// A non-"0" result also closes the screen, so a retry means opening it
							// again.
							MyCompanyAddressActivity.this.finish();
							Toast.makeText(MyCompanyAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						MyCompanyAddressActivity.this.finish();
						Toast.makeText(MyCompanyAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(post_company_address);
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
		// Unlike the other edit screens, this text is not trimmed. Adding a trailing space counts
		// as a change and is sent.
		if(!"".equals(company_address_edit.getText().toString())){
			if(!company_address_edit.getText().toString().equals(company_address)){
				initHttp();
			}else{
				finish();
			}
		}else{
			Toast.makeText(MyCompanyAddressActivity.this, "不填点儿什么嘛", Toast.LENGTH_SHORT).show();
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
