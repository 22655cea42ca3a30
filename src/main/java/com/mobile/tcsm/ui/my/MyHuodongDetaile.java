/*
 * Shows one event's details fetched from the server and lets a viewer who is not the organizer
 * sign up for it. init binds the views, loads an industry list from an asset XML file and
 * registers for sticky EventBus strings. Every onResume sends request 0 through the shared
 * Interactive, whose onPostExecute parses the reply into res and fills the text, member avatars,
 * organizer card and image pager. It also decides whether the viewer owns the event, which
 * controls the edit button and the join bar. Request 1 posts a sign-up and reports the result
 * code; a sticky share event makes the next Back press open a share dialog.
 */
package com.mobile.tcsm.ui.my;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dialog.ShareDialogFragment;
import com.mobile.tcsm.dialog.TextAlartDialog;
import com.mobile.tcsm.jsonbean.ActivitDetail;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.addressbook.AboutCommunityActivity;
import com.mobile.tcsm.ui.addressbook.ActivityEditActivity;
import com.mobile.tcsm.ui.addressbook.ManageMemberActivity;
import com.mobile.tcsm.ui.addressbook.ProsonInfoActivity;
import com.mobile.tcsm.ui.businessmess.ImagePagerActivity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.IndicatorView;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyHuodongDetaile extends BaseActivity implements AdapterView.OnItemLongClickListener {
	private ViewPager mViewPager = null;
	private TextView title, content, address, date, extend, time, myname_txt, simplehy_txt, mycompany_txt, my_job, IVshanghui;// 活动标题、内容、地址、时间
	private RelativeLayout lxr_rel, show_member;
	LinearLayout lxrLayout, isoverLayout, bottombar_huodong_layout, member_user_huodong;// 分享人信息
	ImageView avatar;// 分享人头像
	private Button bottombar_huodong;
	private ArrayList<Industry> IndustryData;
	/**
	 * Starts empty and is replaced by each parsed detail reply; the click listeners read
	 * res.getData()[0] when clicked, so they use the most recent load.
	 */
	ActivitDetail res = new ActivitDetail();
	/**
	 * Stays true until a detail reply with result "0" compares the organizer's user_id with the
	 * logged-in user; RightTopButtonClick acts only while it is true.
	 */
	boolean isMyHuodong = true;
	/**
	 * Set by onEvent and cleared by the first Back press that shows the share dialog.
	 */
	boolean isNeedShowShare = false;
	private TextView huodong_avatar_txt, tv_membercount_huodong;
	private IndicatorView indicatorView; // 滚动图片前头

	@Override
	public void init() {
		// Any failure while reading the asset is printed and leaves IndustryData null;
		// findIndustryById then returns "--".
		try {
			IndustryData = MyXmlSerializer.readXml(MyHuodongDetaile.this,
					MyHuodongDetaile.this.getResources().getAssets().open("tradesimple.xml"));
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		indicatorView = (IndicatorView) findViewById(R.id.indicatView);
		title = (TextView) findViewById(R.id.activityTitle);
		content = (TextView) findViewById(R.id.activityContent);
		address = (TextView) findViewById(R.id.activityAddress);
		date = (TextView) findViewById(R.id.activityDate);
		extend = (TextView) findViewById(R.id.extend);
		time = (TextView) findViewById(R.id.activityTime);
		lxrLayout = (LinearLayout) findViewById(R.id.lxr);
		lxr_rel = (RelativeLayout) findViewById(R.id.lxr_rel);
		// Opens the organizer's profile, passing the trimmed user_id of the loaded detail as
		// friend_id.
		lxr_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyHuodongDetaile.this, ProsonInfoActivity.class);
				intent.putExtra("friend_id", res.getData()[0].user_id.trim());// 对方id
				MyHuodongDetaile.this.startActivity(intent);
			}
		});
		huodong_avatar_txt = (TextView) findViewById(R.id.huodong_avatar_txt);
		bottombar_huodong_layout = (LinearLayout) findViewById(R.id.layout_bottombar_huodong);
		bottombar_huodong = (Button) findViewById(R.id.btn_joinhuodong);
		// Sends request id 1 through the same Interactive; the reply is handled by the id 1 branch
		// of onPostExecute.
		bottombar_huodong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exeRequest(1, null, interactive);
			}
		});
		isoverLayout = (LinearLayout) findViewById(R.id.layout_isover);
		show_member = (RelativeLayout) findViewById(R.id.RL_show_member_huodong);
		tv_membercount_huodong = (TextView) findViewById(R.id.tv_membercount_huodong);
		member_user_huodong = (LinearLayout) findViewById(R.id.member_user_huodong);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setBackgroundResource(R.drawable.morentu);
		avatar = (ImageView) findViewById(R.id.avatar);
		myname_txt = (TextView) findViewById(R.id.myname_txt);
		simplehy_txt = (TextView) findViewById(R.id.simplehy_txt);
		mycompany_txt = (TextView) findViewById(R.id.mycompany_txt);
		my_job = (TextView) findViewById(R.id.my_job);
		IVshanghui = (TextView) findViewById(R.id.IVshanghui);
		// Dismissed only by the id 0 branch of onPostExecute, that is, once the detail reply
		// arrives.
		DialogUtils.startProgressDialog(this);
		// Sticky registration also delivers a matching string that was posted before this screen
		// opened; the matching unregister is in onDestroy.
		EventBus.getDefault().registerSticky(this);

		//初始化社会化分享
		ShareSDK.initSDK(MyHuodongDetaile.this); 
		
	}

	/**
	 * Searches the list linearly for an entry whose getId() equals id and returns its title, or
	 * "--" when the list or id is empty or nothing matches.
	 */
	public String findIndustryById(String id) {
		if (Tool.isEmpty(IndustryData) || Tool.isEmpty(id)) {
			return "--";
		}
		int size = IndustryData.size();
		for (int i = 0; i < size; i++) {
			if (id.equals(IndustryData.get(i).getId())) {
				return IndustryData.get(i).getTitle();
			}
		}

		return "--";
	}

	/**
	 * 获取活动详情数据（id 0）及报名参加活动（id 1）
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {
		}

		// Both requests send the "id" intent extra as activity_id plus the current user id. Id 0
		// sends them to getdetail as user_id, and id 1 sends them to the application endpoint as
		// sender_id; any other id returns null.
		public Object doInBackground(Object param, int id) {
			String result = null;
			if (id == 0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("activity_id", getIntent().getStringExtra("id"));
				params.put("user_id", MyApplication.getInstance().getUser_id());
				Log.i("MyLog", "id---===" + getIntent().getStringExtra("id"));
				result = RequestDataManager.GetResultByParam("/api/activity/getdetail", params);
				Log.i("MyLog", "activitydetail:::" + result);

			} else if (id == 1) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sender_id", MyApplication.getInstance().getUser_id());
				params.put("activity_id", getIntent().getStringExtra("id"));
				Log.i("MyLog", "id---===" + getIntent().getStringExtra("id"));
				result = RequestDataManager.GetResultByParam("/api/activityapplication/add", params);
				Log.i("msg", "activityapplication:::" + result);
			}

			return result;
		}

		// String.valueOf turns a null result into the text "null" before it is parsed; any
		// exception in either branch is caught below.
		public void onPostExecute(Object result, int id) {
			if (id == 0) {
				DialogUtils.DismissProgressDialog();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					// "0" means the detail loaded and "6" means no such event; any other code only
					// dismisses the progress dialog.
					if ("0".equals(res.getResult())) {
						// A different id marks a visitor: the organizer card is shown, the join
						// bar appears unless joined is "1", and the title, address and date views
						// are disabled.
						if (!res.getData()[0].user_id.trim().equals(MyApplication.getInstance().getUser_id().trim())) {
							isMyHuodong = false;
							lxrLayout.setVisibility(View.VISIBLE);
							//已参加则隐藏参加活动按钮
							if("1".equals(res.getData()[0].joined)){
								bottombar_huodong_layout.setVisibility(View.GONE);
							}else{
								bottombar_huodong_layout.setVisibility(View.VISIBLE);
							}
							show_member.setVisibility(View.VISIBLE);
							title.setEnabled(false);
							address.setEnabled(false);
							date.setEnabled(false);
						} else {
							isMyHuodong = true;
							lxrLayout.setVisibility(View.GONE);
							bottombar_huodong_layout.setVisibility(View.GONE);
							show_member.setVisibility(View.VISIBLE);
							title.setEnabled(true);
							content.setEnabled(true);
							address.setEnabled(true);
							setTopRightButtonText("编辑");
						}
						setTitleString(res.getData()[0].title);
						title.setText(res.getData()[0].title);
						if (!Tool.isEmpty(res.getData()[0].content)) {
							content.setText(res.getData()[0].content);
							// Text longer than six lines is cut to six with an ellipsis, and the
							// extend link toggles it. The toggle checks the current max: 6 grows
							// to 30 lines and changes the label to collapse, and anything else
							// shrinks back to 6.
							if (content.getLineCount() > 6) {
								content.setMaxLines(6);
								content.setEllipsize(TextUtils.TruncateAt.END);
								extend.setVisibility(View.VISIBLE);
							    extend.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										if(content.getMaxLines()==6){
											content.setMaxLines(30);
											content.setEllipsize(null);
											extend.setText("收起");
										}else{
											content.setMaxLines(6);
											content.setEllipsize(TextUtils.TruncateAt.END);
											extend.setText("展开");
										}
										
									}
								});
							}else{
								extend.setVisibility(View.GONE);
							}
						}
						
						// The member count is the length of member_images, or 0 when it is null;
						// three entries give personnum formatted with 3.
						tv_membercount_huodong.setText(getString(R.string.personnum,
								res.getData()[0].member_images == null ? 0 : res.getData()[0].member_images.length));
						// The old avatars are cleared only when the new list is non-empty, before
						// one view per member is added in server order.
						if(res.getData()[0].member_images!=null&&res.getData()[0].member_images.length>0){
							member_user_huodong.removeAllViews();
							for (int i = 0; i < res.getData()[0].member_images.length; i++) {
								// Members with an image URL get a picture; the others get a text
								// avatar showing the first character of their name.
								if(res.getData()[0].member_images[i].image_url!=null){
									addImageView(res.getData()[0].member_images[i].image_url);
								}else{
									addTextView(res.getData()[0].member_images[i].name);
								}
							}
						}
						address.setText(res.getData()[0].address);
						date.setText(res.getData()[0].date);
						time.setText(res.getData()[0].time);
						Log.i("MyLog", "res.getData()[0].date:" + res.getData()[0].date + "  res.getData()[0].time:" + res.getData()[0].time);
						// Joins date and time with a space and parses the result as yyyy-MM-dd
						// HH:mm. If that moment has passed, the ended banner is shown and the join
						// bar is hidden, which overrides the joined check above. Text that cannot
						// be parsed leaves both views as they were.
						String d2str = res.getData()[0].date + " " + res.getData()[0].time;
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						try {
							Date d1 = new Date();
							Date d2 = df.parse(d2str);
							if (d1.getTime() > d2.getTime()) {
								isoverLayout.setVisibility(View.VISIBLE);
								bottombar_huodong_layout.setVisibility(View.GONE);
							} else {
								isoverLayout.setVisibility(View.GONE);
							}

						} catch (ParseException e) {
							e.printStackTrace();
						}
						// 分享人头像
						if (!Tool.isEmpty(res.getData()[0].image_url)) {
							avatar.setVisibility(View.VISIBLE);
							huodong_avatar_txt.setVisibility(View.GONE);
							ImageLoader.getInstance().displayImage(res.getData()[0].image_url, avatar);
						} else {
							avatar.setVisibility(View.GONE);
							huodong_avatar_txt.setVisibility(View.VISIBLE);
							if (res.getData()[0].user_name != null) {
								if (res.getData()[0].user_name.length() > 1) {
									huodong_avatar_txt.setText(res.getData()[0].user_name.substring(0, 1));
								} else {
									huodong_avatar_txt.setText(res.getData()[0].user_name);
								}
							}
						}
						// 分享人名字
						myname_txt.setText(res.getData()[0].user_name);
						// Copies the title of the first industry whose id equals industry_id; with
						// no match the text is left unchanged, and an empty industry_id hides the
						// view.
						if (!Tool.isEmpty(res.getData()[0].industry_id)) {
							for (int i = 0; i < IndustryData.size(); i++) {
								if (res.getData()[0].industry_id.equals(IndustryData.get(i).id)) {
									simplehy_txt.setText(IndustryData.get(i).title);
									break;
								}
							}
						}else{
							simplehy_txt.setVisibility(View.GONE);
						}
						if (!Tool.isEmpty(res.getData()[0].company)) {
							mycompany_txt.setText(res.getData()[0].company);
						} else {
							mycompany_txt.setText("");
						}
						if (!Tool.isEmpty(res.getData()[0].job)) {
							my_job.setText(res.getData()[0].job);
						} else {
							my_job.setText("");
						}
						// A non-empty organization name becomes a tappable label that opens
						// AboutCommunityActivity with coc_id.
						String	Coc_name=res.getData()[0].coc_name;
						if (Tool.isEmpty(Coc_name)) {
							IVshanghui.setVisibility(View.GONE);
						} else {
							IVshanghui.setVisibility(View.VISIBLE);
							IVshanghui.setText(Coc_name);
							IVshanghui.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intentSH = new Intent(MyHuodongDetaile.this, AboutCommunityActivity.class);
									intentSH.putExtra("community_id", res.getData()[0].coc_id);
									startActivity(intentSH);
								}
							});
						}

						// Both branches install the same adapter and listener and differ only in
						// the indicator's point count: the number of images, or 0.
						if (!Tool.isEmpty(res.getData()[0].images)) {
							ViewPagerAdapter adapter = new ViewPagerAdapter(res);
							mViewPager.setAdapter(adapter);
							mViewPager.setOnPageChangeListener(new MyPageChangeListener());
							mViewPager.setCurrentItem(0);
							indicatorView.setPointCount(MyHuodongDetaile.this, res.getData()[0].images.length);
						} else {
							ViewPagerAdapter adapter = new ViewPagerAdapter(res);
							mViewPager.setAdapter(adapter);
							mViewPager.setOnPageChangeListener(new MyPageChangeListener());
							mViewPager.setCurrentItem(0);
							indicatorView.setPointCount(MyHuodongDetaile.this, 0);
						}
					} else if ("6".equals(res.getResult())) {
						Toast.makeText(MyHuodongDetaile.this, "没有该活动的信息", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (id == 1) {
				// "0" shows a confirmation dialog for 3 * 1000 ms, "19" shows already joined and
				// "20" shows joined; any other code or a parse failure shows the failure warning.
				OneResult oneResult = new OneResult();
				try {
					oneResult = JsonDataGetApi.getObject(String.valueOf(result), oneResult);
					if ("0".equals(oneResult.getResult())) {
						new TextAlartDialog(MyHuodongDetaile.this, getString(R.string.sendmessageok), 3 * 1000).show();
					} else if ("19".equals(oneResult.getResult())) {
						Toast.makeText(MyHuodongDetaile.this, getString(R.string.already_attend), Toast.LENGTH_SHORT).show();
					} else if ("20".equals(oneResult.getResult())) {
						Toast.makeText(MyHuodongDetaile.this, getString(R.string.attend_success), Toast.LENGTH_SHORT).show();
					} else {
						ToastUtil.showToastWaring(MyHuodongDetaile.this, getString(R.string.sendfile));
					}
				} catch (Exception e) {
					ToastUtil.showToastWaring(MyHuodongDetaile.this, getString(R.string.sendfile));
					e.printStackTrace();
				}
			}
		}

		public void onCancelled(int id) {
		}
	};
	/**
	 * 设置头像
	 * 
	 * @param urlPath
	 */
	private void addImageView(String urlPath) {
		// Builds a 45dp square with a 10px right margin. The scale type is set twice, and the
		// later FIT_XY is the one in effect.
		ImageView mImageView = new ImageView(this);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActivityUtil.dip2px(this,45), ActivityUtil.dip2px(this,45));
		params.rightMargin = 10;
		mImageView.setLayoutParams(params);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(urlPath,mImageView);
		member_user_huodong.addView(mImageView);
		
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("activity_id", getIntent().getStringExtra("id"));
				intent.putExtra("hd_type", "huodong");
				intent.setClass(MyHuodongDetaile.this, ManageMemberActivity.class);
				// Both member views open the member list for this event with request code 13.
				startActivityForResult(intent, 13);
			}
		});
		
	}
	/**
	 * 设置文字头像
	 * 
	 * @param nickName 名字
	 */
	private void addTextView(String nickName){
		// A text avatar of the same size as addImageView's images, showing the first character of
		// nickName; a null name leaves it blank.
		TextView mTextView = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActivityUtil.dip2px(this,45), ActivityUtil.dip2px(this,45));
		params.rightMargin = 10;
		mTextView.setLayoutParams(params);
		mTextView.setTextSize(15);
		mTextView.setTextColor(getResources().getColor(R.color.txt_gray1));
		mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_iew));
		mTextView.setGravity(Gravity.CENTER);
		if (nickName != null) {
			if (nickName.length() > 1) {
				mTextView.setText(nickName.substring(0, 1));
			} else {
				mTextView.setText(nickName);
			}
		}
		member_user_huodong.addView(mTextView);
		mTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("activity_id", getIntent().getStringExtra("id"));
				intent.putExtra("hd_type", "huodong");
				intent.setClass(MyHuodongDetaile.this, ManageMemberActivity.class);
				startActivityForResult(intent, 13);
			}
		});
	}
	/**
	 * 继承ViewPager的Adapter，获得所有View的方法。
	 */
	class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Holds the whole detail reply; the pages read data.data[0].images.
		 */
		public ActivitDetail data;

		public ViewPagerAdapter(ActivitDetail aboutData) {
			this.data = aboutData;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view = new ImageView(MyHuodongDetaile.this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(data.data[0].images[position].image_url, view);
			container.addView(view);
			final String[] imageUrls = new String[data.data[0].images.length];
			for (int i = 0; i < data.data[0].images.length; i++) {
				imageUrls[i] = data.data[0].images[i].original_image_url;
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imageBrower(position, imageUrls);
				}

			});

			return view;
		}

		@Override
		public int getCount() {
			// Returns 0 when images is null, so an event without images shows an empty pager.
			return data.data[0].images == null ? 0 : data.data[0].images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator dot in step with the page shown.
			indicatorView.setSelectedPosition(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	@Override
	protected void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		getApplicationContext().startActivity(intent);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_huodongdetaile;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

		// Only the organizer opens the editor, which receives this event's id as activity_id.
		if (isMyHuodong) {
			Intent intent = new Intent();
			intent.putExtra("activity_id", getIntent().getStringExtra("id"));
			Log.i("MyLog", "activity_id::::" + getIntent().getStringExtra("id"));
			intent.setClass(MyHuodongDetaile.this, ActivityEditActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void VoiceButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		// After the share event, the first Back press shows the share dialog titled with the event
		// title instead of closing; the next one closes the screen.
		if (isNeedShowShare) {
			// after an edit, Back first offers to share the activity
			isNeedShowShare = false;
			ShareDialogFragment share = new ShareDialogFragment();
			share.setFlag(1);
			share.setTitle(title.getText().toString());
			share.show(getSupportFragmentManager(), "");
		} else {
			finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false means long clicks are not consumed.
		return false;
	}

	public static String EVENTBUS_SHOW_SHARE = "eventbus_show_share";

	/**
	 * Receives posted String events. The share string sets the flag and removes the sticky copy so
	 * that later sticky registrations do not see it again; any other string is ignored.
	 */
	public void onEvent(String event) {
		Log.d("onEvent:" + event);
		if (event.equals(EVENTBUS_SHOW_SHARE)) {
			isNeedShowShare = true;

			EventBus.getDefault().removeStickyEvent(EVENTBUS_SHOW_SHARE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so edits made in the editor appear when the user returns.
		exeRequest(0, null, interactive);

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
