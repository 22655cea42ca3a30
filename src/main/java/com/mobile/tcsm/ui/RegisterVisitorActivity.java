/*
 * Collects a visitor's name and phone plus a business name, contact and phone from five text
 * fields, checks them when submit is tapped, and posts them as form parameters to the tourist
 * endpoint through a Volley queue. init must run before any click, because it binds the views and
 * creates the queue that initHttp uses. A reply whose parsed result is "0" sends a finish
 * broadcast, shows a notice, and then opens the main tabs or simply closes, depending on the
 * need_create extra. Any other result only shows a failure toast and keeps the form open.
 */
package com.mobile.tcsm.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.RequestDataManager;

import java.util.Map;

public class RegisterVisitorActivity extends BaseActivity{

	private EditText et_name;
	private EditText et_telephone;
	private EditText et_business_name;
	private EditText et_business_contactor;
	private EditText et_business_telephone;
	
	private Button btn_submit;
	private RequestQueue mRequestQueue;
	private StringRequest post_register;
	/**
	 * Read from the launching intent in init and defaults to false; when true, a successful submit
	 * opens TabsMainActivity before this screen closes.
	 */
	private boolean need_create=false;
	
	@Override
	public void init() {
		setTitle("填写个人信息");
		mRequestQueue=Volley.newRequestQueue(this);
		et_name=(EditText) findViewById(R.id.et_name);
		et_telephone=(EditText) findViewById(R.id.et_telephone);
		et_business_name=(EditText) findViewById(R.id.et_business_name);
		et_business_contactor=(EditText) findViewById(R.id.et_business_contactor);
		et_business_telephone=(EditText) findViewById(R.id.et_business_telephone);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		need_create=this.getIntent().getBooleanExtra("need_create", false);

		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run top to bottom and return at the first failure, so only one field
				// shows an error at a time and no request is sent until every check passes.
				if(isEmpty(et_name)){
					et_name.setError("名字不能为空");
					return;
				}
				if(isEmpty(et_telephone)){
					et_telephone.setError("电话不能为空");
					return;
				}
				// Length is measured on the raw, untrimmed text, so a 10-digit number, or an
				// 11-digit number with a trailing space (12 characters), fails here.
				if(et_telephone.getText().toString().length()!=11){
					et_telephone.setError("电话号码必须为11位");
					return;
				}
				if(isEmpty(et_business_name)){
					et_business_name.setError("商会名称不能为空");
					return;
				}
				if(isEmpty(et_business_contactor)){
					et_business_contactor.setError("商会联系人不能为空");
					return;
				}
				if(isEmpty(et_business_telephone)){
					et_business_telephone.setError("商会电话不能为空");
					return;
				}
				if(et_business_telephone.getText().toString().length()!=11){
					et_business_telephone.setError("商会电话号码必须为11位");
					return;
				}
				
				initHttp();
			}
		});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_register_visitor;
	}

	@Override
	protected void LeftTopButtonClick() {
		this.finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		this.finish();
	}
	
	public void initHttp() {
		// Field values are read again at send time, after validation, and are added on top of the
		// default parameters.
		Map<String, String> map_params = PostParamsDefault.getParams(); // 创建请求map
		map_params.put("name", et_name.getText().toString());
		map_params.put("mobile", et_telephone.getText().toString());
		map_params.put("coc_name", et_business_name.getText().toString());
		map_params.put("coc_username", et_business_contactor.getText().toString());
		map_params.put("coc_mobile", et_business_telephone.getText().toString());
		post_register = new StringRequest(RequestDataManager.pathUrl
				+ "/api/user/tourist", map_params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						OneResult one_result = gson.fromJson(response,
								OneResult.class);
						// Only the exact string "0" from getResult counts as success; null or any
						// other value falls through to the failure toast.
						if ("0".equals(one_result.getResult())) {
							Intent intent = new Intent();
							// Any receiver registered for this action can use it to close itself
							// once registration is accepted.
							intent.setAction("com.android.action.finishguidactivity");
							RegisterVisitorActivity.this.sendBroadcast(intent);
							Toast.makeText(
									RegisterVisitorActivity.this,
									"申请已经提交，请等待审核",
									Toast.LENGTH_LONG).show();
							if(need_create){
								Intent intent_to_main = new Intent(
										RegisterVisitorActivity.this,
										com.mobile.tcsm.ui.TabsMainActivity.class);
								RegisterVisitorActivity.this
										.startActivity(intent_to_main);
								RegisterVisitorActivity.this.finish();
							}else{
								RegisterVisitorActivity.this
								.finish();
							}
						} else {
							Toast.makeText(RegisterVisitorActivity.this,
									"提交失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error the screen closes, whereas a non-zero result
						// keeps it open so the user can try again.
						RegisterVisitorActivity.this.finish();
						Toast.makeText(RegisterVisitorActivity.this,
								"提交失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(post_register); // 添加请求
	}
	
	/**
	 * Input made only of whitespace counts as empty, because the text is trimmed before it is
	 * compared with "".
	 */
	public boolean isEmpty(EditText editText) {
		String temp = editText.getText().toString();
		if ("".equals(temp.trim())) {
			return true;
		}
		return false;
	}

}
