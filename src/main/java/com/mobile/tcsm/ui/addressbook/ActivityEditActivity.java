/*
 * Edits an existing activity: it loads the activity's detail from the server, lets the user change
 * theme, description, address, date, time, visibility, sharing, invitees and up to eight pictures,
 * then submits the changes. Network work goes through exeRequest and the interactive callbacks,
 * keyed by request id: 0 loads the detail, 1 uploads new picture files, 2 submits the edit and 3
 * sends invitations. A save runs 1 then 2 when there are new files, otherwise only 2, and after a
 * successful 2 it runs 3 when invitees are set. Each edit is mirrored into MyApplication (bundle,
 * imgFiles, huodongEditImgs, image_ids and several flags), and updateImgData reads that cache back
 * when init runs again. A dictation dialog appends recognized text to whichever of the name or
 * address fields has focus.
 */
package com.mobile.tcsm.ui.addressbook;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.iflytek.cloud.ErrorCode;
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
import com.mobile.tcsm.adapter.GridImagessAdapter;
import com.mobile.tcsm.common.Constants;
import com.mobile.tcsm.dialog.MorePopWindow;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.ActivitDetail;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.Pictures;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.my.MyHuodongDetaile;
import com.mobile.tcsm.ui.publish.ProductDescriptionActivity;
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
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the click listener for the form's views and as the change listener for the
 * visibility switch, so onClick and OnChanged dispatch on view ids.
 */
public class ActivityEditActivity extends BaseActivity implements View.OnClickListener,
		WiperSwitch.OnChangedListener {
	/**
	 * Gallery and camera request codes; onActivityResult also handles the literal codes 1
	 * (invitees), 3 (location) and 100 (description).
	 */
	public static final int REQUEST_CODE_IMAGE_LOCAL = 11;
	public static final int REQUEST_CODE_IMAGE_CAMERA = 12;
	/**
	 * Static hand-off values: onResume copies pubActivitycityId and pubActivitydistrictId into
	 * city_id and district_id only when selectActivityPosition is non-empty.
	 */
	public static String selectActivityPosition = null;

	public static String pubActivitycityId = null;
	public static String pubActivitydistrictId = null;

	private EditText name;
	private TextView invite_person_no, info, invite;
	private EditText position;
	private TextView showdate;
	private LinearLayout showdate_rel;
	private TextView showtime;
	private LinearLayout showtime_rel;
	private ImageView check, baidumap;
	private Button save, voice_btn;

	// 标题内容
	private String title;
	// 内容
	private String content;
	// 日期
	private String date;
	// 时间
	private String time;
	// 地址
	private String address;
	// 经度
	private String longitude;
	// 纬度
	private String latitude;
	// 城市id
	private String city_id;
	// 区域id
	private String district_id;
	// 是否公开
	private String is_open;
	// 是否分享
	private String is_shared;
	// 活动邀请人
	private String memberid;
	/**
	 * Read once in init; the camera and gallery buttons show a warning toast instead of opening
	 * anything when this is false.
	 */
	private boolean hasSDCard;
	private ArrayList<String> bitmapList;
	// 选择图片
	public TextView bitmapNum;
	// 图片文件list
	private ArrayList<File> imgfile = new ArrayList<File>();
	/**
	 * Server ids of the pictures kept on the activity. Ids of loaded pictures are added in the
	 * same order as allimg, so a grid index can remove its id. Request 2 joins this list with
	 * commas.
	 */
	private ArrayList<String> image_id = new ArrayList<String>();

	/**
	 * Request 1 uploads only while this is true; each save sets it to true, and a failed upload
	 * sets it to false.
	 */
	private boolean isupload = true;
	// 成功的图片数量
	private int UploadSuccessImg = 0;
	/**
	 * Reused as the parse target for the detail response of request 0.
	 */
	private ActivitDetail res = new ActivitDetail();
	private GridImagessAdapter adapter;
	/**
	 * Toggle state for the share checkbox: a click while false marks shared as "1", a click while
	 * true marks it "0".
	 */
	private boolean isautoshare;
	private MyGridView gv = null;
	/**
	 * 当前时间--年月日时分
	 */
	private int currentYear, currentMonth, currentDay, currentHours,
			currentMinutes;
	/**
	 * 选中日期
	 */
	private int year, month, day;
	/**
	 * 选中时间
	 */
	private int hours, miniuts;
	/**
	 * 选中时间与当前时间判断逻辑
	 */
	private boolean isToday;
	private boolean isBefore;
	/**
	 * Grid index of the picture that the next chosen image replaces; -1 until a picture is tapped
	 * or restored from the cache.
	 */
	private int new_imgid = -1;
	/**
	 * Index used by deleteImgId to drop a server id when no replacement is pending.
	 */
	public int deleteImgPosition = -1;
	/**
	 * 1 means the next chosen image replaces allimg[new_imgid]; 0 means it is appended. It is
	 * reset to 0 after each image is merged.
	 */
	private int isreplace = 0;
	private Toast mToast;
	/**
	 * Focus flags for the two dictation fields, so that when one field loses focus the bottom
	 * voice bar stays visible while the other still has focus.
	 */
	private boolean positionForcus = false;
	private boolean nameForcus = false;
	/**
	 * Path the camera writes its photo to. It is also stored in MyApplication.imgDir, so
	 * updateImgData can still process the photo after init runs again.
	 */
	private String imgDir = null;
	/**
	 * Local bundle that becomes MyApplication.bundle whenever that is null; every cached edit is
	 * written under a string key there.
	 */
	private Bundle bundle = null;
	/**
	 * Pictures shown in the grid. Loaded pictures carry a server image_id. Newly added ones have
	 * an empty image_id and a local file path as image_url.
	 */
	public ActivitDetail.DataActivity.img[] allimg;
	/**
	 * Set only after a successful edit response; used by request 3 and passed to the member
	 * picker.
	 */
	private String activity_id;
	private MorePopWindow morePopWindow;

	private MyLinearLayout my_linear_layout;
	/**
	 * Passed to setBottomVisable and hideBottom; its callbacks drive the animated voice view and
	 * the selected state of the voice button.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			getViceMoveView().StartMoveNow(true);
			Toast.makeText(ActivityEditActivity.this, "开始说话!",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SpeechError arg0) {
			getViceMoveView().StartMoveNow(false);
			Toast.makeText(ActivityEditActivity.this, "开始说话错误!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onEndOfSpeech() {
			voice_btn.setSelected(false);
			getViceMoveView().StartMoveNow(false);
			Toast.makeText(ActivityEditActivity.this, "结束说话!", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			JsonParser.parseIatResult(results.getResultString());
			if (isLast) {
				getViceMoveView().StartMoveNow(false);
				voice_btn.setSelected(false);
			}
		}

		@Override
		public void onVolumeChanged(int arg0) {
		}

	};

	private RecognizerDialog iatDialog;

	/**
	 * Reuses the single mToast created in init, so it must not be called before init has created
	 * it; the runnable makes the toast update happen on the UI thread.
	 */
	private void showTip(String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}

	/**
	 * Reports any non-success initialization code of the dictation dialog through showTip.
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("dd", "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * Dictation results are appended to each field that has focus, and the cursor is moved to the
	 * end. On the last result the voice button and animation are reset.
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onError(SpeechError error) {
			voice_btn.setSelected(false);
			getViceMoveView().StartMoveNow(false);
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			if (name.hasFocus()) {
				name.append(text);
				name.setSelection(name.getText().toString().length());
			}
			if (position.hasFocus()) {
				position.append(text);
				position.setSelection(position.getText().toString().length());
			}
			if (isLast) {
				voice_btn.setSelected(false);
				getViceMoveView().StartMoveNow(false);
			}
		}
	};

	/**
	 * Binds the views, wires the listeners and decides between loading the detail and restoring
	 * the cache. initNum counts init calls made after the first successful load; updateImgData
	 * restores the cached form when that count reaches 2 or when isSaveState is set.
	 */
	@Override
	public void init() {
		Log.i("msg", "init-----------------");
		if (MyApplication.getInstance().isFirstLoad) {
			MyApplication.getInstance().initNum++;
		}

		my_linear_layout = (MyLinearLayout) findViewById(R.id.my_linear_layout);
		// The keyboard's own show and hide events toggle the bottom voice bar, in addition to the
		// focus and touch handling below.
		my_linear_layout.setOnSoftKeyboardListener(new MyLinearLayout.OnSoftKeyboardListener() {

			@Override
			public void onShown() {
				setBottomVisable(recognizerListener);
			}

			@Override
			public void onHidden() {
				hideBottom(recognizerListener);
			}
		});

		bundle = new Bundle();

		hasSDCard = ActivityUtil.Has_SDcard();

		bitmapList = new ArrayList<String>();
		// The list starts with a single "-1" entry.
		bitmapList.add("-1");

		invite_person_no = (TextView) findViewById(R.id.hd_person_edit);
		name = (EditText) findViewById(R.id.hd_name_edit);
		info = (TextView) findViewById(R.id.hd_info_edit);

		position = (EditText) findViewById(R.id.hd_position_edit);
		showdate = (TextView) findViewById(R.id.hd_date_edit);
		showdate_rel = (LinearLayout) findViewById(R.id.showdate_edit);
		showtime = (TextView) findViewById(R.id.hd_time_edit);
		showtime_rel = (LinearLayout) findViewById(R.id.showtime_edit);
		check = (ImageView) findViewById(R.id.check_edit);
		baidumap = (ImageView) findViewById(R.id.baidumap_edit);
		invite = (TextView) findViewById(R.id.hd_invite_edit);
		hd_isopen = (WiperSwitch) findViewById(R.id.hd_isopen_edit);
		save = (Button) findViewById(R.id.hd_save);
		voice_btn = (Button) findViewById(R.id.voice_btn);
		bitmapNum = (TextView) findViewById(R.id.my_activity_txt_edit);
		gv = (MyGridView) findViewById(R.id.avtivity_gridview_edit);

		// At this point allimg is still null unless restored, so the grid starts from an adapter
		// built on null.
		setAdapter();

		// 获得焦点
		name.requestFocus();

		// Caches every non-empty theme under "theme". Clearing the field writes nothing, so the
		// cache keeps the last non-empty text.
		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2,
					int arg3) {
				if (!Tool.isEmpty(text)) {
					if (MyApplication.getInstance().bundle == null) {
						MyApplication.getInstance().bundle = bundle;
					}
					MyApplication.getInstance().bundle.putString("theme",
							text.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

		});

		// 点击图片事件
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (allimg != null && allimg.length != 0) {
					if (position < allimg.length) {
						new_imgid = position;
						isreplace = 1;
						MyApplication.getInstance().isUpdate = true;
						MyApplication.getInstance().updatePosition = position;
					} else {
						isreplace = 0;
						MyApplication.getInstance().isUpdate = false;
					}
				}
				morePopWindow.showPopupWindow(v);
			}
		});

		baidumap.setOnClickListener(this);
		invite.setOnClickListener(this);
		showdate_rel.setOnClickListener(this);
		showtime_rel.setOnClickListener(this);
		save.setOnClickListener(this);
		name.setOnClickListener(this);
		info.setOnClickListener(this);
		hd_isopen.setOnChangedListener(this);
		// Seeds both the "current" and the "selected" date and time with the moment init runs.
		datepick();

		iatDialog = new RecognizerDialog(this, mInitListener);
		// Created after the dialog; showTip relies on this toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		morePopWindow = new MorePopWindow(this);

		findViewById(R.id.hdinfo_rel_edit).setOnClickListener(this);
		// The detail is fetched only while isFirstLoad is false. Request 0's success handler sets
		// it to true, so a second init skips the fetch and relies on the cache.
		if (!MyApplication.getInstance().isFirstLoad) {
			// 获得活动信息的响应事件
			DialogUtils.startProgressDialog(this);
			exeRequest(0, null, interactive);
		}
		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				nameForcus = hasFocus;
				// 获得焦点，显示语音助手图标
				if (hasFocus) {
					setBottomVisable(recognizerListener);
				} else {
					// 失去焦点有一种情况就是没有全部失去焦点
					if (!positionForcus)
						hideBottom(recognizerListener);
				}
			}
		});
		position.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				positionForcus = hasFocus;
				// 获得焦点，显示语音助手图标
				if (hasFocus) {
					setBottomVisable(recognizerListener);
				} else {
					// 失去焦点有一种情况就是没有全部失去焦点
					if (!nameForcus)
						hideBottom(recognizerListener);
				}
			}
		});
		// Runs last, so restored cache values overwrite anything set earlier in init.
		updateImgData();

	}

	/**
	 * Restores the form from MyApplication when isSaveState is set or initNum is 2, and resets
	 * both. The cached bundle fills the views and the id fields. Cached files, pictures and
	 * replace position are taken over. A camera photo still pending in MyApplication.imgDir is
	 * compressed and merged exactly as in the camera branch of onActivityResult.
	 */
	private void updateImgData() {
		if (MyApplication.getInstance().isSaveState
				|| MyApplication.getInstance().initNum == 2) {
			MyApplication.getInstance().isSaveState = false;
			MyApplication.getInstance().initNum = 0;
			if (MyApplication.getInstance().bundle != null) {
				memberid = MyApplication.getInstance().bundle
						.getString("memberid");
				invite_person_no.setText(MyApplication.getInstance().bundle
						.getString("totalNum"));
				name.setText(MyApplication.getInstance().bundle
						.getString("theme"));
				info.setText(MyApplication.getInstance().bundle
						.getString("info"));
				position.setText(MyApplication.getInstance().bundle
						.getString("address"));
				city_id = MyApplication.getInstance().bundle
						.getString("mycity_id");
				district_id = MyApplication.getInstance().bundle
						.getString("mydistrict_id");
				showdate.setText(MyApplication.getInstance().bundle
						.getString("date"));
				showtime.setText(MyApplication.getInstance().bundle
						.getString("time"));
				is_open = MyApplication.getInstance().bundle
						.getString("is_open");
				// Only "1" turns the switch on; null or any other value turns it off.
				if (is_open != null && is_open.equals("1")) {
					hd_isopen.setChecked(true);
				} else {
					hd_isopen.setChecked(false);
				}
				is_shared = MyApplication.getInstance().bundle
						.getString("is_shared");

				if (is_shared != null && is_shared.equals("1")) {
					check.setImageResource(R.drawable.checkon);
				} else {
					check.setImageResource(R.drawable.check);
				}
			}
			// isUpdate is set by the grid click when an existing picture was tapped, so the
			// pending replacement survives the restore.
			if (MyApplication.getInstance().isUpdate) {
				isreplace = 1;
			} else {
				isreplace = 0;
			}
			// 记录照片临时文件
			imgfile = MyApplication.getInstance().imgFiles;
			if (imgfile == null) {
				imgfile = new ArrayList<File>();
			}
			// 记录修改位置
			new_imgid = MyApplication.getInstance().updatePosition;
			allimg = MyApplication.getInstance().huodongEditImgs;
			imgDir = MyApplication.getInstance().imgDir;
			// Cleared right after reading, so the same photo is merged only once.
			MyApplication.getInstance().imgDir = null;
			if (imgDir != null) {
				// 图片压缩
				String compressedPath = ImgUtil.compressImage(
						ImgUtil.GetBitmapfromSD(imgDir), new File(imgDir));
				// If compression returns null, the photo is skipped, but the cache flags below are
				// still reset.
				if (compressedPath != null) {
					// 在各种情况下处理上传图片
					ActivitDetail.DataActivity.img newImg = SavaBitMap(compressedPath);
					allimg = newShowImgs(newImg, isreplace);
					isreplace = 0;
					bitmapNum.setText(allimg.length + "/8");
					setAdapter();
				}
				MyApplication.getInstance().isUpdate = false;
				MyApplication.getInstance().imgFiles = imgfile;
				MyApplication.getInstance().huodongEditImgs = allimg;
			}
		}
	}

	/**
	 * Any touch-down that reaches the activity hides the keyboard for both text fields. Returning
	 * true consumes every event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SoftInputMethodUtil.hideSoftKeyboard(ActivityEditActivity.this,
					name);
			SoftInputMethodUtil.hideSoftKeyboard(ActivityEditActivity.this,
					position);
		}

		return true;
	}

	/**
	 * Picks up the city and district chosen on another screen each time this screen becomes
	 * visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!Tool.isEmpty(ActivityEditActivity.selectActivityPosition)) {
			city_id = ActivityEditActivity.pubActivitycityId;
			district_id = ActivityEditActivity.pubActivitydistrictId;
		}
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_edit_hd;
	}

	/**
	 * Asks for confirmation. Only the right button clears the cached edit and closes the screen;
	 * the left button does nothing.
	 */
	@Override
	protected void LeftTopButtonClick() {

		MyAlartDialog dialog = new MyAlartDialog(ActivityEditActivity.this,
				"放弃编辑", "确定放弃修改这条活动信息吗？",
				getString(R.string.btn_str_cancel),
				getString(R.string.btn_str_ok),
				new MyAlartDialog.DialogBtnClickListener() {
					@Override
					public void RightBtnOnClick(View v) {
						// 清空缓存活动数据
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

	/**
	 * Resets the form and the cache without leaving the screen. The allimg array becomes empty
	 * rather than null, so the grid and the "0/8" counter agree. The selected year, month, day,
	 * hour and minute fields are not reset.
	 */
	@Override
	protected void RightTopButtonClick() {
		// 清空数据
		name.setText(null);
		info.setText(null);
		position.setText(null);
		showdate.setText(null);
		showtime.setText(null);
		bitmapNum.setText("0/8");

		// With image_id empty, a later save sends only the ids of pictures added after the reset.
		image_id = new ArrayList<String>();

		imgfile.clear();
		allimg = new ActivitDetail.DataActivity.img[0];
		memberid = null;
		setAdapter();

		// 清空缓存数据
		MyApplication.getInstance().bundle = null;
		MyApplication.getInstance().initImgData();
	}

	public void BtnRegisterFinishClick(View v) {
		morePopWindow.dismiss();
	}

	@Override
	protected void VoiceButtonClick() {
		voice_btn.setSelected(true);
		getViceMoveView().StartMoveNow(true);
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.setCanceledOnTouchOutside(false);
		iatDialog.show();
		showTip(getString(R.string.text_begin));
	}

	@Override
	protected void onBackKeyDown() {
		// Clears the cache, so the next edit loads the activity again. The sticky event is
		// delivered to the detail screen even if it subscribes later.
		MyApplication.getInstance().initImgData();
		MyApplication.getInstance().bundle = null;
		EventBus.getDefault().postSticky(
				MyHuodongDetaile.EVENTBUS_SHOW_SHARE);
		finish();
	}

	/**
	 * Names the photo after the current time in milliseconds and records the full path both
	 * locally and in MyApplication, then asks the system camera to write there.
	 */
	public void OpenCameraBtnClick(View v) {
		// 隐藏弹出窗口
		morePopWindow.dismiss();

		if (hasSDCard) {
			try {
				// 启动系统相机
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				String imgName = System.currentTimeMillis() + ".jpg";

				// 文件全路径名称
				imgDir = ActivityUtil.getSdPath() + Constants.imgPathDirName + imgName;
				MyApplication.getInstance().imgDir = imgDir;
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(ActivityUtil.getSdPath()
								+ Constants.imgPathDirName, imgName)));
				startActivityForResult(intent, REQUEST_CODE_IMAGE_CAMERA);
			} catch (ActivityNotFoundException e) {
				ToastUtil.showToastWaring(this,
						getString(R.string.openCameraError));
			}
		} else {
			ToastUtil.showToastWaring(this,
					getString(R.string.no_sdcard));
		}
	}

	/**
	 * Limits how many pictures the gallery may return. A replacement frees one slot: with 5
	 * pictures, appending allows 8 - 5 = 3, while replacing allows 9 - 5 = 4. With no pictures the
	 * limit is 8.
	 */
	public void OpenXCBtnClick(View v) {
		morePopWindow.dismiss();
		if (hasSDCard) {
			try {
				Intent openPic = new Intent(this,
						SelectPictureActivity.class);
				// 设置可选图片的最大数量
				if (allimg != null && allimg.length > 0) {
					if (isreplace == 1) {
						openPic.putExtra("intent_max_num",
								9 - allimg.length);
					} else {
						openPic.putExtra("intent_max_num",
								8 - allimg.length);
					}

				} else {
					openPic.putExtra("intent_max_num", 8);
				}

				startActivityForResult(openPic, REQUEST_CODE_IMAGE_LOCAL);

			} catch (ActivityNotFoundException e) {
				ToastUtil.showToastWaring(this,
						getString(R.string.openXCError));
			}
		} else {
			ToastUtil.showToastWaring(this,
					getString(R.string.no_sdcard));
		}
	}

	/**
	 * 决策类:如何显示图片以及如何添加到图片的临时文件
	 * 
	 * @param path
	 */
	private ActivitDetail.DataActivity.img SavaBitMap(String path) {
		File file = new File(path);
		if (isreplace == 1 && Tool.isEmpty(allimg[new_imgid].image_id)) {
			// 删除图片临时文件
			for (int i = 0; i < imgfile.size(); i++) {
				if (imgfile.get(i).getPath()
						.equals(allimg[new_imgid].image_url)) {
					imgfile.remove(i);
					break;
				}
			}
		}
		imgfile.add(file);
		ActivitDetail.DataActivity.img img_temp = new ActivitDetail().new DataActivity().new img();
		img_temp.image_id = "";
		img_temp.image_url = path;
		return img_temp;
	}

	/**
	 * Keeps image_id aligned with allimg after a replacement or deletion. For example, ids [a, b,
	 * c] with replacement index 1 become [a, c]. An index past the list end or an empty id leaves
	 * the list unchanged. The result is always written back to the cache.
	 */
	public void deleteImgId(int isReplace) {
		if (isReplace == 1 && image_id != null && image_id.size() > new_imgid
				&& !Tool.isEmpty(image_id.get(new_imgid))) {
			image_id.remove(new_imgid);
		} else if (isreplace == 0 && image_id != null
				&& image_id.size() > deleteImgPosition
				&& !Tool.isEmpty(image_id.get(deleteImgPosition))) {
			image_id.remove(deleteImgPosition);
		}
		// 更新image_id缓存变量
		MyApplication.getInstance().image_ids = image_id;
	}

	/**
	 * Captures the present date and time, which the date and time listeners later treat as the
	 * earliest allowed moment. The values are not refreshed while the screen stays open.
	 */
	private void datepick() {
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		currentYear = mycalendar.get(Calendar.YEAR);
		currentMonth = mycalendar.get(Calendar.MONTH);
		currentDay = mycalendar.get(Calendar.DATE);
		currentHours = mycalendar.get(Calendar.HOUR_OF_DAY);
		currentMinutes = mycalendar.get(Calendar.MINUTE);
		year = currentYear;
		month = currentMonth;
		day = currentDay;
		hours = currentHours;
		miniuts = currentMinutes;
	}

	/**
	 * Looks up a title by id in the cached city list; the last match wins. It returns null for an
	 * empty list, an empty id, no match or any thrown error.
	 */
	private String getAreaName(String id) {
		String Areaname = null;
		try {
			ArrayList<Industry> allData = MyApplication.getInstance()
					.getAllcity();
			if (!Tool.isEmpty(allData)) {
				if (!Tool.isEmpty(id)) {
					for (int i = 0; i < allData.size(); i++) {
						if (allData.get(i).getId().equals(id)) {
							Areaname = allData.get(i).getTitle();
						}
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return Areaname;
	}

	private WiperSwitch hd_isopen;

	/**
	 * Stores the switch state as "1" or "0" in is_open and in the cache; other switch ids are
	 * ignored.
	 */
	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		switch (wiperSwitch.getId()) {
		case R.id.hd_isopen_edit:
			if (checkState) {
				is_open = "1";
			} else {
				is_open = "0";
			}
			if (MyApplication.getInstance().bundle == null) {
				MyApplication.getInstance().bundle = bundle;
			}
			MyApplication.getInstance().bundle.putString("is_open", is_open);
			break;
		default:
			break;
		}
	}

	/**
	 * 日期dialog
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			if (myyear < currentYear
					|| (myyear == currentYear && monthOfYear < currentMonth)
					|| (myyear == currentYear && monthOfYear == currentMonth && dayOfMonth < currentDay)) {
				isToday = false;
				ToastUtil.showToastWaring(ActivityEditActivity.this,
						"请选择正确的日期!");
			} else {
				if (myyear == currentYear && monthOfYear == currentMonth
						&& dayOfMonth == currentDay) {
					isToday = true;
					if (isBefore) {
						ToastUtil.showToastWaring(ActivityEditActivity.this,
								"请选择正确的日期!");
					} else {
						year = myyear;
						month = monthOfYear;
						day = dayOfMonth;
						updateDate();
					}
				} else {
					isToday = false;
					year = myyear;
					month = monthOfYear;
					day = dayOfMonth;
					updateDate();
				}
			}
		}

		// Zero-pads month and day: month index 2 and day 5 give "03" and "05". The formatted text
		// is also cached under "date".
		private void updateDate() {
			if ((month + 1) < 10 && day < 10) {
				showdate.setText(year + "-" + "0" + (month + 1) + "-" + "0"
						+ day);
			} else if ((month + 1) < 10 ) {
				showdate.setText(year + "-" + "0" + (month + 1) + "-"
						+ day);
			} else if ( day < 10) {
				showdate.setText(year + "-" + (month + 1) + "-" + "0"
						+ day);
			} else {
				showdate.setText(year + "-" + (month + 1) + "-" + day);
			}
			if (MyApplication.getInstance().bundle == null) {
				MyApplication.getInstance().bundle = bundle;
			}
			MyApplication.getInstance().bundle.putString("date",
					showdate.getText().toString());

		}
	};

	/**
	 * When the chosen date is today, the time must be strictly after the captured current time:
	 * with a current time of 14:30, a choice of 14:30 is rejected and 14:31 is accepted. A
	 * rejection sets isBefore, which then blocks choosing today's date again.
	 */
	private TimePickerDialog.OnTimeSetListener Timelistener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (isToday) {
				if (hourOfDay < currentHours || hourOfDay == currentHours
						&& minute <= currentMinutes) {
					ToastUtil.showToastWaring(ActivityEditActivity.this,
							"请选择正确的时间!");
					isBefore = true;
				} else {
					isBefore = false;
					hours = hourOfDay;
					miniuts = minute;
					updateTime();
				}
			} else {
				hours = hourOfDay;
				miniuts = minute;
				updateTime();
			}
		}

		// Zero-pads hours and minutes, so 9 and 5 become "09:05", and caches the text under
		// "time".
		private void updateTime() {
			if (hours < 10 && miniuts < 10) {
				showtime.setText("0" + hours + ":0" + miniuts);
			} else if (hours < 10) {
				showtime.setText("0" + hours + ":" + miniuts);
			} else if (miniuts < 10) {
				showtime.setText(hours + ":" + "0" + miniuts);
			} else {
				showtime.setText(hours + ":" + miniuts);
			}
			if (MyApplication.getInstance().bundle == null) {
				MyApplication.getInstance().bundle = bundle;
			}
			MyApplication.getInstance().bundle.putString("time", showtime
					.getText().toString());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the description editor with flag 3 and the current text; the result returns under
		// request code 100.
		case R.id.hdinfo_rel_edit:
		case R.id.hd_info_edit:
			Intent in = new Intent(ActivityEditActivity.this,
					ProductDescriptionActivity.class);
			in.putExtra("flag", 3);
			in.putExtra("msg", info.getText().toString());
			startActivityForResult(in, 100);
			break;
		case R.id.showdate_edit:
			DatePickerDialog dpd = new DatePickerDialog(this, Datelistener,
					year, month, day);
			dpd.show();
			break;
		case R.id.showtime_edit:
			TimePickerDialog tpd = new TimePickerDialog(this, Timelistener,
					hours, miniuts, true);
			tpd.show();
			break;
		// Flips the share checkbox image and value, then caches the new value under "is_shared".
		case R.id.hd_ishared_edit:
			if (!isautoshare) {
				check.setImageResource(R.drawable.checkon);
				is_shared = "1";
			} else {
				check.setImageResource(R.drawable.check);
				is_shared = "0";
			}
			isautoshare = isautoshare ? false : true;
			if (MyApplication.getInstance().bundle == null) {
				MyApplication.getInstance().bundle = bundle;
			}
			MyApplication.getInstance().bundle.putString("is_shared", is_shared);
			break;
		// Passes the current comma-separated invitee ids so the picker can start from them; the
		// result returns under request code 1.
		case R.id.hd_invite_edit:
			Intent intent = new Intent(ActivityEditActivity.this,
					SelectActivityMemberActivity.class);
			intent.putExtra("groupName", "活动邀请");
			intent.putExtra("memberid", memberid);
			intent.putExtra("activity_id", activity_id);
			startActivityForResult(intent, 1);
			break;

		// Checks theme, address, date and time in that order and shows a toast for the first empty
		// one. The description and pictures are optional.
		case R.id.hd_save:
			if (name.getText().toString().trim().equals("")) {
				Toast.makeText(ActivityEditActivity.this, "请输入活动主题",
						Toast.LENGTH_SHORT).show();
			} else if (position.getText().toString().trim().equals("")) {
				Toast.makeText(ActivityEditActivity.this, "请输入活动地点",
						Toast.LENGTH_SHORT).show();
			} else if (showdate.getText().toString().trim().equals("")) {
				Toast.makeText(ActivityEditActivity.this, "请选择活动日期",
						Toast.LENGTH_SHORT).show();
			} else if (showtime.getText().toString().trim().equals("")) {
				Toast.makeText(ActivityEditActivity.this, "请选择活动时间",
						Toast.LENGTH_SHORT).show();
			} else {
				DialogUtils.startProgressDialog(ActivityEditActivity.this);
				// New local files must be uploaded first, because request 1's success handler adds
				// their server ids and then starts request 2.
				if (imgfile != null && imgfile.size() > 0) {
					isupload = true;
					exeRequest(1, null, interactive);
				} else {
					exeRequest(2, null, interactive);
				}
				// Posted as soon as the requests start, before any server response.
				EventBus.getDefault().postSticky(
						MyHuodongDetaile.EVENTBUS_SHOW_SHARE);

			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The invitee count comes from splitting the comma-joined ids: "7,9,12" gives 3. An empty
		// result keeps the old count label, but the empty id string is still cached.
		case 1:
			if (resultCode == RESULT_OK) {
				memberid = data.getStringExtra("memberid");
				if (memberid != null && !memberid.equals("")) {
					String[] memberids = memberid.split(",");
					invite_person_no.setText(memberids.length + "人");
				}

				if (MyApplication.getInstance().bundle == null) {
					MyApplication.getInstance().bundle = bundle;
				}
				MyApplication.getInstance().bundle.putString("totalNum",
						invite_person_no.getText().toString());
				MyApplication.getInstance().bundle.putString("memberid",
						memberid);

			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				// Concatenation with an empty string turns a missing extra into the text "null".
				longitude = "" + data.getExtras().get("lng");
				latitude = "" + data.getExtras().get("lat");
				address = "" + data.getExtras().get("address");
				position.setText(address);
				if (MyApplication.getInstance().bundle == null) {
					MyApplication.getInstance().bundle = bundle;
				}
				MyApplication.getInstance().bundle.putString("longitude",
						longitude);
				MyApplication.getInstance().bundle.putString("latitude",
						latitude);
				MyApplication.getInstance().bundle.putString("address", address);
			}
			break;
		// 正确选择图片
		case REQUEST_CODE_IMAGE_LOCAL:
			if (resultCode == RESULT_OK && data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					ArrayList<String> picstring = b
							.getStringArrayList("intent_selected_picture");
					if (picstring != null) {
						for (int i = 0; i < picstring.size(); i++) {
							// 图片压缩
							ImgUtil.compressImage(
									ImgUtil.GetBitmapfromSD(picstring.get(i)),
									new File(picstring.get(i)));
							ActivitDetail.DataActivity.img newImg = SavaBitMap(picstring
									.get(i));
							allimg = newShowImgs(newImg, isreplace);
							isreplace = 0;
							bitmapNum.setText(allimg.length + "/8");
							setAdapter();
						}
					}
					MyApplication.getInstance().isUpdate = false;
					MyApplication.getInstance().imgFiles = imgfile;
					MyApplication.getInstance().huodongEditImgs = allimg;
				}
			}

			break;
		// 正确拍照
		case REQUEST_CODE_IMAGE_CAMERA:
			// With no photo path in this instance, isSaveState is set so that the next init
			// restores the cached form; updateImgData then handles the pending photo.
			if (imgDir == null) {
				// 跳转，保持数据不动
				MyApplication.getInstance().isSaveState = true;
				break;
			}
			// A cancelled capture leaves imgDir and the cache untouched.
			if (resultCode == RESULT_OK) {
				MyApplication.getInstance().isSaveState = false;
				MyApplication.getInstance().imgDir = null;
				// 图片压缩
				String compressedPath = ImgUtil.compressImage(
						ImgUtil.GetBitmapfromSD(imgDir), new File(imgDir));
				if (compressedPath != null) {
					// 在各种情况下处理上传图片
					ActivitDetail.DataActivity.img newImg = SavaBitMap(compressedPath);
					allimg = newShowImgs(newImg, isreplace);
					isreplace = 0;
					bitmapNum.setText(allimg.length + "/8");
					setAdapter();
				}
				MyApplication.getInstance().isUpdate = false;
				MyApplication.getInstance().imgFiles = imgfile;
				MyApplication.getInstance().huodongEditImgs = allimg;
			}

			break;
		// Shows the edited description and caches it under "info".
		case 100:
			if (resultCode == RESULT_OK && data != null) {
				info.setText(data.getStringExtra("msg"));
				if (MyApplication.getInstance().bundle == null) {
					MyApplication.getInstance().bundle = bundle;
				}
				MyApplication.getInstance().bundle.putString("info",
						data.getStringExtra("msg"));
			}
			break;
		}
	}

	/**
	 * 用于显示图片集
	 * 
	 * @param newOne
	 * @param isReplace
	 * @return
	 */
	private ActivitDetail.DataActivity.img[] newShowImgs(
			ActivitDetail.DataActivity.img newOne, int isReplace) {
		ActivitDetail.DataActivity.img[] newimages;
		if (allimg != null && allimg.length > 0) {
			if (isReplace == 1) {
				newimages = new ActivitDetail.DataActivity.img[allimg.length];
				for (int i = 0; i < allimg.length; i++) {
					if (new_imgid == i) {
						newimages[i] = newOne;
					} else {
						newimages[i] = allimg[i];
					}
				}
				deleteImgId(isReplace);
			} else {
				newimages = new ActivitDetail.DataActivity.img[allimg.length + 1];
				for (int i = 0; i < newimages.length; i++) {
					if (i < newimages.length - 1) {
						newimages[i] = allimg[i];
					} else {
						newimages[i] = newOne;
					}
				}
			}
		} else {
			newimages = new ActivitDetail.DataActivity.img[1];
			newimages[0] = newOne;
		}
		return newimages;
	}

	/**
	 * Returns a copy of allimg without the given index and caches the same contents; allimg itself
	 * is not changed here.
	 */
	public ActivitDetail.DataActivity.img[] deleteShowImg(int deletePosition) {
		ArrayList<ActivitDetail.DataActivity.img> list = new ArrayList<ActivitDetail.DataActivity.img>();
		for (int i = 0; i < allimg.length; i++) {
			if (i != deletePosition) {
				list.add(allimg[i]);
			}
		}
		MyApplication.getInstance().huodongEditImgs = list
				.toArray(new ActivitDetail.DataActivity.img[list.size()]);
		return list.toArray(new ActivitDetail.DataActivity.img[list.size()]);
	}

	/**
	 * Looks up the path through allimg[deletePosition], so it must run before allimg is replaced
	 * by a shorter array. Only the first matching file is removed.
	 */
	public void deleteFile(int deletePosition) {
		if (imgfile != null && imgfile.size() > 0) {
			for (int i = 0; i < imgfile.size(); i++) {
				if (imgfile.get(i).getPath()
						.equals(allimg[deletePosition].image_url)) {
					imgfile.remove(i);
					break;
				}
			}
		}
		MyApplication.getInstance().imgFiles = imgfile;
	}

	/**
	 * Rebuilds the adapter from the current allimg on every change instead of notifying the old
	 * one. It clears isUpdate, so a pending replacement flag in the cache does not outlive a
	 * redraw.
	 */
	public void setAdapter() {
		adapter = new GridImagessAdapter(this, allimg);
		gv.setAdapter(adapter);
		// 删除完了重置为false
		MyApplication.getInstance().isUpdate = false;
	}

	/**
	 * Shared handler for all four request ids: onPreExecute snapshots the form text,
	 * doInBackground performs the request for the given id, and onPostExecute parses the reply and
	 * chains the next request.
	 */
	Interactive interactive = new Interactive() {
		@Override
		public void onPreExecute(int requestId) {

			// Taken for every request id, so the edit request sends the text exactly as it was
			// when the request started.
			title = name.getText().toString().trim();

			content = info.getText().toString().trim();

			address = position.getText().toString().trim();

			date = showdate.getText().toString().trim();

			time = showtime.getText().toString().trim();
		}

		@Override
		public Object doInBackground(Object obj, int requestId) {

			// Fetches the detail for the activity id passed in the launching intent.
			if (requestId == 0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("activity_id",
						getIntent().getStringExtra("activity_id"));

				params.put("user_id", MyApplication.getInstance().getUser_id());
				Log.i("MyLog",
						"activityid_edit"
								+ getIntent().getStringExtra("activity_id"));
				String result = RequestDataManager
						.GetResultByParam("/api/activity/getdetail", params);
				Log.i("MyLog", "ACTIVITYDETAIL:::" + result);
				return result;

			} else if (requestId == 1) {
				// 上传图片
				if (isupload) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("user_id",
							((MyApplication) getApplicationContext())
									.getUser_id());
					params.put("type_id", "19");
					String result = RequestDataManager.GetResultByParamPics(
							"/api/image/multiupload", params, imgfile);
					return result;
				}

			} else if (requestId == 2) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id",
						((MyApplication) getApplicationContext()).getUser_id());
				params.put("activity_id",
						getIntent().getStringExtra("activity_id"));

				params.put("title", title);
				params.put("content", content);
				params.put("city_id", city_id);
				params.put("district_id", district_id);
				params.put("address", address);
				params.put("date", date);
				params.put("time", time);
				params.put("longitude", longitude);
				params.put("latitude", latitude);
				params.put("is_open", is_open);
				params.put("is_shared", is_shared);
				// Joins the ids with commas, e.g. [a, b, c] becomes "a,b,c". The parameter is left
				// out when the list is empty.
				if (image_id != null && image_id.size() > 0) {
					String ids = null;
					for (int j = 0; j < image_id.size(); j++) {
						if (ids == null) {
							ids = image_id.get(j);
						} else {
							ids = ids + "," + image_id.get(j);
						}
					}
					params.put("image_ids", ids);
				}

				String result = RequestDataManager.GetResultByParam(
						"/api/activity/edit", params);
				Log.i("MyLog", "ACTIVITYEDIT:::" + result);
				return result;
			} else if (requestId == 3) {

				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id",
						((MyApplication) getApplicationContext()).getUser_id());
				params.put("activity_id", activity_id);

				params.put("user_ids", memberid);

				String result = RequestDataManager.GetResultByParam(
						"/api/activityinvitation/add", params);
				Log.i("MyLog", "URL_SNEDACTIVITYINVITATION:::" + result);
				return result;

			}
			return null;
		}

		@Override
		public void onPostExecute(Object jsonStr, int requestId) {
			if (requestId == 0) {
				DialogUtils.DismissProgressDialog();
				try {
					// Only the first element of the returned data array is used. Any parsing or
					// index error is caught and only printed.
					res = JsonDataGetApi.getObject(String.valueOf(jsonStr), res);
					if ("0".equals(res.getResult())) {
						setTitleString(res.getData()[0].title);

						name.setText(res.getData()[0].title);

						// 得到活动邀请成员的成员id
						String temp_invitation = "";
						for (int i = 0; i < res.getData()[0].member_images.length; i++) {
							if (res.getData()[0].member_images[i].is_self == 0) {
								temp_invitation += res.getData()[0].member_images[i].user_id
										+ ",";
							}

						}
						if (!"".equals(temp_invitation)) {
							memberid = temp_invitation.substring(0,
									temp_invitation.length() - 1);
						}

						System.out.println("###" + memberid);

						// The label counts all member entries minus one.
						invite_person_no.setText(res.getData()[0].member_images.length
								- 1 + "人");

						// Descriptions longer than 15 characters show the detail arrow.
						if (!Tool.isEmpty(res.getData()[0].content)
								&& res.getData()[0].content.length() > 15) {
							info.setText(res.getData()[0].content.toString());
							findViewById(R.id.des_info_right_arrow_edit)
									.setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.des_info_right_arrow_edit)
									.setVisibility(View.GONE);
							info.setText(res.getData()[0].content);
						}

						district_id = res.getData()[0].district_id;

						position.setText(res.getData()[0].address);

						showdate.setText(res.getData()[0].date);

						showtime.setText(res.getData()[0].time);

						is_open = res.getData()[0].is_open;
						// A loaded value of "1" turns the switch on; other values leave it as it
						// is.
						if (is_open != null && is_open.equals("1")) {
							hd_isopen.setChecked(true);
						}

						is_shared = res.getData()[0].is_shared;
						if (is_shared != null && is_shared.equals("1")) {
							check.setImageResource(R.drawable.checkon);
						}

						allimg = res.getData()[0].images;
						// 显示图片

						if (allimg != null && allimg.length != 0) {
							bitmapNum.setText(allimg.length + "/8");
						} else {
							bitmapNum.setText("0/8");
						}
						// Server ids are recorded in grid order, which deleteImgId and newShowImgs
						// rely on when they remove ids by grid index.
						if (allimg != null && allimg.length > 0) {
							for (int i = 0; i < allimg.length; i++) {
								// 记录初始id编号
								image_id.add(allimg[i].image_id);
							}
							setAdapter();
						}

						// 记录初次缓存数据
						if (!MyApplication.getInstance().isFirstLoad) {
							MyApplication.getInstance().isFirstLoad = true;
							MyApplication.getInstance().huodongEditImgs = allimg;
							MyApplication.getInstance().image_ids = image_id;
						}
						if (MyApplication.getInstance().bundle == null) {
							MyApplication.getInstance().bundle = bundle;
						}
						MyApplication.getInstance().bundle.putString("theme",
								res.getData()[0].title);
						MyApplication.getInstance().bundle.putString("info",
								info.getText().toString());
						MyApplication.getInstance().bundle.putString(
								"mycity_id", city_id);
						MyApplication.getInstance().bundle.putString(
								"mydistrict_id", district_id);
						MyApplication.getInstance().bundle.putString("address",
								res.getData()[0].address);
						MyApplication.getInstance().bundle.putString("date",
								res.getData()[0].date);
						MyApplication.getInstance().bundle.putString("time",
								res.getData()[0].time);
						MyApplication.getInstance().bundle.putString("is_open",
								res.getData()[0].is_open);
						MyApplication.getInstance().bundle.putString(
								"is_shared", res.getData()[0].is_shared);
						MyApplication.getInstance().bundle
								.putString("totalNum",
										invite_person_no.getText().toString());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (requestId == 2) {
				OneResult result = new OneResult();
				try {
					result = JsonDataGetApi.getObject(String.valueOf(jsonStr), result);
					if ("0".equals(result.getResult())) {
						activity_id = getIntent().getStringExtra("activity_id");
						Log.i("MyLog", "activity_id:" + activity_id);
						if (!Tool.isEmpty(memberid)) {
							Log.i("MyLog", "好友邀请");
							exeRequest(3, null, interactive);
						} else {
							DialogUtils.DismissProgressDialog();
							ToastUtil.showToastSuccess(
									getApplicationContext(), "活动修改成功");
							// The one-second delay lets the success toast appear before the screen
							// closes; a public activity also shows a second notice just before it
							// closes.
							Handler h = new Handler();
							h.postDelayed(new Runnable() {
								@Override
								public void run() {
									if ("1".equals(is_open)) {
										Toast.makeText(
												ActivityEditActivity.this,
												"您的活动将被展示到商圈",
												Toast.LENGTH_SHORT).show();
									}
									finish();
								}
							}, 1000);

							// 清空缓存数据
							MyApplication.getInstance().initImgData();
							MyApplication.getInstance().bundle = null;
						}
					} else {
						DialogUtils.DismissProgressDialog();
						ToastUtil.showToastWaring(ActivityEditActivity.this,
								"活动修改失败");
					}
				} catch (Exception e) {
					DialogUtils.DismissProgressDialog();
					ToastUtil
							.showToastWaring(ActivityEditActivity.this, "活动修改失败");
					e.printStackTrace();
				}

			} else if (requestId == 1) {
				Pictures pictures = new Pictures();
				try {
					pictures = JsonDataGetApi.getObject(String.valueOf(jsonStr),
							pictures);
					if ("0".equals(pictures.getResult())) {
						String[] image_ids = pictures.getData()[0].image_ids
								.split(",");

						// 保存所有图片的id
						for (int i = 0; i < image_ids.length; i++) {
							image_id.add(image_ids[i]);
						}

						exeRequest(2, null, interactive);
					} else {
						DialogUtils.DismissProgressDialog();
						ToastUtil
								.showToastWaring(ActivityEditActivity.this, "活动修改失败");
						isupload = false;
					}
				} catch (Exception e) {
					DialogUtils.DismissProgressDialog();
					ToastUtil.showToastWaring(ActivityEditActivity.this, "活动修改失败");
					isupload = false;
					e.printStackTrace();
				}

			} else if (requestId == 3) {
				OneResult res = new OneResult();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(jsonStr), res);
					if ("0".equals(res.getResult())) {
						DialogUtils.DismissProgressDialog();
						ToastUtil.showToastSuccess(getApplicationContext(),
								"活动修改成功");
						Handler h = new Handler();
						h.postDelayed(new Runnable() {
							@Override
							public void run() {
								if ("1".equals(is_open)) {
									Toast.makeText(ActivityEditActivity.this,
											"您的活动将被展示到商圈",
											Toast.LENGTH_SHORT).show();
								}
								finish();
							}
						}, 1000);
						MyApplication.getInstance().initImgData();
						MyApplication.getInstance().bundle = null;
					} else {
						DialogUtils.DismissProgressDialog();
						ToastUtil.showToastWaring(ActivityEditActivity.this,
								"好友邀请发送失败");
					}
				} catch (Exception e) {
					DialogUtils.DismissProgressDialog();
					ToastUtil
							.showToastWaring(ActivityEditActivity.this, "好友邀请发送失败");
					e.printStackTrace();
				}

			}

		}

		@Override
		public void onCancelled(int requestId) {
		}
	};

	// 重写手机的触屏事件，在屏幕的任何地方点击都可以隐藏键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				hideBottom(recognizerListener);
			}else{
				setBottomVisable(recognizerListener);
			}

			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when a text field has focus and the touch lies strictly outside its window
	 * bounds. A touch exactly on an edge counts as outside: with left 0 and width 300, x = 0 is
	 * outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
