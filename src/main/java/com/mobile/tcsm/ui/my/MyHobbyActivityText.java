/*
 * Lets the user edit hobbies as free text and saves them to the server. init fills the box from
 * the "hobby" extra. The top-right button posts changed, non-empty text through initHttp to the
 * user hobby edit endpoint as "content". A reply whose result is "0" returns the text with result
 * code 8888; a failure or error closes the screen with a toast.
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

public class MyHobbyActivityText extends BaseActivity {
	private EditText hobby_text_edit;
	private RequestQueue mRequestQueue;
	private StringRequest post_hobby;
	private String hobby;
	@Override
	public void init() {
		setTitleString(getString(R.string.choosehobby));
		setTopRightButtonText("保存");
		mRequestQueue = Volley.newRequestQueue(this);
		hobby_text_edit = (EditText) findViewById(R.id.hobby_text_edit);
		Bundle bundle = getIntent().getExtras();
		hobby = bundle.getString("hobby");
		hobby_text_edit.setText(hobby);
		// The "hobby" extra must be present, because its length is used to place the cursor.
		hobby_text_edit.setSelection(hobby.length());
	}

	public void initHttp() {
		Map<String, String> map_params = PostParamsDefault.getParams();
		// The untrimmed text is sent, even though the change check trims it.
		map_params.put("content", hobby_text_edit.getText().toString());
		post_hobby = new StringRequest(RequestDataManager.pathUrl
				+ "/api/userhobby/edit", map_params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						SaveStatus ss = new Gson().fromJson(response,
								SaveStatus.class);
						if ("0".equals(ss.getResult())) {
							Intent intent = getIntent();
							intent.putExtra("hobby", hobby_text_edit.getText()
									.toString());
							// Result code 8888 marks success and the intent carries the text.
							// Failure and error close the screen with a toast and set no result.
							setResult(8888, intent);
							finish();
						} else {
							finish();
							Toast.makeText(MyHobbyActivityText.this, "保存失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						finish();
						Toast.makeText(MyHobbyActivityText.this, "保存失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(post_hobby);

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_hobby_text;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		if (!"".equals(hobby_text_edit.getText().toString())) {
			// Only the edited text is trimmed before the comparison. For example, original "chess"
			// and edited "chess " trims to "chess" and closes without saving. Text made only of
			// spaces passes the empty check above and is compared after trimming.
			if (!hobby_text_edit.getText().toString().trim().equals(hobby)) {
				initHttp();
			} else {
				finish();
			}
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
