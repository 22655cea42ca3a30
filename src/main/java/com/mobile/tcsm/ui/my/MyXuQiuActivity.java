/*
 * Edits a single free-text entry passed in under the "xuqiu" extra and saves it to the server's
 * demand endpoint. init prefills the field, the top-right button checks that it is non-empty and
 * calls initHttp, and initHttp queues a Volley POST whose callbacks close the activity whether the
 * save succeeds or fails.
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

public class MyXuQiuActivity extends BaseActivity {
	private EditText xuqiu_text_edit;
	private RequestQueue mRequestQueue;
	private StringRequest post_xuqiu;
	
	@Override
	public void init() {
		setTitleString(getString(R.string.xuqiu));
		setTopRightButtonText("保存");
		
		// Each activity instance builds its own request queue here, and initHttp depends on it
		// existing before the first save.
		mRequestQueue=Volley.newRequestQueue(this);
		
		xuqiu_text_edit=(EditText) findViewById(R.id.xuqiu_text_edit);
		String xuqiu=getIntent().getExtras().getString("xuqiu");
		// A missing "xuqiu" value leaves the field empty; otherwise the cursor is placed after the
		// prefilled text.
		if(xuqiu!=null){
		xuqiu_text_edit.setText(xuqiu);
		xuqiu_text_edit.setSelection(xuqiu.length());
		}
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_xuqiu;
	}

	@Override
	protected void LeftTopButtonClick() {
		this.finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// The check compares the raw text, so only a fully empty field is refused; text of spaces
		// alone is still sent.
		if(!"".equals(xuqiu_text_edit.getText().toString())){
		initHttp();
		}else {
			Toast.makeText(MyXuQiuActivity.this, "不填点儿什么嘛", Toast.LENGTH_SHORT).show();
		}
	}
    
	public void initHttp(){
		// The request body is the default parameter map plus the field text under "content".
		Map<String,String> map_params=PostParamsDefault.getParams();
		map_params.put("content", xuqiu_text_edit.getText().toString());
		post_xuqiu=new StringRequest(RequestDataManager.pathUrl+"/api/demand/save",map_params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Gson gson=new Gson();
				SaveStatus bean=gson.fromJson(response, SaveStatus.class);
				System.out.println(bean.getResult());
				if("0".equals(bean.getResult())){
					// The launching intent is reused as the result, so its other extras travel
					// back unchanged and only "xuqiu" is overwritten with the saved text.
					Intent intent=MyXuQiuActivity.this.getIntent();
					intent.putExtra("xuqiu", xuqiu_text_edit.getText().toString());
					// Success is signalled by result code 222 with the saved text in the result
					// intent, and any failure finishes with no result set.
					setResult(222, intent);
					finish();
				}else {
					finish();
					Toast.makeText(MyXuQiuActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				finish();
				Toast.makeText(MyXuQiuActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		});
		mRequestQueue.add(post_xuqiu);
		System.out.println("网络请求了");
	}
	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		this.finish();
	}

}
