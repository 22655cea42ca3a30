/*
 * Shows the current user's activities in a pull-down list, loaded ten at a time, and lets the user
 * open one with a tap or delete one with a long press. Both network calls go through the shared
 * interactive callback: code 0 loads the page in pageNum and code 1 deletes the entry picked by
 * selectIndex. doInBackground builds and sends each request, and onPostExecute parses the reply
 * into allActivity, the list the adapter shows. onResume and onRefresh set pageNum and del to 1 so
 * the next reply replaces the list, and onMore raises pageNum so later replies are appended.
 * onRefresh and onMore also start a thread that waits two seconds, ends the pull-down animation
 * and posts a message to mUIHandler.
 */
package com.mobile.tcsm.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.MyHuoDongAdapter;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.Activity;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.publish.Publish_HuoDActivity;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.PullDownView;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的活动
 */
@SuppressLint("HandlerLeak")
public class MyHuoDongActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	/**
	 * Message codes for mUIHandler: 0 adds a batch of strings, 1 puts one string at the top, 2
	 * adds one string at the end.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;

	private MyHuoDongAdapter mAdapter;
	/**
	 * Filled only by mUIHandler; it is separate from allActivity, which holds what the list shows.
	 */
	private List<String> mStrings = new ArrayList<String>();

	private ListView mListView;
	private PullDownView mPullDownView;
	/**
	 * One-based page number, sent as page_num with every list request.
	 */
	private int pageNum=1;
	private int del=1;//1为重新加载（清空列表后加入），2为追加
	/**
	 * Raw list position from the last long press; the matching allActivity index is selectIndex-1.
	 */
	private int selectIndex = 0;

	/**
	 * Backing list handed to every adapter this class builds, so changes show after
	 * notifyDataSetChanged or after a new adapter is set.
	 */
	private ArrayList<Activity.DataActivity> allActivity = new ArrayList<Activity.DataActivity>();
	Activity res=new Activity();
	Interactive interactive = new Interactive() {

		@Override
		public Object doInBackground(Object param, int what) {
			String result = null;
			// Code 0 asks for one page: with pageNum 3 the request carries page_num "3" and
			// page_size "10".
			if (what == 0) {
				Map<String, String> params = new HashMap<String, String>();
				 		params.put("user_id", MyApplication.getInstance().getUser_id());
						params.put("page_size", "10");
						params.put("page_num",String.valueOf(pageNum));
						params.put("request_type","2");
						
				result = RequestDataManager.GetResultByParam(
						"/api/activity/list", params);
				Log.i("MyLog", "URL_GETACTIVITY" + result);
			}else if(what==1){
				Map<String, String> params = new HashMap<String, String>();
				// Positions are shifted by one, so the activity at selectIndex-1 is the one being
				// deleted.
				Log.i("MyLog", allActivity.get(selectIndex-1).activity_id);
				params.put("user_id", MyApplication.getInstance()
						.getUser_id());
				params.put("activity_id", allActivity.get(selectIndex-1).activity_id);
				result=RequestDataManager.GetResultByParam("/api/activity/delete", params);
			}
			return result;
		}

		@Override
		public void onPostExecute(Object result, int what) {
			if (what == 0) {
				// The progress dialog from init is dismissed on every reply, failures included.
				DialogUtils.DismissProgressDialog();
				// An empty reply skips parsing and leaves the list as it was.
				if(!Tool.isEmpty(result)){
					Activity activitylist=new Activity();
					try {
						  activitylist=JsonDataGetApi.getObject(
									String.valueOf(result), activitylist);
						// Result "0" carries data.
						if("0".equals(activitylist.getResult()))
						{
							// A "0" result with no data changes nothing.
							if(!Tool.isEmpty(activitylist)&&!Tool.isEmpty(activitylist.getData())){
								// Example: after onResume del is 1, so page 1 replaces the list
								// and del becomes 2; onMore then asks for page 2 and that reply is
								// appended.
								if(del==1){//判断如果为删除刷新页面则只显示第一页，如果不刷新就显示全部
									allActivity.clear();
									allActivity.addAll(Arrays.asList(activitylist.getData()));
									del=2;
								}else{
									allActivity.addAll(Arrays.asList(activitylist.getData()));
								}
							}
							
						}else if("4".equals(activitylist.getResult())){//当前页面没有数据返回4，此时为最后一页
							// No data on the first page: the list is rebound and the footer
							// hidden.
							if (pageNum <= 1) {
								mAdapter.notifyDataSetChanged();
								mPullDownView.RefreshComplete();
								
								mAdapter = new MyHuoDongAdapter(getApplicationContext(),allActivity);
								mListView.setAdapter(mAdapter);
								mPullDownView.setHideFooter();
								
							} else {
								// No data on a later page: the footer shows the end text and its
								// loading view is hidden.
								mPullDownView.mFooterTextView.setText("已加载完全部数据");
								mPullDownView.mFooterLoadingView.setVisibility(View.GONE);
							}
						}
						// Page 1 always gets a fresh adapter over allActivity; later pages only
						// notify the existing one.
						if (pageNum == 1) {
							mAdapter = new MyHuoDongAdapter(getApplicationContext(),allActivity);
							mListView.setAdapter(mAdapter);
						} else {
							
							mAdapter.notifyDataSetChanged();
						}
						
					} catch (Exception e) {
					// A parse failure is only printed, so the list and adapter stay as they were.
					e.printStackTrace();
					} 
				}
			}else if(what==1){
				//程序解析返回result，根据result来判断是否删除成功
				OneResult resu = new OneResult();
				try {
					resu = JsonDataGetApi.getObject(
							String.valueOf(result), resu);
					// Only a "0" result removes the entry, using the same selectIndex-1 index that
					// was sent.
					if ("0".equals(resu.getResult())) {
						allActivity.remove(selectIndex-1);
						ToastUtil.showToastSuccess(getApplicationContext(), "删除成功！");
					} else {
						ToastUtil.showToastSuccess(getApplicationContext(), "删除失败！");
					}
					// Runs on success and failure alike, after the toast.
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute(int what) {
			
		}

		@Override
		public void onCancelled(int what) {

		}
	};

	@Override
	public void init() {
		setTitleString("我的活动");
		setTopRightButtonText("发布");
		
		mPullDownView = (PullDownView) findViewById(R.id.activityListView);
		mPullDownView.setOnPullDownListener(this);

		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mAdapter = new MyHuoDongAdapter(getApplicationContext(),allActivity);
		mListView.setAdapter(mAdapter);
		// The footer is shown and the header hidden; the first page is requested from onResume,
		// not from here.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.setHideHeader();
		// The progress dialog is dismissed by the next page reply in onPostExecute.
		DialogUtils.startProgressDialog(MyHuoDongActivity.this);//加载中
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_myhuodong;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		Intent intent = new Intent();
		intent.setClass(this, Publish_HuoDActivity.class);
		startActivity(intent);
	}

	@Override
	protected void VoiceButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		this.finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Kept for the confirm button, which reads it later through the interactive callback.
		selectIndex = position;
		new MyAlartDialog(this, "删除活动", "确定删除本活动吗？",
				this.getString(R.string.btn_str_cancel),
				this.getString(R.string.btn_str_ok),
				new MyAlartDialog.DialogBtnClickListener() {

					@Override
					public void RightBtnOnClick(View v) {

						// Confirming sends the delete request with code 1; cancel does nothing.
						exeRequest(1, null, interactive);

					}

					@Override
					public void LeftBtnOnClick(View v) {

					}
				}).show();

		// Returning true consumes the long press.
		return true;
	}

	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler is created in a field initializer, so it runs messages on the thread
			// that builds the activity.
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<String> strings = (List<String>) msg.obj;
					if (!strings.isEmpty()) {
						mStrings.addAll(strings);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case WHAT_DID_REFRESH:
				String body2 = (String) msg.obj;
				mStrings.add(0, body2);
				mAdapter.notifyDataSetChanged();
				break;
			case WHAT_DID_MORE:
				String body = (String) msg.obj;
				mStrings.add(body);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Back to page 1 with del 1, so the reply replaces the whole list.
		pageNum = 1;
		del=1;
		exeRequest(0, null, interactive);

		// The two-second wait is separate from the request; it only times the end of the pull-down
		// animation.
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
				msg.obj = "没有数据";
				msg.obj = "没有数据";
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onMore() {
		// Example: from page 1 this asks for page 2, whose rows are appended because del is
		// already 2.
		pageNum++;
		exeRequest(0, null, interactive);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Ends the load-more state after the fixed wait, not after the reply.
				mPullDownView.notifyDidMore();
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.obj = "没有数据";
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), MyHuodongDetaile.class);
		// Tap positions use the same one-row shift as long presses, so position 1 opens the first
		// activity.
		Log.i("MyLog",allActivity.get(position-1).user_id );
		intent.putExtra("user_id", allActivity.get(position-1).user_id);
		intent.putExtra("id", allActivity.get(position-1).activity_id);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		// onResume also runs on first start, so this performs the initial load. It also reloads
		// the first page after returning from another screen, replacing the list.
		pageNum = 1;
		del=1;
		exeRequest(0, null, interactive);
		super.onResume();
	}
}
