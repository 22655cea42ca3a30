/*
 * Shows one user's feed page. A list header holds the name, a signature line, a picture or a
 * first-letter circle, and a blurred copy of the picture, and below it is a paged list of updates.
 * init wires the views and listeners and sends request 0. doInBackground builds user_id, page_size
 * and page_num from the shared fields. onPostExecute parses the JSON, then replaces companyInfos
 * on page 1 or appends to it on later pages, and closes the pull bars. A pull-down and onResume
 * both reset to page 1, while a pull-up moves to the next page.
 */
package com.mobile.tcsm.ui.businessmess;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.DynamicMyCompanyAdapter;
import com.mobile.tcsm.jsonbean.DynamicCompanyInfo;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.addressbook.ProsonInfoActivity;
import com.mobile.tcsm.utils.FastBlur;
import com.mobile.tcsm.utils.ImgUtil;
import com.mobile.tcsm.utils.StringUtils;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.CircleView;
import com.mobile.tcsm.view.PullToRefreshforFind2;
import com.mobile.tcsm.view.RoundImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class DynamicMyCompanyActivity extends BaseActivity{

	private ImageView touxiang,iv_blur;
	private LinearLayout newComments;
	
	private DynamicMyCompanyAdapter adapter;
	private Bitmap bitmap;

	private DynamicCompanyInfo companyInfo;
		private TextView companyName;
		private TextView sign;
		private ImageView dynamic_bg;
	private CircleView dynamic_company_txt;
	private RoundImageView dynamic_company_pic;
	private ListView list;
	private FinalBitmap fb;

	/**
	 * This is the list given to the adapter, and it also backs item clicks; responses change it in
	 * place and then call notifyDataSetChanged instead of building a new adapter.
	 */
	private ArrayList<DynamicCompanyInfo.userInfoList.update> companyInfos = new ArrayList<DynamicCompanyInfo.userInfoList.update>();
	

	protected boolean getmoreByPullUp = false;
	
	private ImageView loadingIv;
	private AnimationDrawable loadingAnimation;

	private PullToRefreshforFind2 toRefreshforFind;

	private String userId;
	private boolean isFreshFinish0 = false;
	private boolean isFreshFinish4 = false;
	private boolean isFresh = false;
	/**
	 * Marks a pull-down in progress so that the header bar is closed only when a pull actually
	 * opened it.
	 */
	private boolean refreshByPull;
	private ImageView to_top;
	
	/**
	 * This 1-based page number is sent as page_num. A value of 1 makes the response replace the
	 * list, and any higher value makes it append.
	 */
	protected int pageNum_leixing = 1;
	/**
	 * Sent as page_size and also used, with the loaded item count, to work out the next page on a
	 * pull-up.
	 */
	protected int PAGESIZE = 10;

	@Override
	public void init() {

		
		// The header is inflated with no parent and added at 179 as the list's header view, so
		// every list position is one more than its index in companyInfos.
		View addview = LayoutInflater.from(this).inflate(R.layout.dynamiclistheadview, null);

		userId = getIntent().getStringExtra("user_id");
		
		// The top-right button text is set only when the feed shown is the signed-in user's own;
		// its click opens Comments_List with type "1".
		if(userId!=null)
		{
			if(userId.equals(MyApplication.getInstance().getUser_id()))
			{
				setTopRightButtonText("列表");
			}
		}
		
		newComments = (LinearLayout) addview.findViewById(R.id.sq_new_comments_list);
		newComments.setVisibility(View.GONE);
		dynamic_company_txt = (CircleView) addview.findViewById(R.id.dynamic_company_txt);
		iv_blur = (ImageView)addview.findViewById(R.id.iv_blur);
		
		to_top = (ImageView)findViewById(R.id.to_top);
		// ImageView.setAlpha(int) takes 0 to 255, so 150 makes the back-to-top button about 59%
		// opaque.
		to_top.setAlpha(150);
		to_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Position 0 is the header, so this scrolls back to the very top of the page.
				list.setSelection(0);
			}
		});
		
		
		toRefreshforFind = (PullToRefreshforFind2) findViewById(R.id.mess_list);
		dynamic_bg = (ImageView) findViewById(R.id.dynamic_bg);
		
		toRefreshforFind.setOnHeaderRefreshListener(new PullToRefreshforFind2.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshforFind2 view) {
				// A pull-down resets the page to 1 below, so its response clears and refills the
				// list rather than appending to it.
				isFreshFinish0 = false;
				isFreshFinish4 = false;
				refreshByPull = true;
				isFresh = true;
				
				/** 显示动画 */ loadingIv.setVisibility(View.VISIBLE);
				pageNum_leixing = 1;
				exeRequest(0, null, interactive);
			}
			
		});

		toRefreshforFind.setOnFooterRefreshListener(new PullToRefreshforFind2.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshforFind2 view) {

				getmoreByPullUp = true;
				// The next page is derived from how many updates are already loaded and PAGESIZE,
				// so a page is only requested after the previous one has been added.
				pageNum_leixing = Tool.getNextPageNum(companyInfos.size(), PAGESIZE);
				exeRequest(0, null, interactive);
				
			}


		});

		/** 初始小球的动画 */
		loadingIv = (ImageView) addview.findViewById(R.id.loadingAnimation);
		loadingIv.setImageResource(R.drawable.loading_animation);

		
		dynamic_company_pic = (RoundImageView) addview.findViewById(R.id.dynamic_company_pic);
		companyName = (TextView) addview.findViewById(R.id.dynamic_company_name);
		sign	= (TextView) addview.findViewById(R.id.dynamic_company_industry);
		// The picture and the letter circle both open the same profile screen with friend_id,
		// because only one of the two is visible at a time.
		dynamic_company_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DynamicMyCompanyActivity.this,ProsonInfoActivity.class);
				intent.putExtra("friend_id", userId);
				startActivity(intent);
			}
		});
		
		dynamic_company_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("friend_id", userId);
				intent.setClass(DynamicMyCompanyActivity.this,ProsonInfoActivity.class);
				startActivity(intent);
			}
		});
		list = (ListView) findViewById(R.id.dyanmic_list);
		list.addHeaderView(addview);
		list.setDivider(null);
		list.setSelector(R.color.transparent);
		// Request id 0 is the only one doInBackground and onPostExecute act on; any other id
		// returns null and is ignored.
		exeRequest(0, null, interactive);
		fb = FinalBitmap.create(getApplicationContext());

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the header view
				if (arg2 >= 1) {
					// Subtracting 1 turns the list position, which counts the header, into an
					// index in companyInfos; for example, position 3 opens update 2.
					String dynamicId = companyInfos.get(arg2-1).dynamic_id;
					Intent intent = new Intent(DynamicMyCompanyActivity.this,
							Dynamic_Detail.class);
					intent.putExtra("dynamic_id", dynamicId);
					startActivity(intent);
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
				updateBackTopButtonState();
			}
		});

	}
	
	private void updateBackTopButtonState() {
		 
        // The button shows once the first visible position is above 3. Because the header counts
        // as position 0, this means the header and at least three updates have scrolled off.
        if (adapter != null && adapter.getCount() > 0 && list.getFirstVisiblePosition() > 3) {
            to_top.setVisibility(View.VISIBLE);
            
        } else {
        	to_top.setVisibility(View.GONE);
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// This reloads page 1 every time the activity returns to the foreground, replacing the
		// list, so a page already shown is not appended twice. It runs after the request already
		// made in init.
		pageNum_leixing = 1;
		exeRequest(0, null, interactive);
	}
	
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_dynamic;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		Intent intent = new Intent(this,
				Comments_List.class);
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	@Override
	protected void VoiceButtonClick() {
	
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	/** 刷新完后的关闭动画 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			/** 显示更多动画图标消失 */
			toRefreshforFind.onFooterRefreshComplete();
			getmoreByPullUp = false;
			super.handleMessage(message);
		};
	};

	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int requestId) {

		}

		@Override
		public void onPostExecute(Object result, int requestId) {

			if (requestId == 0) {
				if (isFreshFinish4 && isFresh) {
					isFresh = false;
				}
				isFreshFinish0 = true;
				// A new object is made for each response. If parsing or setText throws, the
				// exception is caught and the null checks at 299 decide what happens next.
				companyInfo = new DynamicCompanyInfo();
				try {
					companyInfo =  JsonDataGetApi.getObject(String.valueOf(result), companyInfo);
					companyName.setText(companyInfo.getData().name);
					sign.setText(companyInfo.getData().sign);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				if (Tool.isEmpty(result) || companyInfo == null || companyInfo.getData() == null) {
					// A failed or unreadable page still closes the pull-down and pull-up bars.
					toRefreshforFind.onHeaderRefreshComplete();
					toRefreshforFind.onFooterRefreshComplete();
					refreshByPull = false;
					getmoreByPullUp = false;
					loadingIv.setVisibility(View.GONE);
				} else {
					try {
						// The update count and page number are joined with no separator, so 10
						// updates on page 2 log as "102".
						Log.i("myLog", String.valueOf(companyInfo.getData().updates.length) + pageNum_leixing);

						// Only a result of "0" fills the list, title and header.
						if ("0".equals(companyInfo.getResult())) {

							setTitleString(companyInfo.getData().name);
							if (!Tool.isEmpty(companyInfo) && !Tool.isEmpty(companyInfo.getData())) {


								// Page 1 replaces the whole list, both for the first load and for
								// a pull-down or resume reload.
								if (pageNum_leixing <= 1) {
									companyInfos.clear();
									companyInfos.addAll(
											Arrays.asList(companyInfo.getData().updates));
									// An existing, non-empty adapter is reused; otherwise a new
									// adapter is built over companyInfos and set on the list.
									if (adapter != null && adapter.getCount() != 0) {
										adapter.notifyDataSetChanged();
									} else {
										adapter = new DynamicMyCompanyAdapter(
												DynamicMyCompanyActivity.this,
												companyInfos);
										list.setAdapter(adapter);
									}

								} else {
									if(companyInfos==null)
									{
										companyInfos = new ArrayList<DynamicCompanyInfo.userInfoList.update>();
									}
									companyInfos.addAll(
											Arrays.asList(companyInfo.getData().updates));
									// Appending assumes an adapter was already created by an
									// earlier page-1 response.
									adapter.notifyDataSetChanged();
								}

							}
							// 空数据
							if (companyInfo.getData().updates.length == 0 && pageNum_leixing == 1) {
								toRefreshforFind.mFooterTextView.setText("已加载完全部数据");
								toRefreshforFind.mFooterProgressBar.setVisibility(View.GONE);
								if (refreshByPull) {
									toRefreshforFind.onHeaderRefreshComplete();
									refreshByPull = false;
								}
								handler.sendEmptyMessageDelayed(0, 1500);
							} else if (companyInfo.getData().updates.length == 0 && pageNum_leixing > 1) {
								toRefreshforFind.mFooterTextView.setText("已加载完全部数据");
								toRefreshforFind.mFooterProgressBar.setVisibility(View.GONE);
								if (refreshByPull) {
									toRefreshforFind.onHeaderRefreshComplete();
									refreshByPull = false;
								}
								handler.sendEmptyMessageDelayed(0, 1500);
							} else {

								// A non-empty page closes both bars right away and allows another
								// pull-up.
								if (refreshByPull) {

									toRefreshforFind.onHeaderRefreshComplete();
									refreshByPull = false;
								}

								toRefreshforFind.onFooterRefreshComplete();

								getmoreByPullUp = false;
							}

							// With no image URL, the letter circle replaces the picture.
							if(Tool.isEmpty(companyInfo.getData().image_url)){
								dynamic_company_pic.setVisibility(View.INVISIBLE);
								dynamic_company_txt.setVisibility(View.VISIBLE);
								dynamic_company_pic.setVisibility(View.INVISIBLE);
								dynamic_company_txt.setVisibility(View.VISIBLE);
								// The circle shows the first character of the name; a
								// one-character name is shown as it is, and a null name leaves the
								// text unchanged in this branch.
								if(StringUtils.isChinese(companyInfo.getData().name)){
									dynamic_company_txt.setText(companyInfo.getData().name.substring(0,1));
								}else{
									if(companyInfo.getData().name!=null){
										if(companyInfo.getData().name.length()>1){
											dynamic_company_txt.setText(companyInfo.getData().name.substring(0,1));
										}else{
											dynamic_company_txt.setText(companyInfo.getData().name);
										}
									}
								}
							}else{
								dynamic_company_pic.setVisibility(View.VISIBLE);
								dynamic_company_txt.setVisibility(View.GONE);
								// The URL is kept in a field so the anonymous thread below can
								// read it.
								url = companyInfo.getData().image_url;
								
								new Thread(){
									@Override
									public void run() {
										try {
											// The image is downloaded twice because blurBitmap
											// recycles its input, which would destroy the avatar
											// bitmap if the two shared one copy.
											bitmap = ImgUtil.getUrlImage(url);
											final Bitmap blurCopy = ImgUtil.getUrlImage(url);
											if (bitmap != null) {
												// Views are changed only on the UI thread, never
												// from this download thread.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														dynamic_company_pic
																.setImageBitmap(bitmap);

														try {
															// ScriptIntrinsicBlur needs API 17, so API 16
															// (JELLY_BEAN) and below fall back to FastBlur, also
															// at radius 25.
															if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN){
																iv_blur.setImageBitmap(FastBlur.doBlur(blurCopy, 25, false));
                                                            }else{
																iv_blur.setImageBitmap(blurBitmap(blurCopy));
                                                            }
														}catch (Exception e){
														    e.printStackTrace();
                                                        }
													}
												});
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}.start();
							}

							loadingIv.setVisibility(View.GONE);
							dynamic_bg.setVisibility(View.VISIBLE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

		@Override
		public void onCancelled(int requestId) {

		}

		@Override
		public Object doInBackground(Object params, int requestId) {
			// The parameters read userId, PAGESIZE and pageNum_leixing when the request runs, so
			// the page number must be set before exeRequest is called; for example, page 2 sends
			// page_num "2" and page_size "10".
			if (requestId == 0) {

				Map<String, String> maps = new HashMap<String, String>();
				maps.put("user_id", userId);
				maps.put("page_size", String.valueOf(PAGESIZE));
				maps.put("page_num", String.valueOf(pageNum_leixing));

				String result = RequestDataManager.GetResultByParam(
						"/api/userdynamic/list", maps);
				
				Log.i("MyLog", "URL_GETUSERDYNAMICLIST::" + result);
				return result;
			} else {
				return null;
			}
		}
	};

	private String url;

    /**
     * Blurs the bitmap into a new ARGB_8888 bitmap of the same size, using radius 25, the largest
     * ScriptIntrinsicBlur accepts. The input is recycled, so callers must pass a bitmap they no
     * longer need, and the RenderScript context is destroyed before the result is returned.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
//		创建一个bitmap对象
        Bitmap bmBlurBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
//		创建RenderScript对象
        RenderScript renderScript = RenderScript.create(getApplicationContext());
//		创建高斯模糊脚本
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
//		创建输入内存区域
        Allocation allIn = Allocation.createFromBitmap(renderScript, bitmap);
//		创建输出内存区域
        Allocation allOut = Allocation.createFromBitmap(renderScript, bmBlurBitmap);
//设置模糊半径增加时，模糊也加深
        scriptIntrinsicBlur.setRadius(25f);
//		指定输入内存区域
        scriptIntrinsicBlur.setInput(allIn);
//		把执行结果copy到输出内存中
        scriptIntrinsicBlur.forEach(allOut);
//		复制到bitmap对象中
        allOut.copyTo(bmBlurBitmap);
        bitmap.recycle();
//		释放RenderScript
        renderScript.destroy();

        return bmBlurBitmap;
    }

}
