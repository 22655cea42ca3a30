/*
 * Collects the user's name, posts it to the server with the user id passed in the launching
 * Intent, and on success stores the login data in shared preferences, then either opens the main
 * tabs or simply closes. init reads the "need_create" flag and the serialized UserId from the
 * Intent and loads an industry list from an XML asset. The button handler checks the name and
 * calls exeRequest with code 1. The interactive callbacks do that request's background work and
 * handle its result. They also handle code 4, a phonebook fetch whose entries are saved one by one
 * into the local database.
 */
package com.mobile.tcsm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.jsonbean.ContactBean;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.UserId;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.mobile.tcsm.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickNameActivity extends BaseActivity {
	private EditText et_name;
	private Button btn_go; 
	private boolean need_create;
	private UserId uid;
	private ArrayList<Industry> IndustryData;
	/**
	 * Callbacks dispatch on the request code: doInBackground builds the HTTP call for tags 1 and 4
	 * and returns null for any other tag, and onPostExecute parses the JSON for those same two
	 * codes.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int requestCode) {
		}

		@Override
		public void onPostExecute(Object result, int requestCode) {
			if (requestCode == 1) {
				OneResult res = new OneResult();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					// A result of "0" means success; any other value shows a failure toast, while
					// parsing exceptions are only printed.
					if ("0".equals(res.getResult())) {
						Intent it=new Intent();
						// Sends the custom finish action before navigating, so any receiver
						// registered for it reacts first.
						it.setAction("com.android.action.finishguidactivity");
						sendBroadcast(it);
						// Copies the trimmed name into the first UserId entry so that saveLoginMsg
						// persists it along with the id and image URL.
						uid.getData()[0].setUser_name(et_name.getText().toString().trim());
						saveLoginMsg(uid);
						// When need_create is true the main tabs open first; in both branches this
						// screen finishes.
						if(need_create){
							Intent intent=new Intent(PickNameActivity.this, TabsMainActivity.class);
							startActivity(intent);
							finish();
						}else{
							finish();
						}
					} else {
						Toast.makeText(PickNameActivity.this, "提交姓名失败",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}else if(requestCode==4){
				ContactBean bean=new ContactBean();
				try {
					bean= JsonDataGetApi.getObject(String.valueOf(result), bean);
					if ("0".equals(bean.getResult())) {
						// Each my_business entry becomes one MyContact tagged with the current
						// user id and saved separately; an empty list saves nothing.
						List<ContactBean.MyContactBean> mylist=bean.getData().my_business;
						for(int i=0;i<mylist.size();i++){
							MyContact myc=new MyContact();
							myc.setFriend_business_id(mylist.get(i).coc_id);
							myc.setFriend_business_name(mylist.get(i).coc_name);
							myc.setFriend_id(mylist.get(i).stored_user_id);
							myc.setFriend_name(mylist.get(i).name);
							myc.setImage_url(mylist.get(i).image_url);
							myc.setFriend_job(mylist.get(i).job);
							myc.setFriend_company_name(mylist.get(i).company_name);
							myc.setUser_id(MyApplication.getInstance().getUser_id());
							myc.setSortLetters(mylist.get(i).sortLetters);
							myc.setBusiness_image_url(mylist.get(i).business_image_url);
							MyApplication.getInstance().getDb().save(myc);
						}
					}
				}  catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCancelled(int requestCode) {
		}

		@Override
		public Object doInBackground(Object jsonObject, int tag) {
			if (tag == 1) {
				Map<String ,String >map  = new HashMap<String, String>();
				map.put("user_name",et_name.getText().toString().trim());
				// uid comes from the Intent in init, so request code 1 relies on it holding at
				// least one data entry.
				map.put("user_id",uid.getData()[0].user_id);
				return RequestDataManager.GetResultByParam("/api/user/setname", map);
			}else if(tag==4){
				Map<String ,String >map  = new HashMap<String, String>();
				map.put("user_id",MyApplication.getInstance().getUser_id());
				String json= RequestDataManager.GetResultByParam("/api/phonebook/list", map);
				Log.i("MyLog", "拉取数据::"+json);
				System.out.println("通讯录" + json);
				return json;
			}
			return null;
		}
	};

	@Override
	public void init() {
		setTitleString("请填写姓名");
		et_name = (EditText) findViewById(R.id.et_name);
		btn_go = (Button) findViewById(R.id.btn_go);
		btn_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String user_name = et_name.getText().toString().trim();
				// trim() never returns null, so the empty-string test decides: a name of only
				// spaces trims to "" and is rejected.
				if ("".equals(user_name) || user_name == null) {
					Toast.makeText(PickNameActivity.this, "名字不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				exeRequest(1, null, interactive);
				
			}
		});
		
		
		// Defaults to false when the extra is absent, so a successful submit then just finishes.
		need_create = this.getIntent().getBooleanExtra("need_create", false);
		uid = (UserId) this.getIntent().getSerializableExtra("user");
		try {
			// A read or parse failure is caught and printed, and IndustryData stays unset.
			IndustryData = MyXmlSerializer.readXml(this, getResources().getAssets().open("tradesimple.xml"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_pick_name;
	}

	@Override
	protected void LeftTopButtonClick() {
			finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}
	@Override
	protected void VoiceButtonClick() {
	}
	/**
	 * The back key behaves like the left title button and closes the screen without submitting.
	 */
	@Override
	protected void onBackKeyDown() {
		finish();
	}


	/**
	 * Writes the first entry's id, name and image URL under "loginMsgSettings" and resets
	 * business_image_version to empty; commit writes synchronously.
	 */
	private void saveLoginMsg(UserId user) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"loginMsgSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("user_id", user.getData()[0].getUser_id());
		editor.putString("user_name", user.getData()[0].getUser_name());
		editor.putString("image_url", user.getData()[0].getImage_url());
		// 保存所在商圈服务的版本号，初始为空
		editor.putString("business_image_version", "");
		editor.commit();
	}

	// 取行业类型
	public String findIndustryById(String industryId) {
		// Returns "--" for an empty list or id, or when nothing matches; the first matching id
		// wins, e.g. "3" against ids "1","3" returns the second entry's title.
		if (Tool.isEmpty(IndustryData) || Tool.isEmpty(industryId)) {
			return "--";
		} else {
			int size = IndustryData.size();
			for (int i = 0; i < size; i++) {
				String id = IndustryData.get(i).getId();
				if (industryId.equals(id)) {
					return IndustryData.get(i).getTitle();
				}
			}
			return "--";
		}
	}
}
