/*
 * Shows a news list fed by /api/news/list, where each successful pull-down refresh fetches the
 * page at pageNum and adds its items to the top of the displayed list. Requests go through
 * exeRequest with the interactive callback using id 0. The adapter is bound once to
 * newsArrayListall, which grows across refreshes, while newsArrayList holds only the latest reply.
 * Load-more does nothing.
 */
package com.mobile.tcsm.ui.businessmess;

import android.widget.ListView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.BusinessNewsAdapter;
import com.mobile.tcsm.jsonbean.BusinessNews;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.PullDownView;
import com.mobile.tcsm.utils.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessNewsActivity extends BaseActivity implements PullDownView.OnPullDownListener {
	private PullDownView mPullDownView;
	private ListView listView;
	private BusinessNews news;
	private BusinessNewsAdapter adapter;
	private ArrayList<BusinessNews.NewsData> newsArrayList = new ArrayList<BusinessNews.NewsData>();
	private ArrayList<BusinessNews.NewsData> newsArrayListall = new ArrayList<BusinessNews.NewsData>();
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_MORE = 2;
	private List<String> mStrings = new ArrayList<String>();
	/**
	 * pageSize is 1, so each request asks for one item; pageNum advances only after a reply
	 * holding at least pageSize items.
	 */
	private int pageNum = 1, pageSize = 1;

	@Override
	protected int getCurrentLayoutID() {

		return R.layout.business_news_list;
	}

	@Override
	public void init() {
		setTitleString("商讯");
		mPullDownView = (PullDownView) findViewById(R.id.business_news_listView);
		listView = mPullDownView.getListView();
		mPullDownView.setOnPullDownListener(this);
		adapter = new BusinessNewsAdapter(this, newsArrayListall);
		listView.setAdapter(adapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setHideFooter();

		DialogUtils.startProgressDialog(this);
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
	public void onRefresh() {
		// Requests the page at the current pageNum rather than page 1, so repeated pulls move
		// forward through the pages.
		exeRequest(0, null, interactive);

	}

	@Override
	public void onMore() {
	}

	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public Object doInBackground(Object param, int id) {
			String result = null;
			if (id == 0) {// 头部刷新
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id",
						MyApplication.getInstance().getUser_id());
				params.put("page_size", String.valueOf(pageSize));
				params.put("page_num", String.valueOf(pageNum));
				result = RequestDataManager.GetResultByParam(
						"/api/news/list", params);
				Log.i("msg", "获取商情快报列表   URL_NEWSLIST:::" + result);
			}
			return result;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			// The refresh indicator and the progress dialog close first, whatever the id or the
			// outcome of the reply.
			if(mPullDownView != null){
				mPullDownView.RefreshComplete();
			}
			DialogUtils.DismissProgressDialog();
			if (id == 0) {
				news = new BusinessNews();
				try {
					if (!Tool.isEmpty(result)) {
						news = JsonDataGetApi.getObject(String.valueOf(result),
								news);
						if ("0".equals(news.getResult())) {
							newsArrayList.clear();
							if (!Tool.isEmpty(news.getData())) {
								newsArrayList.addAll(Arrays.asList(news
										.getData()));
							}
							// With pageSize 1, a reply with one item moves pageNum from 1 to 2,
							// while an empty reply keeps it at 1, so the same page is requested
							// again.
							if (newsArrayList.size() >= pageSize)
								pageNum++;
							if (newsArrayList.size() > 0) {
								// New items go in front of the earlier ones, and the adapter is
								// notified only when something was added.
								newsArrayListall.addAll(0, newsArrayList);
								adapter.notifyDataSetChanged();
							}
						}
					}

				} catch (Exception e) {
					// A malformed reply is logged and leaves the list as it was.
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onCancelled(int id) {

		}
	};

}
