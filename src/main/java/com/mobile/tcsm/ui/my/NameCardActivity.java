/*
 * Edits the user's name. init prefills the field from the "name" extra, and the top-right button
 * sends it through the interactive callbacks, which post the trimmed name with the current user id
 * to /api/user/edit. On result "0" the activity returns the name under "name1" with result code
 * 4000 and closes; on any other result it shows a failure warning and stays open.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.widget.EditText;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.StringUtils;
import com.mobile.tcsm.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class NameCardActivity extends BaseActivity{
	private EditText editname;

	Interactive interactive=new Interactive() {
		
		@Override
		public void onPreExecute(int id) {
			
		}
		
		@Override
		public Object doInBackground(Object arg0, int id) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", editname.getText().toString().trim());
				params.put("user_id", MyApplication.getInstance().getUser_id());
				String result= RequestDataManager.GetResultByParam("/api/user/edit",params);
				return result;
		}
		
		@Override
		public void onPostExecute(Object result, int id) {
			// The progress dialog is dismissed before parsing, so it closes even when parsing
			// throws; a parse exception is only printed and the activity stays open.
			DialogUtils.DismissProgressDialog();
			OneResult res = new OneResult();
			try {
				res = JsonDataGetApi.getObject(String.valueOf(result),res);
				if ("0".equals(res.getResult())) {
					Intent intent=NameCardActivity.this.getIntent();
					// The returned name is the untrimmed field text, while the request sent the
					// trimmed one.
					intent.putExtra("name1", editname.getText().toString());
					setResult(4000, intent);
					finish();
				} else {
					ToastUtil.showToastWaring(NameCardActivity.this, getString(R.string.didfail));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onCancelled(int id) {
			
		}
	};
	@Override
	public void init() {
		setTitleString(getString(R.string.edname));
		editname=(EditText) findViewById(R.id.namecard);
		 Intent intent=getIntent();
		String	name=intent.getStringExtra("name");
		editname.setText(name);
		setTopRightButtonText("保存");
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_namecard;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// An empty trimmed name is sent without the length check; only a non-empty name is limited
		// to a StringUtils.length of 10.
		if(editname.getText().toString().trim().equals("")){
			exeRequest(0, null, interactive);
		}else{
		if(StringUtils.length(editname.getText().toString().trim())>10){
			ToastUtil.showToastWaring(NameCardActivity.this, "中文名字限5个字，英文名字限10个字");
		}else
			exeRequest(0, null, interactive);
	}
	}

	@Override
	protected void VoiceButtonClick() {
		
	}
	@Override
	protected void onBackKeyDown() {
		this.finish();
	}
}
