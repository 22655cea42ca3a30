/*
 * Member titles are loaded with request 0 into the left list. Choosing one loads that title's
 * members with request 1 into the right list. Manager actions use ids 2–6, and onPostExecute
 * reloads whatever they changed. titles stays in the same order as titleAdapter's rows, and
 * selected indexes both. Every call goes through request, which sends user_id and community_id
 * plus the given pairs, with the request id choosing the server path.
 */
package com.mobile.tcsm.ui.addressbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dialog.EditTextDialog;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The members of community "community_id", by title (称谓): the titles on the left, the members
 * holding the chosen one on the right. With "usertype" "manager" the titles can be added,
 * renamed and deleted (long press), and a member can get a title or be removed (long press).
 */
public class ManageMemberGroupActivity extends BaseActivity {
	/**
	 * The array index is the request id. onPostExecute treats ids 2–4 as title changes and ids 5–6
	 * as member changes, so entries cannot be moved alone.
	 */
	private static final String[] PATHS = { "/api/communitytitle/list", "/api/communitymember/listbytitle",
			"/api/communitytitle/add", "/api/communitytitle/edit", "/api/communitytitle/delete",
			"/api/communitymember/settitle", "/api/communitymember/delete" };
	private String community_id;
	private ListView title_list;
	private ArrayAdapter<String> titleAdapter;
	private ManageMemberActivity.MemberAdapter memberAdapter;
	/**
	 * Row i of titleAdapter shows titles[i].title, so long presses and chooseTitle index this
	 * array by row position.
	 */
	private Title[] titles = new Title[0];
	/**
	 * selected is kept across title reloads and clamped there, so a reload stays on the same row
	 * when it still exists.
	 */
	private int selected;

	/** {"result":"0","data":[{title_id,title}]} */
	static class TitleList {
		String result;
		Title[] data;
	}

	static class Title {
		String title_id, title;
	}

	@Override
	public void init() {
		setTitleString("社群成员");
		community_id = getIntent().getStringExtra("community_id");
		// Without "manager", the page only browses: no long-press menus and no top-right button.
		boolean manager = "manager".equals(getIntent().getStringExtra("usertype"));
		title_list = (ListView) findViewById(R.id.title_list);
		// The activated row layout together with single choice mode highlights the checked title.
		titleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1);
		title_list.setAdapter(titleAdapter);
		title_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		title_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		// This shares the row layout and tap-to-profile with ManageMemberActivity.
		memberAdapter = ManageMemberActivity.initMemberList(this);
		if (manager) {
			setTopRightButtonText("添加称谓");
			title_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					titleMenu(titles[position]);
					return true;
				}
			});
			((ListView) findViewById(R.id.member_list)).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					memberMenu(memberAdapter.getItem(position));
					return true;
				}
			});
		} else {
			hideTopRightButton();
		}
		// Only titles are loaded first; members follow when the titles reply selects a row.
		request(0);
	}

	/**
	 * Pairs follow the same key–value rule as in CommunityManageActivity: an odd count throws on
	 * the last key.
	 */
	private void request(int id, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", MyApplication.getInstance().getUser_id());
		params.put("community_id", community_id);
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		DialogUtils.startProgressDialog(this);
		exeRequest(id, params, interactive);
	}

	private void select(int position) {
		selected = position;
		// Checking the row here keeps the highlight right when select is called from code after a
		// reload.
		title_list.setItemChecked(position, true);
		request(1, "title_id", titles[position].title_id);
	}

	private void titleMenu(final Title t) {
		new AlertDialog.Builder(this).setTitle(t.title).setItems(new String[] { "修改称谓", "删除称谓" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							new EditTextDialog(ManageMemberGroupActivity.this, "修改称谓", t.title, "请输入称谓", "取消", "确定",
									new EditTextDialog.CallBackListener() {
										@Override
										public void RightBtnOnClick(String result) {
											request(3, "title_id", t.title_id, "title", result);
										}
									}).show();
						} else {
							// Deleting a title is sent without a confirmation dialog.
							request(4, "title_id", t.title_id);
						}
					}
				}).show();
	}

	private void memberMenu(final ManageMemberActivity.Member m) {
		new AlertDialog.Builder(this).setTitle(m.name).setItems(new String[] { "设置称谓", "移出社群" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							chooseTitle(m);
						} else {
							new MyAlartDialog(ManageMemberGroupActivity.this, "移出社群", "确定将" + m.name + "移出社群吗？",
									getString(R.string.btn_str_cancel), getString(R.string.btn_str_ok),
									new MyAlartDialog.DialogBtnClickListener() {
										@Override
										public void RightBtnOnClick(View v) {
											// The member to remove is sent as member_user_id, next
											// to the caller's own user_id.
											request(6, "member_user_id", m.user_id);
										}

										@Override
										public void LeftBtnOnClick(View v) {
										}
									}).show();
						}
					}
				}).show();
	}

	private void chooseTitle(final ManageMemberActivity.Member m) {
		// The names are built from the current titles, so the index "which" also picks the
		// matching title_id.
		String[] names = new String[titles.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = titles[i].title;
		}
		new AlertDialog.Builder(this).setTitle("设置称谓").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				request(5, "member_user_id", m.user_id, "title_id", titles[which].title_id);
			}
		}).show();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_manage_member_group;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		new EditTextDialog(this, "添加称谓", "", "请输入称谓", "取消", "确定", new EditTextDialog.CallBackListener() {
			@Override
			public void RightBtnOnClick(String result) {
				// A successful add reloads the titles through the ids 2–4 branch.
				request(2, "title", result);
			}
		}).show();
	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public Object doInBackground(Object params, int id) {
			return RequestDataManager.GetResultByParam(PATHS[id], (Map<String, String>) params);
		}

		@Override
		public void onPostExecute(Object obj, int id) {
			// The dialog is dismissed first, so every outcome clears it.
			DialogUtils.DismissProgressDialog();
			try {
				if (id == 0) {
					TitleList res = JsonDataGetApi.getObject(String.valueOf(obj), new TitleList());
					if ("0".equals(res.result)) {
						// The titles array is replaced before select runs, so the index refers to
						// the new list.
						titles = res.data;
						titleAdapter.clear();
						for (Title t : titles) {
							titleAdapter.add(t.title);
						}
						// The members of the old title are cleared, so they do not linger while
						// the new selection loads, or when no title is left.
						memberAdapter.data = new ManageMemberActivity.Member[0];
						memberAdapter.notifyDataSetChanged();
						if (titles.length > 0) {
							// If selected was 3 and a deletion leaves 3 titles, row 2 is selected.
							// With no titles, nothing is requested and selected keeps its value.
							select(Math.min(selected, titles.length - 1));
						}
						return;
					}
				} else if (id == 1) {
					ManageMemberActivity.MemberList res = JsonDataGetApi.getObject(String.valueOf(obj),
							new ManageMemberActivity.MemberList());
					if ("0".equals(res.result)) {
						memberAdapter.data = res.data;
						memberAdapter.notifyDataSetChanged();
						return;
					}
				} else {
					OneResult res = JsonDataGetApi.getObject(String.valueOf(obj), new OneResult());
					if ("0".equals(res.getResult())) {
						// Title changes reload the titles, member changes the chosen title's members.
						if (id <= 4) {
							// A title reload also reselects a row and reloads its members through
							// the id 0 branch.
							request(0);
						} else {
							// Re-running select re-requests the members of the same title.
							select(selected);
						}
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is reached when the result is not "0" or on any exception, including a null
			// response that parses to null.
			ToastUtil.showToastWaring(ManageMemberGroupActivity.this, getString(R.string.didfail));
		}

		@Override
		public void onCancelled(int id) {

		}
	};
}
