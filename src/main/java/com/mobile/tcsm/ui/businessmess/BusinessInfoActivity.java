/*
 * Shows a paged list of business opportunities in two tabs and opens a person's profile when a row
 * is tapped. Loading runs through exeRequest with the interactive callback: doInBackground sends
 * the tab id and pageNum to /api/opportunity/list. onPostExecute then parses the reply into
 * BusinessInfo, refills businessDatas and binds a FindCommonAdapter built with id + 10. The tab
 * buttons and the pull-down view share pageNum and typeid, which decide what the next request asks
 * for. Refresh and load-more also start timer threads that post fixed messages to mUIHandler.
 */
package com.mobile.tcsm.ui.businessmess;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.FindCommonAdapter;
import com.mobile.tcsm.jsonbean.BusinessInfo;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.addressbook.ProsonInfoActivity;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.PullDownView;
import com.mobile.tcsm.utils.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessInfoActivity extends BaseActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener{
	private PullDownView mPullDownView ;
	private ListView businessInfoList;
	private FindCommonAdapter adapter;
	private TextView businessinfo_tigong,businessinfo_xuqiu;
	/**
	 * Page index sent as page_num; refresh and tab clicks reset it to 1, and onMore advances it.
	 */
	private int pageNum = 1;
	private ArrayList<BusinessInfo.BusinessData> businessDatas = new ArrayList<BusinessInfo.BusinessData>();
    /**
     * Last request id passed to doInBackground, 0 or 1; onRefresh and onMore repeat the request
     * for this id.
     */
    protected int typeid = 0;
    /**
     * Message codes handled by mUIHandler.
     */
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_MORE = 2;
    private List<String> mStrings = new ArrayList<String>();
	@Override
	protected int getCurrentLayoutID() {
		
		return R.layout.business_info_list;
	}

	@Override
	public void init() {
		setTitleString(getString(R.string.business_info));
		businessinfo_tigong = (TextView) findViewById(R.id.businessinfo_tigong);
		businessinfo_xuqiu = (TextView) findViewById(R.id.businessinfo_xuqiu);
		businessinfo_tigong.setOnClickListener(this);
		businessinfo_xuqiu.setOnClickListener(this);
		mPullDownView = (PullDownView) findViewById(R.id.business_info_listView);
		mPullDownView.setOnPullDownListener(this);
		businessInfoList = mPullDownView.getListView();
		businessInfoList.setOnItemClickListener(this);
		// The adapter type is the tab id plus 10, so the first tab builds type 10; onPostExecute
		// rebuilds the adapter with id + 10 after each load.
		adapter = new FindCommonAdapter(this, typeid+10);
		adapter.setBusinessDatas(businessDatas);
		businessInfoList.setAdapter(adapter);
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
        DialogUtils.startProgressDialog(this);
        // The initial load asks for id 0 at page 1, and onPostExecute dismisses the progress
        // dialog.
        exeRequest(0, null, interactive);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent perintent = new Intent();
		perintent.setClass(BusinessInfoActivity.this, ProsonInfoActivity.class);
		// Shifts position down by one before indexing businessDatas, so row position 1 passes the
		// first entry's user_id as friend_id.
		perintent.putExtra("friend_id", businessDatas.get(position-1).user_id);
		startActivity(perintent);
	}

	@Override
	public void onRefresh() {
		// Restarts at page 1 and reissues the request for the current tab; any other typeid sends
		// no request.
		pageNum = 1;
		switch (typeid) {
		case 0:
			exeRequest(0, null, interactive);
			break;
		case 1:
			exeRequest(1, null, interactive);
			break;
		default:
			break;
		}
        // After a fixed two-second wait that does not depend on the request, the thread reports
        // the refresh finished and posts WHAT_DID_REFRESH with a fixed text to mUIHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mPullDownView.RefreshComplete();
                Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
                final String resStr = "没有数据";
                msg.obj = resStr;
                msg.obj = resStr;
                msg.sendToTarget();
            }
        }).start();
	}

	@Override
	public void onMore() {
		// Moves to the next page before reissuing the request, so doInBackground reads the
		// incremented pageNum.
		pageNum ++;
		switch (typeid) {
		case 0:
			exeRequest(0, null, interactive);
			break;
		case 1:
			exeRequest(1, null, interactive);
			break;
		default:
			break;
		}
        // Uses the same two-second timer as onRefresh but ends with notifyDidMore and a
        // WHAT_DID_MORE message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mPullDownView.notifyDidMore();
                Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
                final String resStr = "没有数据";
                msg.obj = resStr;
                msg.sendToTarget();
            }
        }).start();
	}
	
	/**
	 * Handles the timer messages on the thread that created the activity. Load-data appends a list
	 * and ignores a null or empty one, refresh inserts the text at the front of mStrings, and more
	 * appends it at the end. Each case then calls notifyDataSetChanged.
	 */
	private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_DID_LOAD_DATA: {
                    List<String> strings = (List<String>) msg.obj;
                    if (strings == null || strings.isEmpty()) {
                        return;
                    }
                    mStrings.addAll(strings);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case WHAT_DID_REFRESH: {
                    String body = (String) msg.obj;
                    mStrings.add(0, body);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case WHAT_DID_MORE: {
                    String body = (String) msg.obj;
                    mStrings.add(body);
                    adapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        };
    };

    Interactive interactive = new Interactive() {

        @Override
        public void onPreExecute(int id) {
        }

        @Override
        public Object doInBackground(Object param, int id) {
            // Recording the id here makes later refresh and load-more requests follow the tab that
            // was requested last.
            typeid = id;
            String result = null;
            Map<String,String> params = null;
            // Both ids send the same fields with a page size of 10, and only request_type differs:
            // 1 for id 0 and 2 for id 1. Any other id returns null.
            if (id == 0) {
                params = new HashMap<String,String>();
                params.put("user_id", MyApplication.getInstance().getUser_id());
                params.put("page_size", "10");
                params.put("page_num", String.valueOf(pageNum));
                params.put("request_type", "1");
                result = RequestDataManager.GetResultByParam("/api/opportunity/list", params);
                Log.i("MyLog", "URL_MATCHINGLIST::xuqiu::"+result);
            } else if(id == 1){
                params = new HashMap<String,String>();
                params.put("user_id", MyApplication.getInstance().getUser_id());
                params.put("page_size", "10");
                params.put("page_num", String.valueOf(pageNum));
                params.put("request_type", "2");
                result = RequestDataManager.GetResultByParam("/api/opportunity/list", params);
                Log.i("MyLog", "URL_MATCHINGLIST::gongying::"+result);
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result, int id) {
        	// Results for any other id are ignored.
        	if (id == 0 || id ==1) {
        		// An empty response only dismisses the progress dialog and leaves the current rows
        		// in place.
        		if (!Tool.isEmpty(result)) {
        			BusinessInfo business = new BusinessInfo();
                	try {
            			business = JsonDataGetApi.getObject(String.valueOf(result), business);
            			System.out.println("id="+id);
            			// Result code 0 replaces businessDatas with this page's entries and binds
            			// a new adapter; an empty data array leaves the previous rows untouched.
            			if("0".equals(business.getResult())){
            				DialogUtils.DismissProgressDialog();
            				if(!Tool.isEmpty(business) && !Tool.isEmpty(business.getData())
            						){
            					businessDatas.clear();
            					businessDatas.addAll(Arrays.asList(business.getData()));
            					adapter = new FindCommonAdapter(BusinessInfoActivity.this, id+10);
                				adapter.setBusinessDatas(businessDatas);
                				businessInfoList.setAdapter(adapter);
            				}      			
            			} else {
            				// Any other result code also dismisses the dialog; with no data, the
            				// list is emptied and an empty adapter is bound.
            				DialogUtils.DismissProgressDialog();
            				System.out.println("ddddd"
            						+ business.getData() + "aaaaa");
            				if (Tool.isEmpty(business)
            						|| Tool.isEmpty(business.getData())) {
            					businessDatas.clear();
            					adapter = new FindCommonAdapter(BusinessInfoActivity.this, id+10);
                				adapter.setBusinessDatas(businessDatas);
                				businessInfoList.setAdapter(adapter);
            				} else {

            					// With data, the entries replace the list. Page 1 rebinds the
            					// adapter and hides the footer, while a later page keeps the data
            					// and only changes the footer to a fixed end-of-list text and
            					// hides its loading view.
            					businessDatas.clear();
            					businessDatas.addAll(Arrays.asList(business.getData()));
                				
            					if (pageNum<=1) {
            						adapter.notifyDataSetChanged();
            						mPullDownView.RefreshComplete();
            						adapter = new FindCommonAdapter(BusinessInfoActivity.this, id+10);
                    				adapter.setBusinessDatas(businessDatas);
                    				businessInfoList.setAdapter(adapter);
                    				mPullDownView.setHideFooter();
								} else {
									mPullDownView.mFooterTextView.setText("已加载完全部数据");
									mPullDownView.mFooterLoadingView.setVisibility(View.GONE);
								}
            				}      			
            			}  			
            			// After either branch, page 1 binds a fresh adapter to the list, while
            			// later pages only notify the current one, which the branches above
            			// attach whenever they build one.
            			if (pageNum==1) {
            				adapter = new FindCommonAdapter(BusinessInfoActivity.this, id+10);
            				adapter.setBusinessDatas(businessDatas);
            				businessInfoList.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}
                	} catch (Exception e) {
					// A parse or binding failure is logged and only closes the dialog.
					e.printStackTrace();
					DialogUtils.DismissProgressDialog();
                	}			
        		} else {
    				DialogUtils.DismissProgressDialog();
            	}
        		
        	}
        }

        @Override
        public void onCancelled(int id) {
        }
    };

	@Override
	public void onClick(View v) {
		// Each tab swaps the two tab backgrounds and text colors, shows the progress dialog and
		// reloads from page 1: businessinfo_tigong asks for id 0 and businessinfo_xuqiu for id 1.
		switch (v.getId()) {
		case R.id.businessinfo_tigong:
			businessinfo_tigong.setBackgroundResource(R.drawable.lefttab);
			businessinfo_xuqiu.setBackgroundResource(R.drawable.righttab);
			businessinfo_tigong.setTextColor(getResources().getColor(R.color.color_spec));
			businessinfo_xuqiu.setTextColor(Color.WHITE);
			DialogUtils.startProgressDialog(this);
			pageNum = 1;
			 exeRequest(0, null, interactive);
			break;
		case R.id.businessinfo_xuqiu:
			businessinfo_tigong.setBackgroundResource(R.drawable.lefttab2);
			businessinfo_xuqiu.setBackgroundResource(R.drawable.righttab2);
			businessinfo_xuqiu.setTextColor(getResources().getColor(R.color.color_spec));
			businessinfo_tigong.setTextColor(Color.WHITE);
			DialogUtils.startProgressDialog(this);
			pageNum = 1;
			 exeRequest(1, null, interactive);
			break;
		default:
			break;
		}
	}
	
}
