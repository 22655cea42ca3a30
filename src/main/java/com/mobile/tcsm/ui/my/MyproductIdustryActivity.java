/*
 * Lets the user choose a product category in up to four nested levels, each level limited to
 * children of the one above. init fills the four labels with placeholders, and initData prefills
 * them by walking up the parent chain of the category passed in as "father_id", using the shared
 * list from MyApplication. Tapping a label opens IndustryListActivity for that level, and
 * onActivityResult stores the pick and clears every lower level. The top-left button returns all
 * four ids and labels with RESULT_OK, while the back key closes without a result.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.ui.find.IndustryListActivity;
import com.mobile.tcsm.utils.Tool;

import java.util.ArrayList;

/**
 * 产品行业选择页
 * 
 */
public class MyproductIdustryActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One label per level, top to bottom; each *_ID field below holds the id chosen at the same
	 * level, or "" when none is chosen.
	 */
	private TextView industryone_txt, industrytwo_txt, industrythree_txt,industryfour_txt;
	private String industryone_ID = "",industrytwo_ID = "", industrythree_ID = "",industryfour_ID="";
	/**
	 * Id of the category to preselect, read in init before initData uses it.
	 */
	private String father_id="";
	/**
	 * Set by initData; getFourListData reads its own local copy of the same list.
	 */
	private ArrayList<Industry> allData = null;
	@Override
	public void init() {
		father_id=getIntent().getStringExtra("father_id");
		setTitleString("类别");
		industryone_txt = (TextView) findViewById(R.id.product_industryone_txt);
		industrytwo_txt = (TextView) findViewById(R.id.product_industrytwo_txt);
		industrythree_txt = (TextView) findViewById(R.id.product_industrythree_txt);
		industryfour_txt = (TextView) findViewById(R.id.product_industryfour_txt);
		industryone_txt.setOnClickListener(this);
		industrytwo_txt.setOnClickListener(this);
		industrythree_txt.setOnClickListener(this);
		industryfour_txt.setOnClickListener(this);
		// The placeholders go in first, so any level that initData does not fill keeps its prompt.
		industryone_txt.setText(getString(R.string.onelblayer));
		industrytwo_txt.setText(getString(R.string.twolblayer));
		industrythree_txt.setText(getString(R.string.threelblayer));
		industryfour_txt.setText(getString(R.string.fourlblayer));
		initData();
	}
	
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_product_industry;
	}

	@Override
	protected void LeftTopButtonClick() {
		// Every level is returned even when unset: an unset level gives "" as its id and its
		// placeholder prompt as its name. Names are sent as the labels' CharSequence, not as
		// String.
		Intent intent = new Intent();
		intent.putExtra("id4", industryfour_ID);
		intent.putExtra("name4", industryfour_txt.getText());
		Log.i("MyLog", "industryfour_ID" + industryfour_ID);
		intent.putExtra("id3", industrythree_ID);
		intent.putExtra("name3", industrythree_txt.getText());
		Log.i("MyLog", "industrythree_ID" + industrythree_ID);
		intent.putExtra("id2", industrytwo_ID);
		intent.putExtra("name2", industrytwo_txt.getText());
		Log.i("MyLog", "industrytwo_ID" + industrytwo_ID);
		intent.putExtra("id1", industryone_ID);
		intent.putExtra("name1", industryone_txt.getText());
		Log.i("MyLog", "industryone_ID" + industryone_ID);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void VoiceButtonClick() {

	}
	@Override
	protected void onBackKeyDown() {
		// Unlike the top-left button, this sets no result, so the caller receives no selection.
		this.finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Level one is always opened with "0" as its parent id; each lower level needs the id of
		// the level above and shows a prompt toast otherwise. The level number is passed as both
		// type and request code.
		case R.id.product_industryone_txt:
			goToSelectIndustryPage("0", 1, 1);
			break;
		case R.id.product_industrytwo_txt:
			if (Tool.isEmpty(industryone_ID)) {
				Toast.makeText(getApplicationContext(), "请先选择一级类别!", Toast.LENGTH_SHORT).show();
			} else {
				goToSelectIndustryPage(industryone_ID, 2, 2);
			}
			break;
		case R.id.product_industrythree_txt:
			if (Tool.isEmpty(industrytwo_ID)) {
				Toast.makeText(getApplicationContext(), "请先选择二级类别!", Toast.LENGTH_SHORT).show();
			} else {
				goToSelectIndustryPage(industrytwo_ID, 3, 3);
			}
			break;
		case R.id.product_industryfour_txt:
			if (Tool.isEmpty(industrythree_ID)) {
				Toast.makeText(getApplicationContext(), "请先选择三级类别!", Toast.LENGTH_SHORT).show();
			} else {
				// Level four is optional: the picker opens only if some category has the
				// level-three id as its parent; otherwise the label drops back to 16sp and a toast
				// says there is nothing to choose.
				boolean flag=getFourListData(industrythree_ID);
				if(flag){
				goToSelectIndustryPage(industrythree_ID, 4, 4);
				}else{
					industryfour_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					Toast.makeText(getApplicationContext(), "没有可选的四级类别!", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}
    
	/**
	 * Returns true on the first entry whose parent_id equals the given id; an empty list or id, or
	 * any throw during the scan, gives false. The parameter hides the father_id field.
	 */
	private boolean getFourListData(String father_id){
		boolean flag=false;
	        try {
	        	// 得到总数据
				ArrayList<Industry> allData = MyApplication.getInstance().getNewalllevel();
				if (!Tool.isEmpty(allData) && !Tool.isEmpty(father_id)) {
					// 获取符合条件的数据
					for (int i = 0; i < allData.size(); i++) {
						if (allData.get(i).getParent_id().equals(father_id)) {
							return flag=true;
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
	        
	        return flag;
	}
	// 打开行业选择页
	private void goToSelectIndustryPage(String father_id, int type, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("father_id", father_id);
		intent.putExtra("type", type);
		intent.putExtra("zy", true);
		intent.setClass(getApplicationContext(), IndustryListActivity.class);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so the picker's result code decides which level
		// is set. Codes other than 1 to 4, such as a cancel, change nothing. Each case stores the
		// pick, resets every lower level to its placeholder and "", and shows the next level at
		// 20sp instead of 16sp.
		switch (resultCode) {
		case 1:
			industryone_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industrytwo_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			industrythree_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industryfour_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// String.valueOf turns a missing "id" extra into the text "null" rather than a null
			// reference.
			industryone_ID = String.valueOf(data.getStringExtra("id"));
			industryone_txt.setText(data.getStringExtra("name"));
			industryone_txt.setTextColor(getResources().getColor(R.color.textclo2));
			industrytwo_txt.setText(getString(R.string.twolblayer));
			industrythree_txt.setText(getString(R.string.threelblayer));
			industryfour_txt.setText(getString(R.string.fourlblayer));
			industrytwo_txt.setTextColor(getResources().getColor(R.color.textclo));
			industrythree_txt.setTextColor(getResources().getColor(R.color.textclo));
			industryfour_txt.setTextColor(getResources().getColor(R.color.textclo));
			industrytwo_ID = "";
			industrythree_ID = "";
			industryfour_ID = "";
			break;
		case 2:
			industryone_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industrytwo_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industrythree_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			industryfour_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industrytwo_ID = String.valueOf(data.getStringExtra("id"));
			industrytwo_txt.setText(data.getStringExtra("name"));
			industrytwo_txt.setTextColor(getResources().getColor(R.color.textclo2));
			industrythree_txt.setText(getString(R.string.threelblayer));
			industryfour_txt.setText(getString(R.string.fourlblayer));
			industrythree_txt.setTextColor(getResources().getColor(R.color.textclo));
			industryfour_txt.setTextColor(getResources().getColor(R.color.textclo));
			industrythree_ID = "";
			industryfour_ID = "";
			break;
		case 3:
			industryone_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industrytwo_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industrythree_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industryfour_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			industrythree_txt.setText(data.getStringExtra("name"));
			industrythree_ID = String.valueOf(data.getStringExtra("id"));
			industrythree_txt.setTextColor(getResources().getColor(R.color.textclo2));
			industryfour_txt.setText(getString(R.string.fourlblayer));
			industryfour_txt.setTextColor(getResources().getColor(R.color.textclo));
			industryfour_ID="";
			break;
		case 4:
			// Level four has no level below it, so every label goes back to 16sp and the other
			// levels keep their picks.
			industryone_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industrytwo_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industrythree_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industryfour_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			industryfour_txt.setText(data.getStringExtra("name"));
			industryfour_ID=String.valueOf(data.getStringExtra("id"));
			industryfour_txt.setTextColor(getResources().getColor(R.color.textclo2));
			break;
		}

	}
	/**
	 * Ancestor ids and entries found by initData: parent1 is the direct parent of child, parent2
	 * is its parent, and parent3 is the one above that.
	 */
	String	parent1_id="",parent2_id="",parent3_id="";
	Industry child,parent1,parent2,parent3;
	String currentId;
	/**
	 * Finds the entry whose id equals father_id, then follows parent_id up at most three times,
	 * each step a linear scan of the whole list. The number of ancestors found decides the level
	 * of the preselected category: three make it level four, two level three, one level two, none
	 * level one. Any throw, such as when father_id matches no entry so that child stays null, is
	 * caught and leaves the prompts set in init.
	 */
	private void initData(){
		try {
			// 得到总数据
			allData = MyApplication.getInstance().getNewalllevel();
			
			// 查找当前类别及其各级上级类别
			for (int i = 0; i < allData.size(); i++) {
				if (father_id.equals(allData.get(i).getId())) {
					child = allData.get(i);
					parent1_id = allData.get(i).getParent_id();
					break;
				}
			}
			// A step runs only while the previous id is non-null; the chain stops when a parent_id
			// matches no entry, leaving the higher parents null.
			if(parent1_id!=null){
				for (int i = 0; i < allData.size(); i++) {
					if (parent1_id.equals(allData.get(i).getId())) {
						parent1 = allData.get(i);
						parent2_id = allData.get(i).getParent_id();
						break;
					}
				}
			}
		
			if(parent2_id!=null){
				for (int i = 0; i < allData.size(); i++) {
					if (parent2_id.equals(allData.get(i).getId())) {
						parent2 = allData.get(i);
						parent3_id = allData.get(i).getParent_id();
						break;
					}
				}
			}
			
			if(parent3_id!=null){
				for (int i = 0; i < allData.size(); i++) {
					if (parent3_id.equals(allData.get(i).getId())) {
						parent3 = allData.get(i);
						break;
					}
				}
		      }
		    
			// Example: for a chain A (top) > B > C > D with father_id D, parent1 is C, parent2 is
			// B and parent3 is A, so the labels read A, B, C, D.
			if(parent1!=null&&parent2!=null&&parent3!=null){
				industryone_ID=String.valueOf(parent3.getId());
				industryone_txt.setText(parent3.getTitle());
				industryone_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industryone_txt.setTextColor(getResources().getColor(R.color.textclo2));
				
				industrytwo_ID=parent2.getId();
				industrytwo_txt.setText(parent2.getTitle());
				industrytwo_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industrytwo_txt.setTextColor(getResources().getColor(R.color.textclo2));
				
				industrythree_ID=parent1.getId();
				industrythree_txt.setText(parent1.getTitle());
				industrythree_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industrythree_txt.setTextColor(getResources().getColor(R.color.textclo2));
				
				industryfour_ID=child.getId();
				industryfour_txt.setText(child.getTitle());
				industryfour_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industryfour_txt.setTextColor(getResources().getColor(R.color.textclo2));
				return;
			}
			
			// With two ancestors the preselected entry sits at level three, and level four is left
			// for the user to pick.
			if(parent1!=null&&parent2!=null){
				industryone_ID=String.valueOf(parent2.getId());
				industryone_txt.setText(parent2.getTitle());
				industryone_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industryone_txt.setTextColor(getResources().getColor(R.color.textclo2));
				
				industrytwo_ID=parent1.getId();
				industrytwo_txt.setText(parent1.getTitle());
				industrytwo_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industrytwo_txt.setTextColor(getResources().getColor(R.color.textclo2));
				
				industrythree_ID=child.getId();
				industrythree_txt.setText(child.getTitle());
				industrythree_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industrythree_txt.setTextColor(getResources().getColor(R.color.textclo2));
				
				industryfour_ID="";
				return;
			}
			
			// With one ancestor the preselected entry is level two; level three is reset to its
			// prompt and the textclo colour.
			if(parent1!=null){
				industryone_ID=String.valueOf(parent1.getId());
				industryone_txt.setText(parent1.getTitle());
				industryone_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industryone_txt.setTextColor(getResources().getColor(R.color.textclo2));
				
				industrytwo_ID=child.getId();
				industrytwo_txt.setText(child.getTitle());
				industrytwo_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industrytwo_txt.setTextColor(getResources().getColor(R.color.textclo2));
				
				industrythree_txt.setText(getString(R.string.threelblayer));
				industrythree_txt.setTextColor(getResources().getColor(R.color.textclo));
				industrythree_ID="";
				industryfour_ID="";
				return;
			}
			
			
				// No ancestor was found, so the entry itself is level one and every lower level is
				// reset.
				industryone_ID=String.valueOf(child.getId());
				industryone_txt.setText(child.getTitle());
				industryone_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				industryone_txt.setTextColor(getResources().getColor(R.color.textclo2));
			
				industrytwo_txt.setText(getString(R.string.twolblayer));
				industrytwo_txt.setTextColor(getResources().getColor(R.color.textclo));
				
				industrythree_txt.setText(getString(R.string.threelblayer));
				industrythree_txt.setTextColor(getResources().getColor(R.color.textclo));
				
				industrytwo_ID="";
				industrythree_ID="";
				industryfour_ID="";
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

}
