/*
 * Shows the hobbies read from the hobbies.xml asset in a grid and lets the user select at most
 * three of them before saving. Each Hobby in hobbylist holds its own selected flag. Every tap
 * toggles one flag and rebuilds the static selectResult and idList from hobbylist, so the last
 * selection outlives the activity. On the next init, the names in selectResult mark the matching
 * items as selected again. The top-right button runs request 0 through interactive, which joins
 * idList into a comma-separated string and posts it with the user id. The screen closes when the
 * reply's result is "0".
 */
package com.mobile.tcsm.ui.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.HobbyAdapter;
import com.mobile.tcsm.jsonbean.Hobby;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爱好选择
 */
public class MyHobbyActivity extends BaseActivity {
	private GridView hobby_gridview;
    private List<Hobby> hobbylist = new ArrayList<Hobby>();
    private HobbyAdapter adapter;
    /**
     * Both lists are static, so they are shared by every instance and kept between visits: init
     * reads selectResult to preselect items, and setSelectResult rewrites both lists.
     */
    public static List<String> selectResult = new ArrayList<String>();
    public static List<String> idList = new ArrayList<String>();  //记录id
    /**
     * Counts the items that are currently selected; the tap handler uses it to block a fourth
     * selection.
     */
    private int totalSelectedNum = 0;
    private ImageView rightbg;
    
	@Override
	public void init() {
	 // Must run before the preselect loop and before the adapter is built, because both of them
	 // read hobbylist.
	 getdata();	// 获取爱好数据封装在list中
		setTitleString(getString(R.string.choosehobby));
		setTopRightButtonBg(R.drawable.rightbg); 
		hobby_gridview = (GridView) findViewById(R.id.hobby_gridview);
		hobby_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// 最多选择3项，已选中的项仍可取消
				if (totalSelectedNum >= 3 && !(hobbylist.get(position).isSelect())) {
					return;
				}
				// The tapped cell's check image is toggled directly on the view, and the item's
				// flag is updated so the adapter and setSelectResult see the same state.
				rightbg = (ImageView) view.findViewById(R.id.hobby_rightbg);
				boolean tag = !hobbylist.get(position).isSelect(); // 取反
				rightbg.setVisibility(tag == true ? View.VISIBLE : View.INVISIBLE);
				hobbylist.get(position).setSelect(tag);
				if(tag){
					totalSelectedNum++;
				}else{
					totalSelectedNum--;
				}
				setSelectResult();  //设置所记录的最新值
			}
		});
	 // Marks as selected each hobby whose name matches a stored name, and increments the count for
	 // each match. For example, if selectResult holds "Reading" and "Golf", both items are marked
	 // and the count becomes 2. idList is not rebuilt here, so it keeps what the last
	 // setSelectResult stored.
	 for (int i = 0; i < selectResult.size(); i++) { //i表示所传过来的数据
       	String selectName = selectResult.get(i);   //记录名称
            for(int j = 0 ; j < hobbylist.size() ; j++){
           	 String name = hobbylist.get(j).getName().toString();  
           	 if(selectName.equals(name)){
           		totalSelectedNum++;
           		hobbylist.get(j).setSelect(true);  
           	 }
            }
	    }
		adapter = new HobbyAdapter(this, hobbylist);
		hobby_gridview.setAdapter(adapter);
	}
	//初始化爱好数据封装在list中
	private void getdata() {
     try {
    	 // If reading or parsing throws, the exception is printed and hobbylist stays empty, so
    	 // the grid shows nothing.
    	 ArrayList<Hobby> allData = MyXmlSerializer.readXmlForHobby(MyHobbyActivity.this, this.getResources().getAssets().open("hobbies.xml"));
    	    if (!Tool.isEmpty(allData)) {
				for (int i = 0; i < allData.size(); i++) {
					hobbylist.add(allData.get(i));
				}
    	    }
		 } catch (IOException e) {
			e.printStackTrace();
		 } catch (Throwable e) {
			e.printStackTrace();
		 }
	 }
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_hobby;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		exeRequest(0, null, interactive);
	}

	@Override
	protected void VoiceButtonClick() {
		
	}

	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {
			
		}

		@Override
		public Object doInBackground(Object arg0, int id) {
			
			// For example, idList ["3","7"] builds ",3,7", and removing the first character gives
			// "3,7". An empty idList leaves hobbyIds null.
			StringBuffer idBuffer = new StringBuffer();
	           for (int i = 0; i < idList.size(); i++) {
				idBuffer.append(",").append(idList.get(i));
			}

			String hobbyIds = null;
	           if (idBuffer.length() > 0) {
	               // 去除第一个逗号.  
	        	   hobbyIds = idBuffer.deleteCharAt(0).toString();
	           } 	
			String result = null;
			switch (id) {
			case 0:
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				params.put("hobby_ids", hobbyIds);
				result = RequestDataManager.GetResultByParam("/api/userhobby/edit", params);
				break;
			}
			return result;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			if (id == 0) {
				// An empty reply does nothing: the screen stays open and no toast is shown.
				if (!Tool.isEmpty(result)) {
					OneResult oneResult = new OneResult();
					try {
						oneResult = JsonDataGetApi.getObject(String.valueOf(result), oneResult);
						if ("0".equals(oneResult.getResult())) {
								finish();
						} else {
							ToastUtil.showToastWaring(MyHobbyActivity.this, getString(R.string.didfail));
						}
					} catch (Exception e) {
						ToastUtil.showToastWaring(MyHobbyActivity.this, getString(R.string.didfail));
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onCancelled(int id) {
			
		}
    	
    };
	@Override
	protected void onBackKeyDown() {
		finish();
	}
	/**
	 * Rebuilds both lists in grid order, not in the order of the taps, so the ids are sent in the
	 * order of hobbylist.
	 */
	public void setSelectResult() {
		selectResult.clear();
		idList.clear();
		for (int i = 0; i < hobbylist.size(); i++) {
			boolean tag = hobbylist.get(i).isSelect();
			if (tag) {
				selectResult.add(hobbylist.get(i).getName());
				idList.add(hobbylist.get(i).getId());
			}
		}

	}
}
