/*
 * Loads one community's dynamics and deletes a single dynamic after a long-press confirmation.
 * Both requests use one Interactive, told apart by id, and both send user_id plus the community_id
 * extra. Request 1 receives the row object as its param and returns it paired with the server
 * reply. onPostExecute can then remove that exact object rather than whatever now sits at the old
 * position. The list is shared with the adapter and is only ever changed in place.
 */
package com.mobile.tcsm.ui.businessmess;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.CommunityDynamicsAdapter;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.CommunityDynamicList;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 社群动态（extra community_id）：社群发出的动态列表，长按删除
 */
public class CommunityDynamicsList extends BaseActivity {
    /**
     * Passed to the adapter in init; refilled by a load and shrunk by a delete, always in place.
     */
    private ArrayList<CommunityDynamicList.DataList> list = new ArrayList<CommunityDynamicList.DataList>();
    private CommunityDynamicsAdapter adapter;

    @Override
    public void init() {
        setTitleString("社群动态");
        ListView lv = (ListView) findViewById(R.id.lv_communitydynamics);
        lv.setEmptyView(findViewById(R.id.tv_communitydynamics_empty));
        adapter = new CommunityDynamicsAdapter(this, list);
        lv.setAdapter(adapter);
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new MyAlartDialog(CommunityDynamicsList.this, "删除动态", "确定删除这条动态吗？",
                        getString(R.string.btn_str_cancel), getString(R.string.btn_str_ok),
                        new MyAlartDialog.DialogBtnClickListener() {
                            @Override
                            public void RightBtnOnClick(View v) {
                                // The row is read when OK is tapped, not when the long press
                                // happens, and travels to doInBackground as the param of request
                                // 1.
                                exeRequest(1, list.get(position), interactive);
                            }

                            @Override
                            public void LeftBtnOnClick(View v) {
                            }
                        }).show();
                // Returning true consumes the long press so that no ordinary click follows it.
                return true;
            }
        });
        // Only the list load shows a progress dialog; a delete runs without one.
        DialogUtils.startProgressDialog(this);
        exeRequest(0, null, interactive);
    }

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_communitydynamics_list;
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

    @Override
    protected void onBackKeyDown() {
        finish();
    }

    // 0 列表，1 删除（param为要删的那条）
    Interactive interactive = new Interactive() {
        @Override
        public void onPreExecute(int id) {
        }

        @Override
        public Object doInBackground(Object param, int id) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", MyApplication.getInstance().getUser_id());
            params.put("community_id", getIntent().getStringExtra("community_id"));
            if (id == 1) {
                // A param that is not a DataList would fail this cast; the long-press handler is
                // the only caller shown passing a param.
                params.put("dynamic_id", ((CommunityDynamicList.DataList) param).dynamic_id);
                // Index 0 holds the row asked for and index 1 the raw reply; onPostExecute unpacks
                // them in that order.
                return new Object[] { param,
                        RequestDataManager.GetResultByParam("/api/communitydynamic/delete", params) };
            }
            return RequestDataManager.GetResultByParam("/api/communitydynamic/list", params);
        }

        @Override
        public void onPostExecute(Object result, int id) {
            try {
                if (id == 0) {
                    // Dismissed only for id 0, matching init, the only place in this class that
                    // starts the dialog.
                    DialogUtils.DismissProgressDialog();
                    CommunityDynamicList res = JsonDataGetApi.getObject(String.valueOf(result),
                            new CommunityDynamicList());
                    // Cleared after a successful parse, so a parsed non-"0" reply empties the
                    // list; an exception while parsing leaves the old rows in place.
                    list.clear();
                    if ("0".equals(res.result) && res.data != null) {
                        list.addAll(Arrays.asList(res.data));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Object[] pair = (Object[]) result;
                    if ("0".equals(JsonDataGetApi.getObject(String.valueOf(pair[1]), new OneResult()).getResult())) {
                        // Removes by object through List.remove(Object), not by index, so rows
                        // that moved since the long press do not change which entry goes.
                        list.remove(pair[0]);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Only a parsed non-"0" reply gets this toast; an exception while parsing
                        // is just logged by the catch below.
                        ToastUtil.showToastWaring(CommunityDynamicsList.this, "删除失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(int id) {
        }
    };
}
