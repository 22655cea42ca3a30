/*
 * Shows one user's profile card and details, opened with a "friend_id" extra, and lets the viewer
 * chat with them, add or delete them as a friend, report them, open their product, website or
 * community, and copy fields by long press. init binds the views and issues three background
 * requests, 2 (community check), 0 (detail) and 3 (friendship), all through the single interactive
 * callback, whose onPostExecute branches on the request code. Request 2 sets pageCount, request 0
 * fills the fields and then calls setPagerData to build the card pager from detail, and request 3
 * sets friendship, which decides the top-right menu and the add-friend button. The pager's
 * indicator dots take whatever pageCount holds when request 0's result is handled, so that result
 * should come after request 2's.
 */
package com.mobile.tcsm.ui.addressbook;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.ui.addressbook.sortlistview.NewAddressBookFragment;
import com.mobile.tcsm.MyWebViewActivity;
import com.mobile.tcsm.dialog.EditTextDialog;
import com.mobile.tcsm.dialog.TextAlartDialog;
import com.mobile.tcsm.jsonbean.FriendShipCheck;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.MyJoinCommunity;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.PersonDetailData;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.businessmess.ChitchatActivity;
import com.mobile.tcsm.ui.businessmess.ImagePagerActivity;
import com.mobile.tcsm.ui.find.ProductDetailActivity;
import com.mobile.tcsm.ui.my.MyProductActivity;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.mobile.tcsm.utils.StringUtils;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.IndicatorView;
import com.mobile.tcsm.view.PopupOperation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProsonInfoActivity extends BaseActivity implements OnLongClickListener {
	private PopupOperation popupOperation;
	private ImageView product_img;
	private TextView product_desc, job_text, company_address_text,company_website_text;
	private TextView company_text, name_text, gender_text, birthday_text,
			phone, email, hobby, homecity, location,qianming_text,industry_txt;
	private RelativeLayout company_website_rel,company_rel,company_address_rel,rl_business_name;
	private RelativeLayout	Industry,Department,hobby_rel,phone_rel,email_rel,name_rel;
	private ArrayList<Industry> IndustryData;
	private Button btnchat;
	/**
	 * Id of the profile being shown; it is compared with the logged-in user id to tell the
	 * viewer's own profile from someone else's, and a missing extra makes those equals calls throw
	 * NullPointerException.
	 */
	private String friend_id;
	/**
	 * Verification text typed in the add-friend dialog; it is stored here because request 4 reads
	 * it later on the background thread.
	 */
	private String message;
	private TextView business_job_text;
	private TextView business_name_text;
	protected MyJoinCommunity.Data.MyCommunity Communities[];
	private IndicatorView indicatorView;
	private ViewPager viewPager;
	/**
	 * Number of pager cards: one plus the number of joined communities, or 1 when the check finds
	 * none or fails; it is 0 until request 2 returns.
	 */
	public int pageCount ;
	/**
	 * Id taken from the loaded detail and sent as "reported_user_id" by the report menu, so it is
	 * null until request 0 succeeds.
	 */
	protected String user_id ;
	protected String product_id ;
	private Button addfiend;
	private TextView tv_xu;
	private LinearLayout person_info;
	/**
	 * Forwarded to AboutCommunityActivity; it stays empty unless the detail response carries a
	 * membership value.
	 */
	private String membership = "";
	private TextView wsd_txt;
	@Override
	public void init() {
		// Every later request sends this id, and request 2 sends it in place of the viewer's own
		// id.
		friend_id = getIntent().getStringExtra("friend_id");
		initViewpager();
		// A missing or unreadable asset is only logged, which leaves IndustryData null;
		// findIndustryById then falls back to "--".
		try {
			IndustryData = MyXmlSerializer.readXml(ProsonInfoActivity.this,
					ProsonInfoActivity.this.getResources().getAssets()
							.open("tradesimple.xml"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		wsd_txt = (TextView)findViewById(R.id.wsd_txt);
		business_name_text = (TextView)findViewById(R.id.business_name_text);
		business_job_text = (TextView)findViewById(R.id.business_job_text);
		tv_xu = (TextView)findViewById(R.id.tv_xu);
		company_rel = (RelativeLayout)findViewById(R.id.company_rel);
		rl_business_name = (RelativeLayout)findViewById(R.id.rl_business_name);
		// Does nothing until request 0 has set detail with a business name; the detail's
		// business_id is sent as "community_id".
		rl_business_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detail != null && detail.business_name != null) {
					Intent intent = new Intent();
					intent.putExtra("community_id", detail.business_id);
					intent.putExtra("membership", membership);
					intent.setClass(ProsonInfoActivity.this, AboutCommunityActivity.class);
					startActivity(intent);
				}
			}
		});
		company_text = (TextView) findViewById(R.id.company_text);
		industry_txt = (TextView) findViewById(R.id.Industry_txt);
		product_img = (ImageView) findViewById(R.id.product_img);
		product_desc = (TextView) findViewById(R.id.product_desc);
		job_text = (TextView) findViewById(R.id.job_text);
		company_address_text = (TextView) findViewById(R.id.company_address_text);
		company_website_text = (TextView) findViewById(R.id.company_website_text);
		name_text = (TextView) findViewById(R.id.name_text);
		gender_text = (TextView) findViewById(R.id.genter_text);
		qianming_text = (TextView) findViewById(R.id.qianming_text);
		birthday_text = (TextView) findViewById(R.id.birthday_text);
		phone = (TextView) findViewById(R.id.phone);
		email = (TextView) findViewById(R.id.email);
		hobby = (TextView) findViewById(R.id.hobby);
		homecity = (TextView) findViewById(R.id.homecity);
		location = (TextView) findViewById(R.id.location);
		company_website_rel = (RelativeLayout)findViewById(R.id.company_website_rel);
		company_rel = (RelativeLayout)findViewById(R.id.company_rel);
		company_address_rel = (RelativeLayout)findViewById(R.id.company_address_rel);
		Industry = (RelativeLayout)findViewById(R.id.Industry);
		Department = (RelativeLayout)findViewById(R.id.Department);
		hobby_rel = (RelativeLayout)findViewById(R.id.hobby_rel);
		phone_rel = (RelativeLayout)findViewById(R.id.phone_rel);
		email_rel = (RelativeLayout)findViewById(R.id.email_rel);
		name_rel = (RelativeLayout)findViewById(R.id.name_rel);
		// All nine rows share onLongClick below, which picks the text to copy by the row's view
		// id.
		company_website_rel.setOnLongClickListener(this);
		company_rel.setOnLongClickListener(this);
		company_address_rel.setOnLongClickListener(this);
		Industry.setOnLongClickListener(this);
		Department.setOnLongClickListener(this);
		hobby_rel.setOnLongClickListener(this);
		phone_rel.setOnLongClickListener(this);
		email_rel.setOnLongClickListener(this);
		name_rel.setOnLongClickListener(this);
		// Passes whatever text the website row currently shows, which is empty until request 0
		// fills it.
		company_website_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProsonInfoActivity.this, MyWebViewActivity.class);
				intent.putExtra("URL", company_website_text.getText());
				startActivity(intent);
			}
		});
		phone_rel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);   
				 Uri data =Uri.parse("tel:"+phone.getText().toString());   
				 intent.setData(data);   
				 startActivity(intent);
			}
		});
		// Nothing happens while product_id is empty, meaning before the detail loads or when the
		// user has no product. On one's own profile it opens MyProductActivity, otherwise
		// ProductDetailActivity.
		findViewById(R.id.Product).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!Tool.isEmpty(product_id)) {
					Intent intent ;
					if (friend_id.equals(MyApplication.getInstance().getUser_id())) {
						intent = new Intent(ProsonInfoActivity.this, MyProductActivity.class);
						intent.putExtra("product_id", product_id);
					} else {
						intent = new Intent(ProsonInfoActivity.this, ProductDetailActivity.class);
						intent.putExtra("product_id", product_id);	
					}
					startActivity(intent);
				}
			}
		});
		initPopupMenu();
		// The top-right "更多" opens the report menu, for a friend with deleting beside it.
		if (friend_id.equals(MyApplication.getInstance().getUser_id())) {
			hideTopRightButton();
		} else {
			setTopRightButtonText("更多");
		}

		btnchat = (Button) findViewById(R.id.btnchat);
		// Opens a personal chat keyed by friend_id. The button is made visible only by request 0,
		// and only when the detail reports friendship "1".
		btnchat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("user_id", friend_id);
				if (detail != null) {
					intent.putExtra("name", detail.name);
				}
				intent.putExtra("friend_image_url", detail.image_url);
				intent.putExtra("message_type", ChitchatActivity.CHATTYPE_PERSONAL);
				intent.setClass(ProsonInfoActivity.this, ChitchatActivity.class);
				startActivity(intent);
			}
		});
		addfiend = (Button)findViewById(R.id.addfriend);
		
		// On confirm, the typed text goes into message before request 4 is issued, so the
		// background step sends this text.
		addfiend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new EditTextDialog(ProsonInfoActivity.this, "添加好友", "",
						"请输入验证消息", "取消", "确定",
						new EditTextDialog.CallBackListener() {

							@Override
							public void RightBtnOnClick(String result) {
								message = result;
								DialogUtils.startProgressDialog(ProsonInfoActivity.this);
								exeRequest(4, null, interactive);
							}
						}).show();
				
			}
		});
		
		// A tap on this inherited layout hides it.
		mRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRelativeLayout.setVisibility(View.GONE);
			}
		});
		// Request 0's result closes this progress dialog; requests 2 and 3 never touch it.
		DialogUtils.startProgressDialog(this);
		person_info = (LinearLayout)findViewById(R.id.person_info_personal);
		// Issued in the order 2, 0, 3, so pageCount can be set before request 0 builds the pager
		// from it.
		exeRequest(2, null, interactive);
		exeRequest(0, null, interactive);
		exeRequest(3, null, interactive);
	}
	private void initViewpager() {
		indicatorView = (IndicatorView) findViewById(R.id.indicatView);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}
	/**
	 * Builds the profile card pager after detail is set. The indicator gets its dot count from
	 * pageCount now, while the adapter reads pageCount each time getCount is called.
	 */
	private void setPagerData() {
		Log.v("hl","pageCount = " + pageCount);
		indicatorView.setPointCount(ProsonInfoActivity.this, pageCount);
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Keeps the highlighted indicator dot in step with the visible page.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				indicatorView.setSelectedPosition(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Each page inflates the same card from detail, whatever its position, so it needs request 0
	 * to have set detail first.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(ProsonInfoActivity.this).inflate(R.layout.item_info_personcard, null);
			final String[] single_imageString;
			single_imageString = new String[1];
			ImageView avatar = (ImageView) view.findViewById(R.id.avatar_img);
			TextView avatar_txt = (TextView) view.findViewById(R.id.avatar_img_txt);
			avatar.setScaleType(ScaleType.CENTER_CROP);
			ImageView mysex_img = (ImageView)view.findViewById(R.id.mysex_img);
			RelativeLayout person_company_layout = (RelativeLayout)view.findViewById(R.id.person_company_layout);
			// With no avatar URL, the first character of the name is shown in place of the image;
			// for example "Li" shows "L". An empty or null name leaves the text unset.
			if(Tool.isEmpty(detail.image_url)){
				avatar.setVisibility(View.GONE);
				avatar_txt.setVisibility(View.VISIBLE);
				if(detail.name!=null && detail.name.length() > 0){
					if (StringUtils.isChinese(detail.name)) {
						avatar_txt.setText(detail.name.substring(0, 1));
					} else {
						avatar_txt.setText(detail.name.substring(0, 1));
					}
				}
			}else{
				avatar.setVisibility(View.VISIBLE);
				avatar_txt.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(detail.image_url,
						avatar);
			}
			// Tapping the avatar opens the full-size image as a one-element array at index 0.
			single_imageString[0] = detail.original_image_url;
			avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageBrower(0, single_imageString);
				}
			});
			Log.v("hl","detail.gender=" + detail.gender);
			// Only the two gender values checked here get an icon; any other value, null included,
			// hides it.
			if("男".equals(detail.gender)){
				mysex_img.setImageResource(R.drawable.mysicon);
				mysex_img.setVisibility(View.VISIBLE);
			}else if("女".equals(detail.gender)){
				mysex_img.setImageResource(R.drawable.mysicon1);
				mysex_img.setVisibility(View.VISIBLE);
			}else {
				mysex_img.setVisibility(View.GONE);
			}
			TextView name = (TextView) view.findViewById(R.id.myname_txt);
			name.setText(detail.name);
			TextView companyname = (TextView)view.findViewById(R.id.mycompany_txt);
			person_company_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the company's community only when is_company_authenticated is "1", and
					// it uses detail.community_id rather than the business_id used by the business
					// row.
					if("1".equals(detail.is_company_authenticated)) {
						Intent intent = new Intent();
						intent.putExtra("community_id", detail.community_id);
						intent.setClass(ProsonInfoActivity.this, AboutCommunityActivity.class);
						startActivity(intent);
					}
					
				}
			});
			if(!Tool.isEmpty(detail.company)){
				companyname.setText(detail.company);
			}else{
				companyname.setText("");
			}
			TextView my_job = (TextView)view.findViewById(R.id.my_job);
			
			if(!Tool.isEmpty(detail.job)){
				my_job.setText(detail.job);
			}else{
				my_job.setText("");
			}
			
			
			TextView simplehy_txt = (TextView)view.findViewById(R.id.simplehy_txt);
			
			// The card resolves the industry from the asset table, while the detail list uses
			// getSupplyName_old on the application's table.
			if(!Tool.isEmpty(detail.company_industry_id)){
				simplehy_txt.setText(findIndustryById(detail.company_industry_id));
			}else{
				simplehy_txt.setVisibility(View.GONE);
			}
			container.addView(view);
			return view;
		
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key returned by instantiateItem is the inflated view itself, so a match is
			// a plain identity check.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

	}
	/**
	 * Linear scan of the asset industry table that returns the first title whose id matches. If
	 * the table is missing or empty, the id is empty, or no entry has that id, it returns "--";
	 * for example, an id not in the table shows "--".
	 */
	public String findIndustryById(String id) {
		if (!Tool.isEmpty(IndustryData) && !Tool.isEmpty(id)) {
			int size = IndustryData.size();
			for (int i = 0; i < size; i++) {
				if (id.equals(IndustryData.get(i).getId())) {
					return IndustryData.get(i).getTitle();
				}
			}
		}
		return "--";
	}
	/**
	 * Scans the application's city list. No break follows a match, so the last matching entry
	 * wins. It returns null when nothing matches, and string concatenation renders that null as
	 * the text "null". Any exception, such as an entry with a null id, is logged and ends the scan
	 * with whatever was found before it.
	 */
	private String getAreaName(String city_id) {
		String cityName = null;
		try {
			ArrayList<Industry> allData = MyApplication.getInstance().getAllcity();
			if (!Tool.isEmpty(allData) && !Tool.isEmpty(city_id)) {
				for (int i = 0; i < allData.size(); i++) {
					if (allData.get(i).getId().equals(city_id)) {
						cityName = allData.get(i).getTitle();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return cityName;
	}
	/**
	 * Same lookup as getAreaName but over getNewalllevel: the last match wins, the result is null
	 * if none matches, and exceptions are logged.
	 */
	private String getSupplyName_new(String Industry_id) {
		String supplyName = null;
		try {
			ArrayList<Industry> allData = MyApplication.getInstance().getNewalllevel();
			if (!Tool.isEmpty(allData) && !Tool.isEmpty(Industry_id)) {
				for (int i = 0; i < allData.size(); i++) {
					if (allData.get(i).getId().equals(Industry_id)) {
						supplyName = allData.get(i).getTitle();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return supplyName;
	}
	/**
	 * Same lookup over getAlllevel; it fills the industry row in request 0's handler.
	 */
	private String getSupplyName_old(String Industry_id) {
		String supplyName = null;
		try {
			ArrayList<Industry> allData = MyApplication.getInstance().getAlllevel();
			if (!Tool.isEmpty(allData) && !Tool.isEmpty(Industry_id)) {
				for (int i = 0; i < allData.size(); i++) {
					if (allData.get(i).getId().equals(Industry_id)) {
						supplyName = allData.get(i).getTitle();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return supplyName;
	}
	/**
	 * The report entry closes the popup and opens ReportActivity for user_id, which is null until
	 * the detail has loaded.
	 */
	private void initPopupMenu() {
		popupOperation = new PopupOperation(ProsonInfoActivity.this, 2);
		popupOperation.JubaoBtnClick(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupOperation.dismissPopupWindow();
				Intent intent = new Intent();
				intent.putExtra("reported_user_id", user_id);
				intent.setClass(ProsonInfoActivity.this, ReportActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_personinfo;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	protected void VoiceButtonClick() {
	}

	@Override
	protected void RightTopButtonClick() {
		if (!"1".equals(friendship)) {
			popupOperation.showMenuAtLocation(getTopRightButton());
			return;
		}
		new AlertDialog.Builder(this).setItems(new String[] { "删除好友", "举报" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					DialogUtils.startProgressDialog(ProsonInfoActivity.this);
					exeRequest(1, null, interactive);
				} else {
					popupOperation.showMenuAtLocation(getTopRightButton());
				}
			}
		}).show();
	}



	protected PersonDetailData.Detail detail;
	@Override
	protected void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Friendship flag from request 3, where "1" means already friends; it is null until that
	 * request succeeds.
	 */
	private String friendship;

	// Request codes: 0 friend detail, 1 delete from phone book, 2 community membership check,
	// 3 friendship check, 4 send friend invitation
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int requestcode) {

		}

		// Runs the blocking request for each code with its own parameter map and returns the raw
		// response. A code outside 0 to 4 sends nothing and returns null.
		@Override
		public Object doInBackground(Object param, int requestcode) {
			String result = null;
			Map<String, String> params = null;
			if (requestcode == 0) {
				params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				params.put("friend_id", friend_id);
				result = RequestDataManager.GetResultByParam(
						"/api/friend/getdetail", params);
				Log.i("MyLog", "URL_FRIENDGETDETAIL:::" + result);
				System.out.println("好友"+result);
			}  else if (requestcode == 1) {
				params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				params.put("friend_id", friend_id);
				result = RequestDataManager.GetResultByParam(
					"/api/phonebook/delete", params);
			} else if (requestcode == 2) {
				params = new HashMap<String, String>();
				// The community check is asked about the profile owner, not the viewer.
				params.put("user_id", friend_id);
				result = RequestDataManager.GetResultByParam(
						"/api/communitymember/check", params);
			} else if (requestcode == 3) {
				params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				params.put("friend_id", friend_id);
				result = RequestDataManager.GetResultByParam(
						"/api/friend/check", params);
			} else if (requestcode ==4){
				params = new HashMap<String, String>();
				params.put("sender_id", MyApplication.getInstance().getUser_id());
				params.put("receiver_id", friend_id);
				// Reads the message field set by the add-friend dialog just before request 4 was
				// issued.
				params.put("message", message);
				result = RequestDataManager.GetResultByParam(
						"/api/friendinvitation/add", params);
			}
			return result;
		}

		
		@Override
		public void onPostExecute(Object result, int requestcode) {
			if (requestcode == 0) {
				DialogUtils.DismissProgressDialog();

				PersonDetailData ud = new PersonDetailData();
				if (!Tool.isEmpty(result)) {
					try {
						ud = JsonDataGetApi.getObject(
								String.valueOf(result), ud);
						// Result "0" fills the screen and result "4" shows a toast and closes the
						// activity; any other result code is silently ignored.
						if ("0".equals(ud.getResult())) {
							if (!Tool.isEmpty(ud) && !Tool.isEmpty(ud.getData())) {
								// Only the first element of the data array is used.
								detail = ud.getData()[0];
								user_id = ud.getData()[0].user_id;
								if(ud.getData()[0].friendship.equals("1")){
									btnchat.setVisibility(View.VISIBLE);
								}
								setTitleString(detail.name);
								product_id = detail.product_id;
								if(detail.product_image_url != null && !"".equals(detail.product_image_url)) {
									product_img.setVisibility(View.VISIBLE);
									ImageLoader.getInstance().displayImage(detail.product_image_url, product_img);
								} else {
									product_img.setVisibility(View.GONE);
								}
								if(detail.business_name != null) {
									business_name_text.setText(detail.business_name);
								}
								if(detail.business_job != null) {
									business_job_text.setText(detail.business_job);
								}
								if(detail.membership != null) {
									membership = detail.membership;
								}
								wsd_txt.setText(detail.percentage+"%");
								company_text.setText(detail.company);
								name_text.setText(detail.name);
								gender_text.setText(detail.gender);
								birthday_text.setText(detail.birthday);
								qianming_text.setText(detail.sign);
								RelativeLayout phone_rel = (RelativeLayout)findViewById(R.id.phone_rel);
								// Phone and email rows are shown only when their visibility flag
								// is "1", and otherwise are hidden entirely.
								if("1".equals(detail.mobile_visibility)){
									phone.setText(detail.phone);
								}else{
									phone_rel.setVisibility(View.GONE);
								}
								RelativeLayout email_rel = (RelativeLayout)findViewById(R.id.email_rel);
								if("1".equals(detail.email_visibility)) {
									email.setText(detail.email);
								}else{
									email_rel.setVisibility(View.GONE);
								}
								tv_xu.setText(ud.getData()[0].demand_text);
								company_address_text.setText(ud.getData()[0].company_address);
								company_website_text.setText(ud.getData()[0].website);
								industry_txt.setText(getSupplyName_old(detail.company_industry_id));
								// Only the first hobby is shown. A null hobbies array throws here,
								// and the catch below then skips the remaining fields and
								// setPagerData.
								if (detail.hobbies.length>0) {
									hobby.setText(detail.hobbies[0].content);
								}else{
									hobby.setText("");
								}
								job_text.setText(detail.job);
								product_desc.setText(detail.product_name);
								location.setText(getAreaName(detail.city_id) + " "
										+ getAreaName(detail.district_id));
								homecity.setText(getAreaName(detail.hometown_city_id));
								// Called last, after detail is assigned, because the pager adapter
								// reads detail for every page.
								setPagerData();
							}
						} else if ("4".equals(ud.getResult())) {
							Toast.makeText(ProsonInfoActivity.this,
									R.string.errorcode_4, Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (requestcode == 1) {
				DialogUtils.DismissProgressDialog();
				OneResult res = new OneResult();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result),
							res);
					// A successful delete also removes the local contact rows for this friend_id
					// and sets NewAddressBookFragment.need_load before closing. A failure or
					// unparsable response only shows a toast.
					if ("0".equals(res.getResult())) {
						ToastUtil.showToastWaring(ProsonInfoActivity.this,
								getString(R.string.dosuccess));
						MyApplication.getInstance().getDb().deleteByWhere(MyContact.class, "friend_id=?", friend_id);
						NewAddressBookFragment.need_load = true;
						finish();
					} else {
						ToastUtil.showToastWaring(ProsonInfoActivity.this,
								getString(R.string.dofile));
					}
				} catch (Exception e) {
					ToastUtil.showToastWaring(ProsonInfoActivity.this,
							getString(R.string.dofile));
					e.printStackTrace();
				}
			} else if (requestcode == 2) {
				MyJoinCommunity jc = new MyJoinCommunity();
				try {
					jc = JsonDataGetApi.getObject(String.valueOf(result), jc);
					if (!Tool.isEmpty(jc)
							&& !Tool.isEmpty(jc.getData())
							&& !Tool.isEmpty(jc.getData()[0].getJoined())
							&& !"0".equals(jc.getData()[0].getJoined())) {
						// One card for the person plus one per community; for example, joined with
						// 2 communities gives pageCount 3.
						pageCount = jc.getData()[0].getCommunities().length+1;
						Communities = jc.getData()[0].getCommunities();
					} else {
						business_job_text= (TextView) findViewById(R.id.business_job_text);
						// Not joined, an empty response or a parse error all leave a single card
						// and hide the indicator.
						pageCount = 1;
						indicatorView.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					pageCount = 1;
					indicatorView.setVisibility(View.GONE);
					e.printStackTrace();
				}
			} else  if (requestcode == 3){
				FriendShipCheck check = new FriendShipCheck();
				if (result != null) {
					try {
						check = JsonDataGetApi.getObject(String.valueOf(result),	check);
						// Only result "0" sets friendship; anything else leaves it null, which the
						// menu treats as not a friend.
						if ("0".equals(check.getResult())) {
							friendship =check.getData()[0].friendship;
							System.out.println("好友关系"+friendship);
							System.out.println("好友id"+friend_id+"*"+MyApplication.getInstance().getUser_id());
							// Not a friend and viewing one's own profile shows the personal
							// section and hides add-friend; not a friend otherwise shows
							// add-friend; already friends hides it.
							if(!"1".equals(friendship)){
								if (friend_id.equals(MyApplication.getInstance().getUser_id())) {
									person_info.setVisibility(View.VISIBLE);
									addfiend.setVisibility(View.GONE);
								} else {
									addfiend.setVisibility(View.VISIBLE);
								}
							} else {
								addfiend.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (requestcode == 4) { 
				DialogUtils.DismissProgressDialog();
				OneResult res = new OneResult();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result),
							res);
					// Success shows a timed confirmation dialog (3000 is passed as its duration);
					// a failure or parse error shows a warning toast.
					if ("0".equals(res.getResult())) {
						new TextAlartDialog(ProsonInfoActivity.this,
								getString(R.string.sendmessageok), 3000).show();
					} else {
						ToastUtil.showToastWaring(ProsonInfoActivity.this,
								getString(R.string.sendfile));
					}
				} catch (Exception e) {
					ToastUtil.showToastWaring(ProsonInfoActivity.this,
							getString(R.string.sendfile));
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCancelled(int requestcode) {
		}

	};
	@Override
	public boolean onLongClick(View v) {
		String content="";
		switch (v.getId()) {
		case R.id.company_rel:
			content = company_text.getText().toString();
			break;
		case R.id.company_address_rel:
			content = company_address_text.getText().toString();
			break;
		case R.id.company_website_rel:
			content = company_website_text.getText().toString();
			break;
		case R.id.Industry:
			content = industry_txt.getText().toString();
			break;
		case R.id.Department:
			content = job_text.getText().toString();
			break;
		case R.id.name_rel:
			content = name_text.getText().toString();
			break;
		case R.id.hobby_rel:
			content = hobby.getText().toString();
			break;
		case R.id.phone_rel:
			content = phone.getText().toString();
			break;
		case R.id.email_rel:
			content = email.getText().toString();
			break;
		default:
			break;
		}
		if(!"".equals(content)){
			 ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);   
			 cm.setText(content); 
			 Toast.makeText(this, "内容已经复制到剪切板", Toast.LENGTH_SHORT).show();
		}
		// Returning true consumes the long press, so the website and phone rows do not also run
		// their click handlers.
		return true;
	}
}
