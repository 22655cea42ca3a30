/*
 * Edits the company name that the caller passes in the companyname extra. The top-right save
 * button starts request 0 only when the trimmed text is non-empty and differs from the original;
 * unchanged text just closes the screen. The interactive callback posts the trimmed name with the
 * user id to the user-edit endpoint in the background. On result "0" it hands the name back to the
 * caller as company1 with result code 2000.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CompanyEditActivity extends BaseActivity{
private EditText companyedit;
	@Override
	public void init() {
		Log.i("init");
		setTitleString("公司名称");
		companyedit= (EditText) findViewById(R.id.companyedit);
		companyedit.setText(getIntent().getStringExtra("companyname"));
		setTopRightButtonText("保存");
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_companyedit;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		if(!"".equals(companyedit.getText().toString().trim())){
		// Compares the trimmed text to the extra. For example, an original "Acme" edited to "Acme
		// " trims back to "Acme", so the screen closes with no request.
		if(!companyedit.getText().toString().trim().equals(getIntent().getStringExtra("companyname"))){
			exeRequest(0, null, interactive);
			DialogUtils.startProgressDialog(this);
			
		}else{
			finish();
		}
		}else{
			Toast.makeText(CompanyEditActivity.this, "不填点儿什么嘛", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void VoiceButtonClick() {
		
	}
	Interactive interactive = new Interactive() {
		
		@Override
		public void onPreExecute(int classfy) {
			
		}
		
		@Override
		public void onPostExecute(Object obj, int classfy) {
			Log.i(obj.toString());
			DialogUtils.DismissProgressDialog();
				OneResult res=new OneResult();
				try {
					res=JsonDataGetApi.getObject(String.valueOf(obj), res);
					if("0".equals(res.getResult())){
						Intent intent=getIntent();
						// Returns the field text as it stands, while doInBackground sent the
						// trimmed value.
						intent.putExtra("company1", companyedit.getText().toString());
			            setResult(2000,intent);
			            finish();
					}else {
						ToastUtil.showToastWaring(CompanyEditActivity.this, getString(R.string.didfail));
					}
				} catch (Exception e) {
					// Parse errors are only logged. The dialog is already dismissed and the screen
					// stays open.
					e.printStackTrace();
				}
				
		}
		
		@Override
		public Object doInBackground(Object para, int classfy) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("company_name", companyedit.getText().toString().trim());
			params.put("user_id", MyApplication.getInstance().getUser_id());
			String result = RequestDataManager.GetResultByParam("/api/user/edit", params); 
			return result;
		}

		@Override
		public void onCancelled(int classfy) {
			
			
		}
	};
	@Override
	protected void onBackKeyDown() {
		finish();
	}

}
