/*
 * Runs the screen for creating an activity post. The user enters a theme, description, place,
 * date, time, sharing flags, invitees and pictures counted out of 8, then taps save. Each edit is
 * copied into the static bundle and into fields of the application object, so updateImgData can
 * rebuild the draft when init runs again. Saving goes through the Interactive callback as a chain
 * of requests: id 1 uploads the pictures and on success starts id 2, which saves the post. If
 * invitees were chosen, id 2's success starts id 3. bitmapList and imgfile line up index for
 * index, and bitmapList has one extra trailing "-1" entry.
 */
package com.mobile.tcsm.ui.publish;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.MyLinearLayout;
import com.mobile.tcsm.adapter.GridImageAdapter;
import com.mobile.tcsm.common.Constants;
import com.mobile.tcsm.dialog.MorePopWindow;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.Pictures;
import com.mobile.tcsm.jsonbean.PublishActivityResult;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.addressbook.SelectActivityMemberActivity;
import com.mobile.tcsm.ui.my.MyHuodongLocationActivity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ImgUtil;
import com.mobile.tcsm.utils.JsonParser;
import com.mobile.tcsm.utils.SoftInputMethodUtil;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.MyGridView;
import com.mobile.tcsm.view.WiperSwitch;
import com.elrario.chat.activity.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Handles view clicks, changes of the open switch and taps on grid cells. Results from the screens
 * it starts come back to onActivityResult, keyed by request codes 1, 100, 8888 and the two image
 * codes.
 */
public class Publish_HuoDActivity extends BaseActivity implements View.OnClickListener, WiperSwitch.OnChangedListener,
		AdapterView.OnItemClickListener {

	/**
	 * These three statics are read once in onResume, which copies the ids into city_id and
	 * district_id and then sets all three back to null.
	 */
	public static String selectActivityPosition = null;
	public static String pubActivitycityId = null;
	public static String pubActivitydistrictId = null;
	/**
	 * Holds the draft under the keys theme, info, city_id, district_id, address, longitude,
	 * latitude, date, time, is_shared, is_open and memberid. After each change it is assigned to
	 * MyApplication's bundle so the draft outlives this instance.
	 */
	public static Bundle bundle = null;

	private EditText name, position;
	private Button voice_btn, save;
	private TextView info, invite, showdate, showtime, hd_person, bitmapNum;
	private ImageView check;
	private WiperSwitch hd_isopen;
	private boolean hasSDCard;
	/**
	 * Sent to the server as the strings "1" or "0"; both start at "1".
	 */
	private String is_open = "1";
	private String is_shared = "1";

	private MorePopWindow morePopWindow;
	private GridImageAdapter adapter;
	/**
	 * Display paths for the grid. init adds the "-1" entry last, and new paths are inserted at
	 * size() - 1 so that entry stays at the end. A list of size 9 therefore holds 8 pictures.
	 */
	private ArrayList<String> bitmapList = new ArrayList<String>();
	private MyGridView gv = null;
	/**
	 * Files to upload. Each file sits at the same index as its path in bitmapList, which lets the
	 * delete callback remove the same position from both lists.
	 */
	private ArrayList<File> imgfile = new ArrayList<File>();
	private boolean isupload = true;
	public final static int REQUEST_CODE_IMAGE_LOCAL = 0x0B;
	public final static int REQUEST_CODE_IMAGE_CAMERA = 0x0C;
	private String title;
	private String content;
	private String city_id;
	private String district_id;
	private String address;
	private String date;
	private String time;
	private String longitude;
	private String latitude;
	private int UploadSuccessImg = 0;
	/**
	 * Comma-joined ids returned by the upload request. When set, the save request sends them as
	 * image_ids.
	 */
	private String image_id = null;
	/**
	 * memberid is a comma-separated list returned by the member picker. activity_id is filled from
	 * the save response and then used by the invitation request.
	 */
	private String memberid = null, activity_id;

	private static String TAG = "IatDemo";
	private RecognizerDialog iatDialog;// 语音识别接口
	private Toast mToast;
	/**
	 * Track which of the two text fields has focus, so the voice bar is hidden only when neither
	 * of them does.
	 */
	private boolean positionForcus = false;
	private boolean nameForcus = false;

	/**
	 * Snapshot of the current date and time taken by datepick. The pickers reject any choice
	 * earlier than this snapshot.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int currentHours;
	private int currentMinutes;
	/**
	 * Path the camera was told to write to. It is also stored in MyApplication so updateImgData
	 * can pick up the photo in a later pass.
	 */
	private String imgDir = null;
	/**
	 * When isUpdate is true, the next picture replaces the entry at updatePosition instead of
	 * being added at the end.
	 */
	private boolean isUpdate = false;
	private int updatePosition = -1;
	/**标记是否显示的有今天*/
	private boolean isToday;
	/**标记在今天是否选的是不可以的时间*/
	private boolean isBefore;
	
	/**
	 * Last accepted date and time, used as the starting values of the date and time dialogs. Month
	 * is zero-based, as in Calendar.
	 */
	private int year, month, day, hours, miniuts;

	private RelativeLayout baidumap;
	private ImageView gps_info_right_arrow;
	private LinearLayout showdate_rel,showtime_rel;
	private MyLinearLayout my_linear_layout;
	
	/**
	 * Toggle states flipped by each tap; they start false. They decide the values of is_open and
	 * is_shared.
	 */
	private boolean isAutoOpen;
	private boolean isAutoShare;
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity hides the keyboard for both text fields. Returning
		// true consumes every touch event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SoftInputMethodUtil.hideSoftKeyboard(getApplicationContext(), name);
			SoftInputMethodUtil.hideSoftKeyboard(getApplicationContext(), position);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent in1;
		DatePickerDialog dpd;
		TimePickerDialog tpd;
		switch (v.getId()) {
		// The theme, description, date and time must be non-blank, checked in that order. The
		// first empty one shows a toast and stops the save. The address is not checked.
		case R.id.hd_save:
			if (name.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入活动主题", Toast.LENGTH_SHORT).show();
				return;
			}
			if (info.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入活动内容", Toast.LENGTH_SHORT).show();
				return;
			}
			if (showdate.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请选择活动日期", Toast.LENGTH_SHORT).show();
				return;
			}
			if (showtime.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请选择活动时间", Toast.LENGTH_SHORT).show();
				return;
			}
			// The progress dialog is dismissed in onPostExecute on the success path and on each
			// failure path.
			DialogUtils.startProgressDialog(this);
			image_id = null;
			// With pictures, the upload (id 1) runs first and chains the save. With none, the save
			// (id 2) runs directly.
			if (imgfile != null && imgfile.size() > 0) {
				exeRequest(1, null, interactive);
			} else {
				exeRequest(2, null, interactive);
			}
			// This toast appears right after the request starts, not when it finishes.
			if (is_open.equals("1"))
				Toast.makeText(this, "您的活动将被展示到商圈", Toast.LENGTH_SHORT).show();
			break;
		case R.id.hdinfo_rel:
		case R.id.hd_info:
			// Opens the description editor with the current text. The edited text comes back under
			// request code 100.
			in1 = new Intent(this, ProductDescriptionActivity.class);
			in1.putExtra("flag", 3);
			in1.putExtra("msg", info.getText().toString());
			startActivityForResult(in1, 100);
			break;
		case R.id.baidumap:
			// Both the map row and its arrow open the location picker with the current address.
			// The result comes back under 8888.
			Intent location_intent = new Intent(this,MyHuodongLocationActivity.class);
			location_intent.putExtra("huodong_location", position.getText().toString());
			startActivityForResult(location_intent,8888);
			break;
		case R.id.gps_info_right_arrow:
			Intent location_intent2 = new Intent(this,MyHuodongLocationActivity.class);
			location_intent2.putExtra("huodong_location", position.getText().toString());
			startActivityForResult(location_intent2,8888);
			break;
		case R.id.showdate:
			/**
			 * 显示日期对话框
			 */
			dpd = new DatePickerDialog(this, Datelistener, year, month, day);
			dpd.show();
			break;
		case R.id.showtime:
			/**
			 * 显示时间对话框
			 */
			tpd = new TimePickerDialog(this, Timelistener, hours, miniuts, true);
			tpd.show();
			break;
		case R.id.hd_ishared:
			// If isAutoShare is false, the tap sets sharing to "1" with the checked icon;
			// otherwise it sets "0". The flag then flips, and the value is stored in the draft
			// bundle.
			if (!isAutoShare) {
				check.setImageResource(R.drawable.checkon);
				is_shared = "1";
			} else {
				check.setImageResource(R.drawable.check);
				is_shared = "0";
			}
			isAutoShare = !isAutoShare;
			bundle.putString("is_shared", is_shared);
			MyApplication.getInstance().bundle = bundle;
			break;
		case R.id.hd_invite:
			// Passes the current memberid and activity_id to the member picker. The chosen ids
			// come back under request code 1.
			Intent intent = new Intent(this, SelectActivityMemberActivity.class);
			intent.putExtra("groupName", "选择好友");
			intent.putExtra("memberid", memberid);
			intent.putExtra("activity_id", activity_id);
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				memberid = data.getStringExtra("memberid");
				if (memberid != null && !memberid.equals("")) {
					// The count shown is the number of comma-separated ids; for example "12,40,7"
					// shows "3人".
					hd_person.setText(memberid.split(",").length + "人");
					bundle.putString("memberid", memberid);
					MyApplication.getInstance().bundle = bundle;
				}
			}
			break;
		case REQUEST_CODE_IMAGE_LOCAL: {
			if (resultCode == RESULT_OK && data != null) {
				// Paths of the chosen pictures arrive under "intent_selected_picture". Each one is
				// decoded, compressed, added to imgfile through SavaBitMap and then to bitmapList.
				Bundle bundleSelect = data.getExtras();
				if (bundleSelect != null) {
					ArrayList<String> picstring = bundleSelect
							.getStringArrayList("intent_selected_picture");
					if (picstring == null) {
						break;
					}
					for (int i = 0; i < picstring.size(); i++) {
						Bitmap bitmap = ImgUtil
								.GetBitmapfromSD(picstring.get(i));
						String path = ImgUtil.compressImage(bitmap, new File(
								picstring.get(i)));
						// Only the first picked picture may replace the tapped cell when isUpdate
						// is true. Every other picture is appended. This matches the larger limit
						// that OpenXCBtnClick grants in update mode.
						if (i == 0) {
							SavaBitMap(path, isUpdate);
						} else {
							SavaBitMap(path, false);
						}

						if (path != null) {
							if(i == 0 && isUpdate){
								bitmapList.remove(updatePosition);
								bitmapList.add(updatePosition, path);
							}else{
								// Inserting at size() - 1 puts the path in front of the trailing
								// "-1" entry. For example, ["a","-1"] becomes ["a","b","-1"].
								bitmapList.add(bitmapList.size() - 1, path);
							}
							adapter.notifyDataSetChanged();
							// size() - 1 leaves out the trailing entry, so a list of 4 shows
							// "3/8".
							bitmapNum.setText((bitmapList.size() - 1)
									+ "/8");
							MyApplication.getInstance().imgFiles = imgfile;
							MyApplication.getInstance().listBitmap = bitmapList;
							// A size of 9 means 8 pictures plus the trailing entry, so the
							// picture-source popup is closed if it is still showing.
							if (bitmapList.size() == 9 && morePopWindow != null && morePopWindow.isShowing()) {
								morePopWindow.dismiss();
							}
						}
					}
				}

			}
		}
			break;
		case REQUEST_CODE_IMAGE_CAMERA: {
			Log.i("msg", "imgDir:::" + imgDir);
			// When the camera path is missing in this instance, isSaveState is set so that a later
			// updateImgData pass restores the draft from the application object.
			if(imgDir==null){
				MyApplication.getInstance().isSaveState = true;
				break;
			}
			if (resultCode == RESULT_OK) {
				// The photo is handled here, so the path stored in the application is cleared.
				// That keeps updateImgData from adding the same photo again.
				MyApplication.getInstance().isSaveState = false;
				MyApplication.getInstance().imgDir = null;
				Bitmap bitmap = ImgUtil.GetBitmapfromSD(imgDir);
				String path = ImgUtil.compressImage(bitmap, new File(imgDir));
				if (path != null) {
					SavaBitMap(path, isUpdate);
					if (isUpdate) {
						bitmapList.remove(updatePosition);
						bitmapList.add(updatePosition, path);
					} else {
						bitmapList.add(bitmapList.size() - 1, path);
					}
					adapter.notifyDataSetChanged();
					bitmapNum.setText((bitmapList.size() - 1) + "/8");
					Log.i("msg", "bitmapList.size===========" + bitmapList.size());
					if (bitmapList.size() == 9 && morePopWindow != null && morePopWindow.isShowing()) {
						morePopWindow.dismiss();
					}
					MyApplication.getInstance().imgFiles = imgfile;
					MyApplication.getInstance().listBitmap = bitmapList;
				}
			}
		}
			break;
		// Request 100 returns the edited description. Request 8888 returns the chosen address.
		case 100:
			if (resultCode == RESULT_OK && data != null) {
				info.setText(data.getStringExtra("msg"));
				bundle.putString("info", data.getStringExtra("msg"));
				MyApplication.getInstance().bundle = bundle;
			}
			break;
		case 8888:
			if(data != null){
				position.setText(data.getStringExtra("huodong_location"));
				address = data.getStringExtra("huodong_location");
				// A place picked this way clears longitude and latitude in the draft and keeps
				// only the address text.
				bundle.putString("longitude", "");
				bundle.putString("latitude", "");
				bundle.putString("address", address);
				MyApplication.getInstance().bundle = bundle;
			}
			break;
		}
	}

	/**
	 * Runs the three network steps: 1 uploads the pictures, 2 saves the post and 3 sends
	 * invitations. exeRequest calls onPreExecute, then doInBackground, then onPostExecute with the
	 * same id.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public Object doInBackground(Object obj, int id) {
			String json = null;
			if (id == 1) {
				if (isupload) {
					Map<String, String> param = new HashMap<String, String>();
					param.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
					param.put("type_id", "19");
					// All files in imgfile are sent in one multi-file request.
					json = RequestDataManager.GetResultByParamPics("/api/image/multiupload", param, imgfile);
				}
			} else if (id == 2) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
				param.put("title", title);
				param.put("content", content);
				param.put("city_id", city_id);
				param.put("district_id", district_id);
				param.put("address", address);
				param.put("date", date);
				param.put("time", time);
				param.put("longitude", longitude);
				param.put("latitude", latitude);
				param.put("is_open", is_open);
				param.put("is_shared", is_shared);
				// image_ids is sent only after a successful upload in this save tap; a save with
				// no pictures leaves it out.
				if (image_id != null) {
					param.put("image_ids", image_id);
				}
				json = RequestDataManager.GetResultByParam("/api/activity/save", param);
			} else if (id == 3) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
				param.put("activity_id", activity_id);
				param.put("user_ids", memberid);
				json = RequestDataManager.GetResultByParam("/api/activityinvitation/add", param);
				Log.i("MyLog", "URL_SNEDACTIVITYINVITATION:::" + json);
			}
			return json;
		}

		@Override
		public void onPreExecute(int id) {
			// Runs before every request, including the chained ones, so the fields always carry
			// the text currently on screen.
			title = name.getText().toString().trim();
			content = info.getText().toString().trim();
			address = position.getText().toString().trim();
			date = showdate.getText().toString().trim();
			time = showtime.getText().toString().trim();
		}

		@Override
		public void onPostExecute(Object result, int id) {
			if (id == 2) {
				PublishActivityResult resu = new PublishActivityResult();
				try {
					resu = JsonDataGetApi
							.getObject(String.valueOf(result), resu);
					// A result code of "0" means success.
					if ("0".equals(resu.getResult())) {
						DialogUtils.DismissProgressDialog();
						if (resu.data != null) {
							// The new post's id is taken from the first data element. The
							// invitation request needs it.
							activity_id = resu.data[0].activity_id;
							if (!Tool.isEmpty(memberid)) {
								// The invitation request starts, and the screen finishes right
								// away without waiting for its result.
								exeRequest(3, null, interactive);
								ToastUtil.showImageNoTextToast(Publish_HuoDActivity.this, 500, R.drawable.fabu_sucsess);
								MyApplication.getInstance().initImgData();
								// The application bundle is set to null, which makes updateImgData
								// skip the bundle restore for the next publish screen.
								MyApplication.getInstance().bundle = null;
								finish();
								return;
							}
						}
						ToastUtil.showImageNoTextToast(Publish_HuoDActivity.this, 500, R.drawable.fabu_sucsess);
						MyApplication.getInstance().initImgData();
						MyApplication.getInstance().bundle = null;
						finish();
					} else {
						DialogUtils.DismissProgressDialog();
						ToastUtil.showToastWaring(getApplicationContext(), getString(R.string.publish_failed));
					}
				} catch (Exception e) {
					DialogUtils.DismissProgressDialog();
					ToastUtil.showToastWaring(getApplicationContext(), getString(R.string.publish_failed));
					e.printStackTrace();
				}

			} else if (id == 1) {
				Pictures pictures = new Pictures();
				try {
					pictures = JsonDataGetApi.getObject(String.valueOf(result), pictures);
					if ("0".equals(pictures.getResult())) {
						// Each save tap starts with no ids, so image_ids holds that tap's upload
						// only, for example "5,7". Save sends this string as image_ids.
						if (image_id == null) {
							image_id = pictures.getData()[0].image_ids;
						} else {
							image_id += ("," + pictures.getData()[0].image_ids);
						}
						// A successful upload chains straight into the save request, which then
						// reads image_id.
						exeRequest(2, null, interactive);
					} else {
						DialogUtils.DismissProgressDialog();
						ToastUtil.showToastWaring(getApplicationContext(), getString(R.string.publish_failed));
					}
				} catch (Exception e) {
					DialogUtils.DismissProgressDialog();
					ToastUtil.showToastWaring(getApplicationContext(), getString(R.string.publish_failed));
					e.printStackTrace();
				}
			} else if (id == 3) {
				OneResult res = new OneResult();
				try {
					res = JsonDataGetApi.getObject(String
							.valueOf(result), res);
					// A failed invitation shows only a warning. The post itself has already been
					// saved.
					if ("0".equals(res.getResult())) {
						DialogUtils.DismissProgressDialog();
					} else {
						DialogUtils.DismissProgressDialog();
						ToastUtil.showToastWaring(Publish_HuoDActivity.this, "好友邀请发送失败");
					}
				} catch (Exception e) {
					ToastUtil.showToastWaring(Publish_HuoDActivity.this, "好友邀请发送失败");
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCancelled(int id) {

		}
	};

	@Override
	public void init() {
		// isFirstLoad stays true after the first init, so each later init adds one to initNum.
		// updateImgData restores the draft when that count is exactly 2, then resets it to 0.
		if(MyApplication.getInstance().isFirstLoad){
			MyApplication.getInstance().initNum++;
		}
		MyApplication.getInstance().isFirstLoad = true;
		my_linear_layout = (MyLinearLayout) findViewById(R.id.my_linear_layout);
		// A fresh bundle is created on each init. updateImgData may replace it with the
		// application's bundle.
		bundle = new Bundle();
		setTitleString(getString(R.string.publish_title_hd));
		hasSDCard = ActivityUtil.Has_SDcard();
		invite = (TextView) findViewById(R.id.hd_invite);
		hd_person = (TextView) findViewById(R.id.hd_person);
		name = (EditText) findViewById(R.id.hd_name);
		info = (TextView) findViewById(R.id.hd_info);
		position = (EditText) findViewById(R.id.hd_position);
		showdate = (TextView) findViewById(R.id.hd_date);
		showdate_rel = (LinearLayout) findViewById(R.id.showdate);
		showtime = (TextView) findViewById(R.id.hd_time);
		showtime_rel = (LinearLayout) findViewById(R.id.showtime);
		check = (ImageView) findViewById(R.id.check);
		check.setImageResource(R.drawable.checkon);
		baidumap = (RelativeLayout) findViewById(R.id.baidumap);
		gps_info_right_arrow = (ImageView)findViewById(R.id.gps_info_right_arrow);
		hd_isopen = (WiperSwitch) findViewById(R.id.hd_isopen);
		save = (Button) findViewById(R.id.hd_save);
		voice_btn = (Button) findViewById(R.id.voice_btn);
		bitmapNum = (TextView) findViewById(R.id.my_activity_txt);
		// The list is still empty here, so this shows "0/8" before the trailing "-1" entry is
		// added.
		bitmapNum.setText(bitmapList.size() + "/8");
		gv = (MyGridView) findViewById(R.id.avtivity_gridview);

		bitmapList.add("-1");
		adapter = new GridImageAdapter(this, bitmapList,
				new GridImageAdapter.DeleteImgClick() {

					@Override
					public void onDeleteBtnClickListener(View v, int position) {
						// Deleting ends any pending replacement. The same index is removed from
						// both imgfile and bitmapList, and the result is copied back to the
						// application.
						isUpdate = false;
						updatePosition = -1;
						imgfile.remove(position);
						bitmapList.remove(position);
						adapter.notifyDataSetChanged();
						bitmapNum.setText((bitmapList.size() - 1)
								+ "/8");
						MyApplication.getInstance().imgFiles = imgfile;
						MyApplication.getInstance().listBitmap = bitmapList;
						MyApplication.getInstance().isUpdate = isUpdate;
						MyApplication.getInstance().updatePosition = updatePosition;
					}
				});

		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		

		// 添加监听事件
		baidumap.setOnClickListener(this);
		gps_info_right_arrow.setOnClickListener(this);
		invite.setOnClickListener(this);
		showdate_rel.setOnClickListener(this);
		showtime_rel.setOnClickListener(this);
		save.setOnClickListener(this);
		name.setOnClickListener(this);
		info.setOnClickListener(this);
		hd_isopen.setOnChangedListener(this);
		// The open switch starts on, and datepick sets the dialogs' starting values to now.
		hd_isopen.setChecked(true);
		datepick();
		// 初始化听写Dialog
		iatDialog = new RecognizerDialog(this, mInitListener);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		findViewById(R.id.hdinfo_rel).setOnClickListener(this);
		name.requestFocus();
		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus on either text field shows the voice bar. Losing focus hides it only if
				// the other field is not focused.
				nameForcus = hasFocus;
				if (hasFocus) {
					setBottomVisable(recognizerListener);
				} else {
					if (!positionForcus)
						hideBottom(recognizerListener);
				}
			}
		});
		position.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				positionForcus = hasFocus;
				if (hasFocus) {
					setBottomVisable(recognizerListener);
				} else {
					if (!nameForcus)
						hideBottom(recognizerListener);
				}
			}
		});
		updateImgData();
	}
	
	private void updateImgData(){
		// Runs only after a camera return without a path, or on the second counted init. It
		// restores the form fields, the picture lists, the pending camera path and the replace
		// state from MyApplication.
		if(MyApplication.getInstance().isSaveState || MyApplication.getInstance().initNum==2){
			// The application's bundle is used only when it is not empty; otherwise the fresh one
			// from init is kept.
			if (!Tool.isEmpty(MyApplication.getInstance().bundle)) {
				bundle = MyApplication.getInstance().bundle;
			}
			Log.i("msg", "bundle===========" + bundle);
			if (bundle != null) {

				name.setText(bundle.getString("theme"));
				info.setText(bundle.getString("info"));
				pubActivitycityId = bundle.getString("city_id");
				pubActivitydistrictId = bundle.getString("district_id");
				position.setText(bundle.getString("address"));
				longitude = bundle.getString("longitude");
				latitude = bundle.getString("latitude");
				showdate.setText(bundle.getString("date"));
				showtime.setText(bundle.getString("time"));
				is_shared = bundle.getString("is_shared");
				// A missing or "1" value turns the sharing check on. Any other value turns it off.
				// The open switch follows the same rule.
				if ("1".equals(is_shared) || Tool.isEmpty(is_shared)) {
					check.setImageResource(R.drawable.checkon);
				} else {
					check.setImageResource(R.drawable.check);
				}

				if ("1".equals(bundle.getString("is_open"))|| Tool.isEmpty(bundle.getString("is_open"))) {
					hd_isopen.setChecked(true);
				} else {
					hd_isopen.setChecked(false);
				}

				memberid = bundle.getString("memberid");
				if(Tool.isEmpty(memberid)){
					hd_person.setText("0人");
				}else{
					hd_person.setText(memberid.split(",").length + "人");
				}
				
			}
			isUpdate = MyApplication.getInstance().isUpdate;
			updatePosition = MyApplication.getInstance().updatePosition;
			// The restored lists are the application's own list objects, so later changes here are
			// seen through those same references.
			imgfile = MyApplication.getInstance().imgFiles;
			imgDir = MyApplication.getInstance().imgDir;
			bitmapList = MyApplication.getInstance().listBitmap;
			// A missing list is rebuilt as the single trailing "-1" entry, so the index rules of
			// the grid still hold.
			if(bitmapList==null){
				bitmapList = new ArrayList<String>();
				bitmapList.add("-1");
			}
			if(imgfile == null){
				imgfile = new ArrayList<File>();
			}
			// The adapter is rebuilt because bitmapList now refers to the restored list. This
			// delete callback does not copy the lists back to the application.
			adapter = new GridImageAdapter(this, bitmapList,
					new GridImageAdapter.DeleteImgClick() {

						@Override
						public void onDeleteBtnClickListener(View v, int position) {
							isUpdate = false;
							updatePosition = -1;
							imgfile.remove(position);
							bitmapList.remove(position);
							adapter.notifyDataSetChanged();
							bitmapNum.setText((bitmapList.size() - 1)
									+ "/8");
						}
					});
			gv.setAdapter(adapter);
			// A camera path still stored in the application means a photo was taken but not yet
			// added. It is compressed and inserted here, the same way as in onActivityResult.
			if(!Tool.isEmpty(imgDir)){
				Bitmap bitmap = ImgUtil.GetBitmapfromSD(imgDir);
				String path = ImgUtil.compressImage(bitmap, new File(imgDir));
				if (path != null) {
					SavaBitMap(path, isUpdate);
					if (isUpdate) {
						bitmapList.remove(updatePosition);
						bitmapList.add(updatePosition, path);
					} else {
						bitmapList.add(bitmapList.size() - 1, path);
					}
					adapter.notifyDataSetChanged();
					bitmapNum.setText((bitmapList.size() - 1) + "/8");
					if (bitmapList.size() == 9 && morePopWindow != null && morePopWindow.isShowing()) {
						morePopWindow.dismiss();
					}
					MyApplication.getInstance().imgFiles = imgfile;
					MyApplication.getInstance().listBitmap = bitmapList;
				}
			}
			// All restore flags are cleared so that the same state is not applied twice.
			MyApplication.getInstance().initNum = 0;
			MyApplication.getInstance().isSaveState = false;
			MyApplication.getInstance().imgDir = null;
			MyApplication.getInstance().isUpdate = false;
			MyApplication.getInstance().updatePosition = -1;
		}
	}

	private void showTip(final String str) {
		// Posts to the UI thread because speech callbacks may arrive elsewhere. A single Toast is
		// reused, so a new tip replaces the one showing.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}

	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// A non-zero code from the speech engine is shown as a failure tip with that code.
			if (code != 0) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Recognized text is appended to whichever text field has focus, and the cursor moves
			// to its end.
			String text = JsonParser.parseIatResult(results.getResultString());
			if (name.hasFocus()) {
				name.append(text);
				name.setSelection(name.getText().toString().length());
			}
			if (position.hasFocus()) {
				position.append(text);
				position.setSelection(position.getText().toString().length());
			}
			// After the last result, the voice button and the moving indicator are reset.
			if (isLast) {
				voice_btn.setSelected(false);
				getViceMoveView().StartMoveNow(false);
			}
		}

		@Override
		public void onError(SpeechError error) {
			voice_btn.setSelected(false);
			getViceMoveView().StartMoveNow(false);
			showTip(error.getPlainDescription(true));
		}
	};

	/**
	 * 听写监听器。
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		// Only reacts to the start and end of speech and to errors, by driving the indicator and
		// the voice button. Text is handled by the dialog listener above.
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			if (isLast) {
				getViceMoveView().StartMoveNow(false);
				voice_btn.setSelected(false);
			}
		}

		@Override
		public void onVolumeChanged(int volume) {

		}

		@Override
		public void onBeginOfSpeech() {
			getViceMoveView().StartMoveNow(true);
			Toast.makeText(Publish_HuoDActivity.this, "开始说话!", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onEndOfSpeech() {
			voice_btn.setSelected(false);
			getViceMoveView().StartMoveNow(false);
			Toast.makeText(Publish_HuoDActivity.this, "结束说话!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SpeechError error) {
			getViceMoveView().StartMoveNow(false);
			Toast.makeText(Publish_HuoDActivity.this, "开始说话错误!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_publish_hd;
	}

	@Override
	protected void LeftTopButtonClick() {
		// The confirm button drops the application-held draft and closes the screen. The cancel
		// button does nothing.
		MyAlartDialog dialog = new MyAlartDialog(Publish_HuoDActivity.this, "放弃编辑",
				"确定放弃编辑这条活动信息吗？", getString(R.string.btn_str_cancel),
				getString(R.string.btn_str_ok),
				new MyAlartDialog.DialogBtnClickListener() {

					@Override
					public void RightBtnOnClick(View v) {
						MyApplication.getInstance().initImgData();
						MyApplication.getInstance().bundle = null;
						finish();
					}

					@Override
					public void LeftBtnOnClick(View v) {

					}
				});
		dialog.show();
	}

	@Override
	protected void RightTopButtonClick() {
		// Clears the visible form, resets the grid to the single trailing entry and empties the
		// files and both bundles. The flags, the invitees and the selected date and time values
		// are not reset.
		name.setText(null);
		info.setText(null);
		position.setText(null);
		showdate.setText(null);
		showtime.setText(null);
		bitmapNum.setText("0/8");
		bitmapList.clear();
		bitmapList.add("-1");
		imgfile.clear();
		adapter.notifyDataSetChanged();
		MyApplication.getInstance().bundle = null;
		bundle.clear();
	}

	/**
	 * 关闭popwindow点击事件
	 * 
	 * @param view
	 */
	public void BtnRegisterFinishClick(View view) {
		morePopWindow.dismiss();
	}

	@Override
	protected void onBackKeyDown() {
		// The back key drops the draft without asking, the same as confirming the discard dialog.
		MyApplication.getInstance().initImgData();
		MyApplication.getInstance().bundle = null;
		finish();
	}

	@Override
	protected void VoiceButtonClick() {
		// Marks the voice button as active, starts the indicator and opens the speech dialog. The
		// indicator is stopped again by the listener callbacks.
		voice_btn.setSelected(true);
		getViceMoveView().StartMoveNow(true);
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.setCanceledOnTouchOutside(false);
		iatDialog.show();
		
		showTip(getString(R.string.text_begin));
	}

	/**
	 * 打开相机
	 * 
	 * @param view
	 */
	public void OpenCameraBtnClick(View view) {
		// The photo file name is the current time in milliseconds plus ".jpg". Its path is kept
		// here and in MyApplication, so onActivityResult or updateImgData can find the photo.
		morePopWindow.dismiss();
		if (hasSDCard) {
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String imgName = System.currentTimeMillis() + ".jpg";
				imgDir = ActivityUtil.getSdPath() + Constants.imgPathDirName + imgName;
				MyApplication.getInstance().imgDir = imgDir;
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						ActivityUtil.getSdPath() + Constants.imgPathDirName, imgName)));
				startActivityForResult(intent, REQUEST_CODE_IMAGE_CAMERA);
			} catch (ActivityNotFoundException e) {
				ToastUtil.showToastWaring(Publish_HuoDActivity.this, getString(R.string.openCameraError));
			}
		} else {
			ToastUtil.showToastWaring(Publish_HuoDActivity.this, getString(R.string.no_sdcard));

		}
	}

	/***
	 * 打开相册页面
	 * 
	 */
	public void OpenXCBtnClick(View view) {
		morePopWindow.dismiss();
		if (hasSDCard) {
			try {
				Intent intent = new Intent(Publish_HuoDActivity.this, SelectPictureActivity.class);
				// Allows up to 8 pictures in total. In update mode one pick replaces an existing
				// picture, so the limit is one higher; for example, with 3 files it is 6 instead
				// of 5.
				if(imgfile!=null && imgfile.size()>0){
					if(isUpdate){
						intent.putExtra("intent_max_num", 9-imgfile.size());
					}else{
						intent.putExtra("intent_max_num", 8-imgfile.size());
					}
				}else{
					intent.putExtra("intent_max_num", 8);
				}
				startActivityForResult(intent, REQUEST_CODE_IMAGE_LOCAL);
			} catch (ActivityNotFoundException e) {
				ToastUtil.showToastWaring(this, getString(R.string.openXCError));
			}
		} else {
			ToastUtil.showToastWaring(Publish_HuoDActivity.this, getString(R.string.no_sdcard));
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param path
	 */
	private void SavaBitMap(String path, boolean isUpdate) {
		// Adds the file only if the path is non-null and the file exists. In update mode it
		// replaces the file at updatePosition, keeping imgfile aligned with bitmapList.
		File file = path == null ? null : new File(path);
		if (file != null && file.exists()) {
			if(isUpdate){
				imgfile.remove(updatePosition);
				imgfile.add(updatePosition, file);
			}else{
				imgfile.add(file);
			}
		}
	}

	/**
	 * 获取系统时间
	 */
	private void datepick() {
		// Fills both the current* snapshot and the dialog defaults from the device clock.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		currentYear = mycalendar.get(Calendar.YEAR);
		currentMonth = mycalendar.get(Calendar.MONTH);
		currentDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		currentHours = mycalendar.get(Calendar.HOUR_OF_DAY);
		currentMinutes = mycalendar.get(Calendar.MINUTE);
		year = currentYear;
		month = currentMonth;
		day = currentDay;
		hours = currentHours;
		miniuts = currentMinutes;
	}

	/**
	 * 日期选择监听事件
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// Rejects a date before the snapshot, comparing year, then month, then day. Any later
			// date is accepted and clears isToday.
			if (myyear < currentYear || (myyear == currentYear && monthOfYear < currentMonth) || 
					(myyear == currentYear && monthOfYear == currentMonth && dayOfMonth < currentDay)) {
				ToastUtil.showToastWaring(Publish_HuoDActivity.this, "请选择正确的日期!");
				isToday = false;
			} else if (myyear == currentYear && monthOfYear == currentMonth && dayOfMonth == currentDay){
				// If the chosen time is not later than now, today is refused until a later time
				// has been picked.
				if(isBefore){
					ToastUtil.showToastWaring(Publish_HuoDActivity.this, "请选择正确的日期!");
				}else{
					isToday = true;
					year = myyear;
					month = monthOfYear;
					day = dayOfMonth;
					updateDate();
				}
			}else{
				isToday = false;
				year = myyear;
				month = monthOfYear;
				day = dayOfMonth;
				updateDate();
			}
		}

		// 当DatePickerDialog关闭时，更新日期显示
		private void updateDate() {
			// Pads the one-based month and the day to two digits; for example, month index 2 and
			// day 5 give "-03-05" after the year. The result is stored in the draft under "date".
			if(month + 1 < 10 && (day < 10)){
				showdate.setText(new StringBuilder().append(year).append("-").append("0").append(month + 1).append("-").append("0").append(day));
			}else if(month + 1 < 10){
				showdate.setText(new StringBuilder().append(year).append("-").append("0").append(month + 1).append("-").append(day));
			}else if(day < 10){
				showdate.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append("0").append(day));
			}else{
				// 在TextView上显示日期
				showdate.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(day));
			}
			bundle.putString("date", showdate.getText().toString());
			MyApplication.getInstance().bundle = bundle;
		}
	};

	/**
	 * 时间选择监听事件
	 */
	private TimePickerDialog.OnTimeSetListener Timelistener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// When today is the chosen date, a time at or before the snapshot is refused and sets
			// isBefore. That flag then blocks choosing today until a later time is picked.
			if(isToday){
				if(hourOfDay < currentHours || (hourOfDay == currentHours && minute <= currentMinutes)){
					ToastUtil.showToastWaring(Publish_HuoDActivity.this, "请选择正确的时间!");
					isBefore = true;
				}else{
					isBefore = false;
					hours = hourOfDay;
					miniuts = minute;
					updateTime();
				}
			}else{
				// For other dates any time is accepted, but isBefore is still recorded in case
				// today is chosen afterwards.
				isBefore = hourOfDay < currentHours || (hourOfDay == currentHours && minute <= currentMinutes);
				hours = hourOfDay;
				miniuts = minute;
				updateTime();
			}
		}

		// 当TimePickerDialog关闭时，更新时间显示
		private void updateTime() {
			// Pads hours and minutes to two digits, so 9 and 5 give "09:05". The result is stored
			// in the draft under "time".
			if(hours < 10 && miniuts < 10){
				showtime.setText(new StringBuilder().append("0").append(hours).append(":").append("0").append(miniuts));
			}else if(hours < 10){
				showtime.setText(new StringBuilder().append("0").append(hours).append(":").append(miniuts));
			}else if(miniuts < 10){
				showtime.setText(new StringBuilder().append(hours).append(":").append("0").append(miniuts));
			}else{
				showtime.setText(new StringBuilder().append(hours).append(":").append(miniuts));
			}
			bundle.putString("time", showtime.getText().toString());
			MyApplication.getInstance().bundle = bundle;
		}
	};

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		switch (wiperSwitch.getId()) {
		case R.id.hd_isopen:
			// The new value comes from the isAutoOpen toggle, not from checkState. With the toggle
			// starting false, the first change sets "0"; the toggle then flips.
			if (isAutoOpen) {
				is_open = "1";
			} else {
				is_open = "0";
			}
			isAutoOpen = !isAutoOpen;
			bundle.putString("is_open", is_open);
			MyApplication.getInstance().bundle = bundle;
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// City and district are taken from the statics only when selectActivityPosition is set.
		// All three are then cleared, so each selection is applied once.
		if (!Tool.isEmpty(selectActivityPosition)) {
			city_id = pubActivitycityId;
			district_id = pubActivitydistrictId;
			selectActivityPosition = null;
			pubActivitycityId = null;
			pubActivitydistrictId = null;
		}

		// A new watcher is added on each resume. Only non-empty theme text is copied into the
		// draft bundle.
		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!Tool.isEmpty(s)) {
					bundle.putString("theme", s.toString());//主题
					MyApplication.getInstance().bundle = bundle;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any cell before the last one is an existing picture, so the next chosen picture replaces
		// it. The last cell starts a plain add. The popup offers the camera and the album.
		if(position<bitmapList.size()-1){
			isUpdate = true;
			updatePosition = position;
			MyApplication.getInstance().isUpdate = isUpdate;
			MyApplication.getInstance().updatePosition = updatePosition;
		}else{
			isUpdate = false;
			updatePosition = -1;
		}
		morePopWindow = new MorePopWindow(this);
		morePopWindow.showPopupWindow(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
