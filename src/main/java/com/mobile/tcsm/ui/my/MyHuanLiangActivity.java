/*
 * Shows a paged list of recommended apps and lets the user open an app's link. interactive handles
 * two request ids. Request 0 fetches the page given by page_num from the software list endpoint
 * and appends the items. Request 1 reports a tapped item's id to the increase endpoint, and its
 * reply is ignored. The scroll listener starts request 0 when scrolling stops on the last row and
 * hasMore is still true. A reply whose result is not "0" clears hasMore, which stops further
 * loading.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.adapter.HuanLiangAdapter;
import com.mobile.tcsm.jsonbean.HuanLiangBean;
import com.mobile.tcsm.jsonbean.HuanLiangList;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHuanLiangActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView listview;
	/**
	 * Cleared only by a reply whose result is not "0"; once cleared, scrolling loads nothing more
	 * for the life of the activity.
	 */
	private boolean hasMore = true;
	private List<HuanLiangBean> list = new ArrayList<HuanLiangBean>();
	private HuanLiangAdapter adapter = new HuanLiangAdapter();
	/**
	 * Sent with each page request and replaced by the page_num in a successful reply, so the
	 * server decides which page comes next.
	 */
	private int page_num = 1;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// For example, with 10 rows the count is 10, so the next page loads when row 9 is the
			// last visible row.
			if (listview.getLastVisiblePosition() == adapter.getCount() - 1
					&& hasMore) {
				// The last item's id is passed as arg0, but the request 0 branch of doInBackground
				// ignores arg0 and sends page_num instead.
				this.exeRequest(0, this.list.get(adapter.getCount() - 1)
						.getId(), interactive);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void init() {
		setTitleString("免费应用推荐");
		listview = (ListView) findViewById(R.id.listview);
		// The request runs in the background, so the first page arrives after the adapter is set.
		// Items are appended to this same list object and then shown by notifyDataSetChanged.
		this.exeRequest(0, null, interactive);
		adapter.setList(list);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_huanliang;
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

	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public void onPostExecute(Object result, int id) {
			if (id == 0) {
				HuanLiangList hll = new HuanLiangList();
				try {
					// If parsing throws, the exception is printed and both list and hasMore stay
					// as they were.
					hll = JsonDataGetApi.getObject(String.valueOf(result), hll);
					System.out.println(String.valueOf(result));
					if ("0".equals(hll.getResult())) {
						List<HuanLiangBean> data = hll.getData();
						// Appends the new page to the rows already loaded; it does not replace
						// them.
						for (int i = 0; i < data.size(); i++) {
							list.add(data.get(i));
						}
						page_num = hll.getPage_num();
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(MyHuanLiangActivity.this, "没有更多数据了",
								Toast.LENGTH_SHORT).show();
						hasMore = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCancelled(int id) {
		}

		@Override
		public Object doInBackground(Object arg0, int id) {
			String result = null;
			if (id == 0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("request_type", "2");
				params.put("page_num", page_num + "");
				result = RequestDataManager.GetResultByParam(
						"/api/software/list", params);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("request_type", "2");
				params.put("id", arg0.toString());
				result = RequestDataManager.GetResultByParam(
						"/api/software/increase", params);
			}
			return result;

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Request 1 reports the tap with the item's id as a string, and onPostExecute ignores its
		// reply.
		this.exeRequest(1, list.get(position).getId() + "", interactive);
		// 通过WebView加载链接，下载交由系统处理
		WebView webView = new WebView(this);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.loadUrl(list.get(position).getUrl());
	}

	class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Passes the download URL to a view intent, so whichever app handles that URL
			// completes the download.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			MyHuanLiangActivity.this.startActivity(intent);
		}
	}
}
