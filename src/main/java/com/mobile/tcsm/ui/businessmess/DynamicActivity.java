/*
 * Shows a business-circle feed: a ListView with a header card for the current user's name, sign
 * and avatar, a blurred copy of that avatar, a new-comments bar, and pages of updates from the
 * server. All network work goes through the single interactive callback, keyed by an integer id: 0
 * loads a page of updates, 4 loads the new-comment count, 1 forwards, 3 comments and 5 deletes.
 * First start, pull-down, the refresh broadcast and a publish result each reset pageNum_leixing to
 * 1 and fire both 0 and 4, while pull-up advances the page and fires both too. Forward and delete
 * first store their target in dynamic_idString (and deletePosition), then send the request from a
 * dialog, so those fields must be set before the request runs.
 */
package com.mobile.tcsm.ui.businessmess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.ShangQuanAdapter;
import com.mobile.tcsm.dialog.EditTextDialog;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.NewCommentCount;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.PublishComment;
import com.mobile.tcsm.jsonbean.UserBusinessInfoList;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.my.MyHuodongDetaile;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.FastBlur;
import com.mobile.tcsm.utils.ImgUtil;
import com.mobile.tcsm.utils.StringUtils;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.CircleView;
import com.mobile.tcsm.view.PullToRefreshforFind2;
import com.mobile.tcsm.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class DynamicActivity extends BaseActivity {

	private TextView sign,username;
	private ImageView dynamic_bg;  //动态头标题背景
	private RoundImageView dynamic_company_pic;  //动态企业头像图片
	private CircleView dynamic_company_txt;  //动态企业头像文字
	private ListView list;
	private UserBusinessInfoList res; // 全部动态(包括我的)
	private NewCommentCount commentCount; //最新评论数
	private RelativeLayout  rlContainer_dynamic;
	private FinalBitmap fb;
	/**
	 * Target update id shared by forward (request 1) and delete (request 5); zhuanfa and delete
	 * set it just before opening their dialogs.
	 */
	private String dynamic_idString = "";
	/**
	 * Backing list of the adapter; it is cleared and refilled in place for page 1 and appended to
	 * for later pages, so notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<UserBusinessInfoList.InfoList.update> allBusinessInfo = new ArrayList<UserBusinessInfoList.InfoList.update>();
	/**
	 * Sent as page_num by request 0; page 1 means replace the list, any higher page means append.
	 */
	protected int pageNum_leixing = 1;
	private EditText etMsg;
	private RelativeLayout  pinglun;
	private ImageView to_top;
	/**
	 * Last clicked list position, counting the header row as position 0.
	 */
	private int posi;
	private LinearLayout newComments;
	private TextView sq_new_comments_txt,sq_new_comment_count; //动态评论
	private ImageView loadingIv,sq_new_comment_img;
	private PullToRefreshforFind2 toRefreshforFind; // 刷新控件

	/**
	 * Set from the publish screen's result; while true, onResume reloads page 1.
	 */
	private boolean isDynamicResult = false;
	/**
	 * isFreshFinish0 and isFreshFinish4 mark which of requests 0 and 4 has answered since the last
	 * pull-down; whichever answers second clears isFresh.
	 */
	private boolean  isFreshFinish0 =false;
	private boolean isFreshFinish4 =false;
	private boolean isFresh = false;
	/**
	 * Index in allBusinessInfo to remove once request 5 succeeds; set by delete.
	 */
	private int deletePosition;
	
	@Override
	public void init() {

		setTitleString("商圈");
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.android.action.shangquanadapter");
		registerReceiver(mBroadcastReceiver, intentfilter);
		setTopRightButtonText("发布");
		// The header is inflated detached, so its child views are found through addview rather
		// than findViewById on the activity.
		View addview = LayoutInflater.from(this).inflate(R.layout.dynamiclistheadview, null);
		dynamic_bg = (ImageView) findViewById(R.id.dynamic_bg);
		rlContainer_dynamic = (RelativeLayout) findViewById(R.id.rlContainer_dynamic);
		toRefreshforFind = (PullToRefreshforFind2) findViewById(R.id.mess_list);
		toRefreshforFind
				.setOnHeaderRefreshListener(new PullToRefreshforFind2.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshforFind2 view) {

					    // Pull-down clears both finish flags and restarts at page 1, so request 0
					    // replaces the list instead of appending to it.
					    isFreshFinish0 = false;
						isFreshFinish4 = false;	
						refreshByPull = true;
						isFresh = true;
						loadingIv.setVisibility(View.VISIBLE);
						pageNum_leixing = 1;
						DialogUtils.startProgressDialog(DynamicActivity.this);
						exeRequest(0, null,  interactive);
						exeRequest(4, null, interactive);
					}
				});
		toRefreshforFind
				.setOnFooterRefreshListener(new PullToRefreshforFind2.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshforFind2 view) {					
						getmoreByPullUp = true;							
						// The next page comes from how many updates are already held and PAGESIZE;
						// both requests run again, so the comment count refreshes with each
						// pull-up.
						pageNum_leixing = Tool.getNextPageNum(
								allBusinessInfo.size(), PAGESIZE);													
						exeRequest(0, null, interactive);
						exeRequest(4, null, interactive);
					}
				});
		fb = FinalBitmap.create(this);
		etMsg = (EditText) findViewById(R.id.msgEdittxt);
		pinglun = (RelativeLayout) findViewById(R.id.layout_pinglun);
		to_top=(ImageView) findViewById(R.id.to_top);
		// 150 out of 255 leaves the button partly transparent.
		to_top.setAlpha(150);
		to_top.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Position 0 is the header, so this scrolls to the very top.
				list.setSelection(0);
			}
		});
		newComments = (LinearLayout) addview.findViewById(R.id.sq_new_comments_list);
		sq_new_comment_img = (ImageView) addview.findViewById(R.id.sq_new_comments_img);
		sq_new_comments_txt =  (TextView) addview.findViewById(R.id.sq_new_comments_txt);
		sq_new_comment_count = (TextView) addview.findViewById(R.id.sq_new_comments_count);
		newComments.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicActivity.this,Comments_List.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				// Hides the bar at once; a later request 4 shows it again only if the count is
				// nonzero.
				newComments.setVisibility(View.GONE);
			}
		});
		loadingIv = (ImageView) addview.findViewById(R.id.loadingAnimation);
		loadingIv.setImageResource(R.drawable.loading_animation);
		dynamic_company_pic = (RoundImageView) addview.findViewById(R.id.dynamic_company_pic);
		dynamic_company_txt = (CircleView) addview.findViewById(R.id.dynamic_company_txt);
		iv_blur =(ImageView) addview.findViewById(R.id.iv_blur);
		username =  (TextView) addview.findViewById(R.id.dynamic_company_name);
		sign =  (TextView) addview.findViewById(R.id.dynamic_company_industry);
		dynamic_company_pic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("user_id", MyApplication.getInstance().getUser_id());
				intent.setClass(DynamicActivity.this, DynamicMyCompanyActivity.class);
				startActivity(intent);
			}
		});
		dynamic_company_txt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("user_id", MyApplication.getInstance().getUser_id());
				intent.setClass(DynamicActivity.this, DynamicMyCompanyActivity.class);
				startActivity(intent);
			}
		});
		list = (ListView) findViewById(R.id.dyanmic_list);
		// The header goes in before any setAdapter call, which older ListView versions require; it
		// takes position 0 and shifts every update down by one.
		list.addHeaderView(addview);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				posi = arg2;
				Log.i("msg", "-------onItemClick--" + posi);
				// Position 0 is the header; any other position maps to allBusinessInfo index arg2
				// - 1, so a click at position 3 opens update 2.
				if(arg2>=1){
					Log.i("msg", "arg2:::"+(arg2-1));
					Log.i("msg", "type:::"+allBusinessInfo.get(arg2 - 1).type);
					// Type "2" is a forwarded update whose activity sits under refer.sharing; type
					// "3" uses the update's own sharing; other types, or a null sharing, open
					// nothing.
					if("2".equals(allBusinessInfo.get(arg2 - 1).type)){

						if(allBusinessInfo.get(arg2 - 1).refer.sharing != null){
							//是转发活动动态
							Intent intent_huodong_zf = new Intent(DynamicActivity.this,
									MyHuodongDetaile.class);
							intent_huodong_zf.putExtra("id", allBusinessInfo.get(arg2 - 1).refer.sharing.activity_id);
							startActivity(intent_huodong_zf);
						}
												
					}else if("3".equals(allBusinessInfo.get(arg2 - 1).type)){
						if(allBusinessInfo.get(arg2 - 1).sharing != null){
							//是会员自己发布活动动态

							Intent intent_huodong = new Intent(DynamicActivity.this, MyHuodongDetaile.class);
							intent_huodong.putExtra("id", allBusinessInfo.get(arg2 - 1).sharing.activity_id);
							startActivity(intent_huodong);
						}
					}
				}		
			}
		});
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {	
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Runs on every scroll callback so the back-to-top button follows the first
				// visible row.
				updateBackTopButtonState();
			}
		});
		
		list.setItemsCanFocus(true);
		list.setDivider(null);
		list.setSelector(R.color.transparent);
		// The first response to arrive dismisses this dialog, since onPostExecute dismisses it for
		// every id.
		DialogUtils.startProgressDialog(this);
		exeRequest(4, null, interactive);
		exeRequest(0, null, interactive);
	
	}  

	protected int PAGESIZE = 10;
	
	/**
	 * Delayed target of the empty-page branches: 1.5 seconds later it closes the footer and allows
	 * the next pull-up.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			toRefreshforFind.onFooterRefreshComplete();
			getmoreByPullUp = false;
			super.handleMessage(msg);
		}

	};

	/**
	 * 根据情况决定是否显示 ListView 回到顶部按钮
	 */
	private void updateBackTopButtonState() {
		// Shown only when the adapter has rows and the first visible row is past position 3, the
		// header being 0; with position 4 on top it shows, with position 3 it hides.
		if (shangquanAdapter != null && shangquanAdapter.getCount() > 0
				&& list.getFirstVisiblePosition() > 3) {
			to_top.setVisibility(View.VISIBLE);
		} else {
			to_top.setVisibility(View.GONE);
		}
	}
	
	protected boolean getmoreByPullUp = false; //true:表明调用上拉刷新				
	protected int typeid = 0;
	private ShangQuanAdapter shangquanAdapter;
	/**
	 * True while a pull-down is pending; each branch of request 0 closes the header and resets it.
	 */
	private boolean  refreshByPull;

	/**
	 * Registered in init under the same action string and unregistered in onDestroy, so it only
	 * fires while the activity exists.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads from page 1, which replaces the list, so no page already shown is appended twice.
			if (action.equals("com.android.action.shangquanadapter")) {

				pageNum_leixing = 1;
				Log.i("MyLog","pageNum_leixing------" + pageNum_leixing);
				DynamicActivity.this.exeRequest(0, null, interactive);
				DynamicActivity.this.exeRequest(4, null, interactive);
			}
		}
	};
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isDynamicResult comes from onActivityResult after the publish screen returns; while it
		// stays true, every resume reloads page 1 and the comment count.
		if (isDynamicResult) {
			pageNum_leixing = 1;	
				DialogUtils.startProgressDialog(DynamicActivity.this);
				exeRequest(0, null,  interactive);
				exeRequest(4, null,  interactive);	
		}
	}
	@Override
	public void setTitleString(String str) {
		super.setTitleString(str);
	}
	
	/**
	 * 网络请求
	 */
	public Interactive interactive = new Interactive() {
		@Override
		public void onPreExecute(int id) {
		}

		@Override
		public void onCancelled(int id) {
		}

		// Builds a parameter map for the given id and returns the raw response string from
		// RequestDataManager; an id with no branch returns null.
		@Override
		public Object doInBackground(Object value, int id) {
			String result = null;
			if (id == 0 ) {
				// 获取所有的动态
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				// Each page holds PAGESIZE (10) updates, the same size the pull-up page
				// calculation uses.
				params.put("page_size", String.valueOf(PAGESIZE));
				params.put("page_num", String.valueOf(pageNum_leixing));
				result = RequestDataManager.GetResultByParam(
						"/api/userdynamic/getupdates", params);

				Log.i("msg", "获取商圈所有信息   result:::" + result);
			} else if(id == 1 ) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				// Reads dynamic_idString set by zhuanfa; value is the text typed into the forward
				// dialog.
				params.put("dynamic_id",dynamic_idString);
				params.put("content",String.valueOf(value));
				result = RequestDataManager.GetResultByParam(
						"/api/userdynamic/forward", params);

			} else if(id == 3 ) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				params.put("dynamic_id", String.valueOf(value));
				// For a comment, value carries the update id while the text and optional reply
				// target come from etMsg when the request is built; a null tag sends a top-level
				// comment without replied_user_id.
				if (etMsg.getTag() != null) {
					params.put("replied_user_id", etMsg.getTag().toString()); 
				}
				params.put("content", etMsg.getText().toString());
				result = RequestDataManager.GetResultByParam(
						"/api/userdynamic/addcomment", params);

			} else if(id == 4 ) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				result = RequestDataManager.GetResultByParam("/api/userdynamic/getlatestcount", params);

				Log.i("MyLog","URL_GETLATESTCOUNT" + result);

			}else if(id == 5 ) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				// dynamic_idString here is the id stored by delete.
				params.put("dynamic_id", dynamic_idString);

				result = RequestDataManager.GetResultByParam("/api/userdynamic/delete", params);
				Log.i("myLog","URL_USERDYNAMICDELETE:::" + result );

			}
			return result;
		}

		@Override
		public void onPostExecute(Object result, int id) {

			// Runs once per finished request: dismisses the progress dialog, then parses the
			// result by id; parse errors are caught and printed, leaving the views as they were.
			DialogUtils.DismissProgressDialog();
			if (id == 0 ) {
				Log.i("msg", "isFreshFinish4::"+isFreshFinish4);
				// Clears isFresh only if request 4 has already answered, so it falls only after
				// both pull-down requests have completed.
				if(isFreshFinish4 && isFresh){
				     isFresh = false;	
				}
				isFreshFinish0 = true;
				res = new UserBusinessInfoList();
				try {
					// If parsing throws, res keeps the empty instance created just above.
					res = JsonDataGetApi.getObject(String.valueOf(result), res);

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!Tool.isEmpty(result) && res != null && res.getData() != null) {
					try {
						username.setText(res.getData().name);
						sign.setText(res.getData().sign);
						// Result "0" marks success; only then are the list and the refresh bars
						// updated.
						if ("0".equals(res.getResult())) {							
							if (!Tool.isEmpty(res) && !Tool.isEmpty(res.getData())) {									
								// Page 1 replaces the list: after a pull-down, a page of 10
								// replaces however many updates were shown before.
								if (pageNum_leixing <= 1) {
									allBusinessInfo.clear();
									allBusinessInfo.addAll(
											Arrays.asList(res.getData().updates));
									// A new adapter is made only when none exists or it is empty;
									// otherwise the in-place refilled list is redrawn.
									if (shangquanAdapter == null || shangquanAdapter.getCount() == 0) {										
										shangquanAdapter = new ShangQuanAdapter(DynamicActivity.this, allBusinessInfo);
										list.setAdapter(shangquanAdapter);

									} else {
										shangquanAdapter.notifyDataSetChanged();
									}
									
										
								} else {									
									// Later pages append, so after pages 1 and 2 of 10 each the
									// list holds 20 updates.
									if (allBusinessInfo == null) {
										allBusinessInfo = new ArrayList<UserBusinessInfoList.InfoList.update>();
									}
									allBusinessInfo.addAll(
											Arrays.asList(res.getData().updates));	
									shangquanAdapter.notifyDataSetChanged();
								}
							}

							// An empty page, whether page 1 or later, shows the all-loaded footer
							// text, hides the spinner and lets handler close the footer 1.5
							// seconds later; a non-empty page closes the footer at once.
							if (res.getData().updates.length == 0 && pageNum_leixing == 1) {
							    toRefreshforFind.mFooterTextView.setText("已加载完全部数据");
								if(refreshByPull){
									toRefreshforFind.onHeaderRefreshComplete();
									refreshByPull =false;
								}
								toRefreshforFind.mFooterProgressBar.setVisibility(View.GONE);
								handler.sendEmptyMessageDelayed(0, 1500);
							} else if (res.getData().updates.length == 0 && pageNum_leixing > 1) {
								if(refreshByPull){
									toRefreshforFind.onHeaderRefreshComplete();
									refreshByPull =false;
								}
								toRefreshforFind.mFooterTextView.setText("已加载完全部数据");
								toRefreshforFind.mFooterProgressBar.setVisibility(View.GONE);
								
								handler.sendEmptyMessageDelayed(0, 1500);
							}else {							
								if (refreshByPull) {
									toRefreshforFind.onHeaderRefreshComplete();
									refreshByPull = false;
								}	
								toRefreshforFind.onFooterRefreshComplete();
								getmoreByPullUp = false;
							}
							loadingIv.setVisibility(View.GONE);
							dynamic_bg.setVisibility(View.VISIBLE);
						}
					} catch (Exception ex) {
						ex.printStackTrace();						
					}
					// The avatar is set after the inner try, so it updates even when the result
					// code is not "0"; without image_url the CircleView shows the name's first
					// character, or the whole name if it is one character, so "Acme" shows "A".
					if(Tool.isEmpty(res.getData().image_url)){
						dynamic_company_pic.setVisibility(View.INVISIBLE);
						dynamic_company_txt.setVisibility(View.VISIBLE);
						
						if(!Tool.isEmpty(res.getData().name)){
							if(StringUtils.isChinese(res.getData().name)){
								dynamic_company_txt.setText(res.getData().name.substring(0, 1));
							}else if(res.getData().name.length()>1){
								dynamic_company_txt.setText(res.getData().name.substring(0, 1));											
							}else{
								dynamic_company_txt.setText(res.getData().name);
							}
						}
						
					}else{						
						dynamic_company_pic.setVisibility(View.VISIBLE);
						dynamic_company_txt.setVisibility(View.GONE);
						url = res.getData().image_url;
						// The download runs on a new thread and all view changes go back through
						// runOnUiThread. The blur uses blurCopy from its own getUrlImage call
						// because blurBitmap recycles the bitmap it is given, while bitmap goes to
						// dynamic_company_pic.
						new Thread() {
							@Override
							public void run() {
								try {
									final Bitmap blurCopy= ImgUtil.getUrlImage(url);
									bitmap = ImgUtil.getUrlImage(url);
									if(bitmap !=null){
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
													// ScriptIntrinsicBlur exists only from API 17, so
													// API 16 and lower blur with FastBlur and newer
													// versions use RenderScript.
													if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
														iv_blur.setImageBitmap(FastBlur.doBlur(blurCopy, 25, false));
													}else{
														iv_blur.setImageBitmap(blurBitmap(blurCopy));
													}
												} catch (Exception e) {
													e.printStackTrace();
												}	
												// Runs even when blurring throws, since that
												// exception is caught just above.
												dynamic_company_pic.setImageBitmap(bitmap);
											}
										});
									}								
								} catch (Exception e) {
									e.printStackTrace();									
								}	
							}
						}.start();							
					}
					
				} else {
					// A failed or unreadable page still closes the pull-down and pull-up bars.
					toRefreshforFind.onHeaderRefreshComplete();
					toRefreshforFind.onFooterRefreshComplete();
					refreshByPull = false;
					getmoreByPullUp = false;
					loadingIv.setVisibility(View.GONE);
				}
			} else if (id == 1 ) {
				OneResult res = new OneResult();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					// On success, page 1 is requested again so the forwarded update is fetched
					// into the list.
					if(res.getResult().equals("0")){	
						ToastUtil.showImageNoTextToast(DynamicActivity.this, 500,
								R.drawable.fabu_sucsess);
						pageNum_leixing = 1;
						exeRequest(0, null,  interactive);
						shangquanAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.showToastWaring(getApplicationContext(), "转发失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id == 3 ) {
				PublishComment res = new PublishComment();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					if(res.getResult().equals("0")){
						ToastUtil.showToastSuccess(getApplicationContext(), "评论发表成功");
					}else{
						ToastUtil.showToastWaring(getApplicationContext(), "评论发表失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (id == 4) {
				Log.i("msg", "isFreshFinish0::"+isFreshFinish0);			
				if(isFreshFinish0 && isFresh){
					isFresh = false;
				}
				isFreshFinish4 = true;
				commentCount = new NewCommentCount();
				try {
					commentCount = JsonDataGetApi.getObject(String.valueOf(result), commentCount);
					if (!Tool.isEmpty(result)) {
						if (commentCount != null	&& "0".equals(commentCount.getResult())) {
							// A count of "0" hides the bar; any other value shows it with the
							// commenter's image, or the initial when there is no image URL, plus
							// the count.
							if(!"0".equals(commentCount.data[0].count)){
								newComments.setVisibility(View.VISIBLE);
								if(!Tool.isEmpty(commentCount.data[0].image_url)){
									sq_new_comment_img.setVisibility(View.VISIBLE);
									sq_new_comments_txt.setVisibility(View.GONE);
									ImageLoader.getInstance().displayImage(commentCount.data[0].image_url,sq_new_comment_img);
								}else{
									sq_new_comment_img.setVisibility(View.GONE);
									sq_new_comments_txt.setVisibility(View.VISIBLE);
									// Same initial rule as the header avatar: first character, or
									// the whole name if it is one character.
									if(StringUtils.isChinese(commentCount.data[0].name)){
										sq_new_comments_txt.setText(commentCount.data[0].name.substring(0, 1));
									}else if(commentCount.data[0].name.length() > 1){
										sq_new_comments_txt.setText(commentCount.data[0].name.substring(0, 1));
									}else{
										sq_new_comments_txt.setText(commentCount.data[0].name);
									}
								}
								sq_new_comment_count.setText(commentCount.data[0].count);
							}else{
								newComments.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else if (id == 5) {
				OneResult res = new OneResult();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					if("0".equals(res.getResult())){

						// Removes by the position stored in delete, so that index must still match
						// the list when the response arrives.
						allBusinessInfo.remove(deletePosition);
						Log.i("msg", "deletePosition:::"+deletePosition);
						shangquanAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.showToastWaring(getApplicationContext(), "删除失败!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private ImageView iv_blur;
	private String url;
	private Bitmap bitmap;
	/** 捕获屏幕触摸事件 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch that reaches the activity closes the comment bar, clears its hint and hides
		// the soft keyboard; returning true consumes the event.
		pinglun.setVisibility(View.GONE);
		etMsg.setHint("");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etMsg.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

		return true;
	}
	
	public void zhuanfa(String dynamix_id){
		// Stores the target id, then sends request 1 with the dialog text only when the right
		// button is pressed; cancel sends nothing.
		dynamic_idString = dynamix_id;
		new EditTextDialog(DynamicActivity.this, "转发到商圈", "","说点什么...", "取消", "发送", new EditTextDialog.CallBackListener() {
			@Override
			public void RightBtnOnClick(String result) {
				exeRequest(1, result,  interactive);
			}
		}).show();
		
	}
	public void delete(String dynamic_id,int deletePosition){
		// Stores the list position and update id, then sends request 5 only after the user
		// confirms.
		this.deletePosition = deletePosition;
		dynamic_idString = dynamic_id;
		new MyAlartDialog(this, "动态删除", "确定删除这条动态信息吗？", this.getString(R.string.btn_str_cancel), this.getString(R.string.btn_str_ok), new MyAlartDialog.DialogBtnClickListener() {
			@Override
			public void RightBtnOnClick(View v) {
				exeRequest(5, null, interactive);
			}

			@Override
			public void LeftBtnOnClick(View v) {
			}
		}).show();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_dynamic;
	}
	@Override
	protected void LeftTopButtonClick() {
		this.finish();

	}
	@Override
	protected void RightTopButtonClick() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), PublishActivity.class);
		intent.putExtra("isDynamic", true);
		// 999 is the request code onActivityResult checks before reading isDynamicResult.
		startActivityForResult(intent,999);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==999){
			if(data !=null){
				// With no result data, isDynamicResult keeps its previous value.
				isDynamicResult = data.getExtras().getBoolean("isDynamicResult");
			}
		}
	}
	@Override
	protected void VoiceButtonClick() {

	}
	@Override
	protected void onBackKeyDown() {
		// Back first closes an open comment bar and its container; only a back press with the bar
		// hidden finishes the activity.
		if(pinglun.getVisibility() ==  View.GONE){					
			finish();	
		}else{
			pinglun.setVisibility(View.GONE);
			rlContainer_dynamic.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Blurs into a new ARGB_8888 bitmap of the same size using ScriptIntrinsicBlur, creating and
	 * destroying a RenderScript context on each call. The input is recycled, so callers must not
	 * draw or reuse the bitmap they pass in.
	 */
	public Bitmap blurBitmap(Bitmap bitmap) {
		
		// 用需要创建高斯模糊bitmap创建一个空的bitmap
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// 初始化Renderscript，该类提供了RenderScript context，创建其他RS类之前必须先创建这个类，其控制RenderScript的初始化，资源管理，释放
		RenderScript rs = RenderScript.create(getApplicationContext());
		// 创建高斯模糊对象  
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs)); 
		// 创建Allocations,此类是将数据传递给RenderScript内核的主要方   
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);   
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);  
		// 设置渲染的模糊程度, 25f是最大模糊度  
		blurScript.setRadius(25f);  
		// 设置blurScript对象的输入内存
		blurScript.setInput(allIn);  
		// 将输出数据保存到输出内存中 
		blurScript.forEach(allOut);  
		// 将数据填充到Allocation中
		allOut.copyTo(outBitmap);    
		// 释放资源
		bitmap.recycle();  
		rs.destroy();   
		
		return outBitmap;    
		
	} 
}
