/*
 * Lets the user edit a block of supply text and saves it to the server. init fills the edit box
 * from the "gongying" extra. The top-right button sends any non-empty text through initHttp, which
 * queues a Volley POST to the supply save endpoint with the text as "content". A reply whose
 * result is "0" returns the text with result code 111; a failure or network error closes the
 * screen with a toast.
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

public class MyGongYingActivity extends BaseActivity {
	private EditText gongying_text_edit;
	private RequestQueue mRequestQueue;
	private StringRequest post_gongying;

	@Override
	public void init() {
		setTitleString(getString(R.string.gongying));
		setTopRightButtonText("保存");
		mRequestQueue = Volley.newRequestQueue(this);
		gongying_text_edit = (EditText) findViewById(R.id.gongying_text_edit);
		Bundle bundle = getIntent().getExtras();
		String gongying = bundle.getString("gongying");
		gongying_text_edit.setText(gongying);
		// The "gongying" extra must be present, because its length places the cursor at the end of
		// the text.
		gongying_text_edit.setSelection(gongying.length());
	}

	public void initHttp() {
		Map<String, String> map_params = PostParamsDefault.getParams();
		// The text is sent as typed, without trimming, on top of the default parameters from
		// PostParamsDefault.
		map_params.put("content", gongying_text_edit.getText().toString());
		post_gongying = new StringRequest(RequestDataManager.pathUrl
				+ "/api/supply/save", map_params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						SaveStatus ss = new Gson().fromJson(response,
								SaveStatus.class);
						if ("0".equals(ss.getResult())) {
							Intent intent = getIntent();
							intent.putExtra("gongying", gongying_text_edit.getText()
									.toString());
							// Result code 111 marks a successful save and the intent carries the
							// text. A failed result or a network error closes the screen with a
							// toast and sets no result.
							setResult(111, intent);
							finish();
						} else {
							finish();
							Toast.makeText(MyGongYingActivity.this, "保存失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						finish();
						Toast.makeText(MyGongYingActivity.this, "保存失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(post_gongying);

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_gongying;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// There is no comparison with the original text, so saving unchanged text still sends a
		// request.
		if (!"".equals(gongying_text_edit.getText().toString())) {
			initHttp();
		} else {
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
