/*
 * A screen for composing a community post: text typed or dictated by speech, recipients picked in
 * another screen, and photo thumbnails from the camera or gallery. Sending goes through exeRequest
 * with the shared interactive callback. When imgFiles is non-empty, request id 1 uploads the saved
 * files; on success it stores the returned image_ids and chains request id 0. Request id 0 posts
 * the text, community, recipients and any image ids; with no images it runs directly. Touch
 * dispatch hides the soft keyboard and the bottom bar when a press lands outside the focused text
 * field, and shows the bar otherwise.
 */
package com.mobile.tcsm.ui.addressbook;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.mobile.tcsm.MyLinearLayout.OnSoftKeyboardListener;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.Pictures;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.CommonUtils;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.ImgUtil;
import com.mobile.tcsm.utils.JsonParser;
import com.mobile.tcsm.utils.SoftInputMethodUtil;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.PopupOperation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class PublishActivity extends BaseActivity implements OnClickListener,
		TextWatcher {
	// Used only as the log tag for the speech recognizer init code.
	private static String TAG = "IatDemo";
	private EditText content_et;
	// Set from the member picker's "ids" extra with its first character dropped; sending is
	// refused while it is empty.
	protected String receiver_ids;
	protected String community_id;
	private TextView tv_names;
	private TextView num_tv_communityDynamic;
	private MyLinearLayout my_linear_layout;
	private RecognizerDialog iatDialog;// 语音识别Dialog
	private Button voice_btn;
	private Button btn_addPic;

	// 相册拍照相关
	private LinearLayout layout_addPic;
	// 70dp converted to pixels; used both as the thumbnail scaling target and as each thumbnail
	// view's width and height.
	private int PortraitSize;
	private boolean hasSDCard;
	private PopupOperation popupOperation;
	// Each saved thumbnail file is appended in pick order; a non-empty list switches sending to
	// the upload-first path.
	private ArrayList<File> imgFiles = new ArrayList<File>();
	// Filled from the upload response and sent with the post only when it is non-empty.
	protected String image_ids;
	// Gates the upload request; when false, request id 1 returns null data.
	private boolean isupload = true;// 多图上传
	private Toast mToast;// 用于显示提示信息

	// Request id 0 posts the dynamic and id 1 uploads images; onPostExecute parses whichever id
	// finished.
	Interactive interactive = new Interactive() {

		@Override
		public Object doInBackground(Object arg0, int id) {
			String data = null;

			if (id == 0) {
				Map<String, String> mapRequet = new HashMap<String, String>();
				mapRequet.put("user_id", MyApplication
						.getInstance().getUser_id());
				mapRequet.put("community_id", community_id);
				mapRequet.put("content", content_et.getText()
						.toString());
				// A text-only post carries no image_ids field at all.
				if (image_ids != null && !image_ids.equals("")) {
					mapRequet.put("image_ids", image_ids);
				}
				mapRequet.put("receiver_ids", receiver_ids);
				data = RequestDataManager.GetResultByParam(
						"/api/communitydynamic/add", mapRequet);
			} else if (id == 1) {
				if (isupload) {
					// 照片上传
					Map<String, String> mapRequet = new HashMap<String, String>();
					mapRequet.put("user_id", ((MyApplication) getApplicationContext())
									.getUser_id());
					mapRequet.put("type_id", "5");
					// All files in imgFiles go out in one multi-upload call.
					data = RequestDataManager.GetResultByParamPics(
							"/api/image/multiupload", mapRequet,
							imgFiles);
				}
			}
			return data;
		}

		@Override
		public void onPostExecute(Object arg0, int id) {
			if (id == 0) {
				OneResult object = new OneResult();
				try {
					object = JsonDataGetApi.getObject(String.valueOf(arg0),
							object);
					// A result of "0" is the only success value; any other value, or a parse
					// failure, closes the progress dialog, shows the same warning and keeps the
					// screen open.
					if ("0".equals(object.getResult())) {
						DialogUtils.DismissProgressDialog();
						ToastUtil.showImageNoTextToast(PublishActivity.this,
								500, R.drawable.fabu_sucsess);
						// The screen closes only after a successful post.
						finish();
					} else {
						DialogUtils.DismissProgressDialog();
						ToastUtil.showToastWaring(PublishActivity.this,
								getString(R.string.dofile));
					}
				} catch (Exception e) {
					DialogUtils.DismissProgressDialog();
					ToastUtil.showToastWaring(PublishActivity.this,
							getString(R.string.dofile));
					e.printStackTrace();
				}
			}

			// A successful upload chains straight into the post request; any failure stops there
			// with the warning toast.
			if (id == 1) {
				Pictures image = new Pictures();
				try {
					image = JsonDataGetApi.getObject(String.valueOf(arg0),
							image);
					Log.d("tag","多图上传照片————————————————————————" +arg0);
					if ("0".equals(image.getResult())) {
						// Only the first data entry's image_ids is used. The progress dialog is
						// dismissed before the post runs, and the post starts no new one.
						image_ids = image.getData()[0].image_ids;
						DialogUtils.DismissProgressDialog();
						exeRequest(0, null, interactive);
					} else {
						DialogUtils.DismissProgressDialog();
						ToastUtil.showToastWaring(PublishActivity.this,
								getString(R.string.dofile));
					}
				} catch (Exception e) {
					DialogUtils.DismissProgressDialog();
					ToastUtil.showToastWaring(PublishActivity.this,
							getString(R.string.dofile));
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPreExecute(int arg0) {

		}

		@Override
		public void onCancelled(int arg0) {

		}
	};

	/**
	 * 语音听写监听器
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		/**
		 * 返回结果
		 */
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is appended and the cursor moved to the end, so the next piece
			// lands after it.
			String text = JsonParser.parseIatResult(results.getResultString());
			content_et.append(text);
			content_et.setSelection(content_et.getText().toString().length());
		}

		public void onError(SpeechError error) {

			Toast.makeText(PublishActivity.this, "开始说话错误!", Toast.LENGTH_SHORT)
					.show();
		}

		public void onBeginOfSpeech() {

			Toast.makeText(PublishActivity.this, "开始说话!", Toast.LENGTH_SHORT).show();
		}

		public void onEndOfSpeech() {

			Toast.makeText(PublishActivity.this, "结束说话!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}

		@Override
		public void onVolumeChanged(int volume) {

		}

	};

	/**
	 * 语音识别初始化。
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// Any code other than success is shown to the user in the shared toast.
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 语音听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		public void onResult(RecognizerResult results, boolean isLast) {

			String text = JsonParser.parseIatResult(results.getResultString());
			content_et.append(text);
			content_et.setSelection(content_et.getText().toString().length());

			// The final result clears the voice button's selected state and stops its animation.
			if (isLast) {
				voice_btn.setSelected(false);
				getViceMoveView().StartMoveNow(false);
			}
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			// An error resets the same button state as a final result before showing the
			// description.
			voice_btn.setSelected(false);
			getViceMoveView().StartMoveNow(false);
			showTip(error.getPlainDescription(true));
		}

	};

	@Override
	public void init() {
		// The custom layout reports keyboard visibility; the bottom bar follows it, shown while
		// the keyboard is up and hidden when it goes.
		my_linear_layout = (MyLinearLayout) findViewById(R.id.my_linear_layout);
		my_linear_layout
				.setOnSoftKeyboardListener(new OnSoftKeyboardListener() {

					@Override
					public void onShown() {
						setBottomVisable(recognizerListener);
					}

					@Override
					public void onHidden() {
						hideBottom(recognizerListener);
					}
				});
		setTitleString(getString(R.string.publishcommunity));
		// Passed on both to the member picker and to the post request.
		community_id = getIntent().getStringExtra("community_id");
		setTopRightButtonText("发送");
		content_et = (EditText) findViewById(R.id.content_et);
		// 如果有长度限制在这里设置一下即可。
		content_et.setFilters(new InputFilter[] { new LengthFilter(500) });
		// The activity itself watches the text so the remaining-character counter updates on every
		// change.
		content_et.addTextChangedListener(this);
		content_et.requestFocus();
		findViewById(R.id.layout_sendto).setOnClickListener(this);
		tv_names = (TextView) findViewById(R.id.tv_names);
		num_tv_communityDynamic = (TextView) findViewById(R.id.num_tv_communityDynamic);

		// One reusable toast, so rapid tips replace each other instead of queueing.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		setBottomVisable(recognizerListener);

		// 初始化识别对象
		iatDialog = new RecognizerDialog(this, mInitListener);
		voice_btn = (Button) findViewById(R.id.voice_btn);

		addPicInit();

	}

	private void addPicInit() {

		// SD card presence is checked once here; both popup actions rely on this stored value.
		hasSDCard = ActivityUtil.Has_SDcard();
		PortraitSize = ActivityUtil.dip2px(this, 70);
		btn_addPic = (Button) findViewById(R.id.btn_addPic);
		layout_addPic = (LinearLayout) findViewById(R.id.layout_addPic);
		// The popup offers two actions: the gallery, which uses request code 12, and the camera,
		// which uses 11.
		popupOperation = new PopupOperation(this,
				1);
		popupOperation.OpenXiangCeBtnClick(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupOperation.dismissPopupWindow();
				if (hasSDCard) {
					// Result code 12 is handled by reading only the returned URI; the size and
					// return-data extras do not change that handling.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null)
							.setType("image/*");
					intent
							.putExtra("crop", "false")
							.putExtra("outputX", 300).putExtra("outputY", 300);
					try {
						intent.putExtra("return-data", true);
						startActivityForResult(intent,
								12);
					} catch (ActivityNotFoundException e) {
						ToastUtil.showToastWaring(PublishActivity.this,
								getString(R.string.openXCError));
					}

				} else {
					ToastUtil.showToastWaring(PublishActivity.this,
							getString(R.string.no_sdcard));
				}

			}
		});
		popupOperation.OpenCameraBtnClick(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupOperation.dismissPopupWindow();
				if (hasSDCard) {
					try {
						// No output file is given, so the camera returns its picture as a bitmap
						// in the "data" extra.
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(Intent.EXTRA_STREAM, true);
						startActivityForResult(intent,
								11);
					} catch (ActivityNotFoundException e) {
						ToastUtil.showToastWaring(PublishActivity.this,
								getString(R.string.openCameraError));
					}

				} else {
					ToastUtil.showToastWaring(PublishActivity.this,
							getString(R.string.no_sdcard));
				}

			}
		});

	}

	/**
	 * 继承后布局
	 */
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_communitypublish;
	}

	/**
	 * 左上角按钮点击响应
	 */
	@Override
	protected void LeftTopButtonClick() {
		// Only the right button finishes the screen; the left button does nothing beyond closing
		// the dialog.
		MyAlartDialog alart = new MyAlartDialog(
				this,
				"放弃编辑",
				"确定放弃编辑这条通知吗？",
				getString(R.string.btn_str_cancel),
				getString(R.string.btn_str_ok),
				new MyAlartDialog.DialogBtnClickListener() {

					@Override
					public void RightBtnOnClick(View v) {
						finish();
					}

					@Override
					public void LeftBtnOnClick(View v) {

					}
				});
		alart.show();
	}

	/**
	 * 右上角按钮点击响应
	 */
	@Override
	protected void RightTopButtonClick() {
		// Checks run in order: non-blank content, then both recipient ids and displayed names,
		// then the choice of send path.
		if (Tool.isEmpty(content_et.getText().toString().trim())) {
			ToastUtil.showToastWaring(PublishActivity.this, "发布内容不能为空！");
		} else if (Tool.isEmpty(receiver_ids)
				|| Tool.isEmpty(tv_names.getText().toString().trim())) {
			ToastUtil.showToastWaring(PublishActivity.this, "请选择发送的好友");
		} else {
			// Uploading first is needed so the post can reference the returned image ids.
			if (Tool.isEmpty(imgFiles)) {// 没有图片直接发动态
				DialogUtils.startProgressDialog(this);
				exeRequest(0, null, interactive);
			} else {
				DialogUtils.startProgressDialog(this);
				exeRequest(1, null, interactive);
			}
		}
	}

	@Override
	protected void onBackKeyDown() {
		// The back key leaves without the confirmation that the top-left button asks for.
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_sendto:
			Intent intent = new Intent();
			intent.putExtra("groupName", "动态发布");
			intent.putExtra("community_id", community_id);
			intent.setClass(this, SelectGroupMemberActivity.class);
			// The picker result comes back under request code 13.
			startActivityForResult(intent, 13);
			break;
		case R.id.btn_addPic:
			// Opens the gallery/camera popup anchored at the tapped view.
			popupOperation.showMenuAtLocation(v);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11:
			// The camera result carries a bitmap in the "data" extra;
			// if extras are null, nothing is added.
			if (resultCode == RESULT_OK) {

				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// The bitmap is scaled to PortraitSize before it is shown and saved.
					Bitmap img = ImgUtil.scaleImg(photo, PortraitSize);// 压缩一下图片
					addImageView(img);

				}

			}
			break;
		case 12:
			// The gallery result carries the picked image's URI.
			if (resultCode == RESULT_OK) {
				final Uri uri = data.getData();
				// 把图片压缩为缩略图
				final Bitmap bitmap = ImgUtil.setImage(uri);
				if (null != bitmap) {
					addImageView(bitmap);
				}

			}
			break;
		case 13:
			// Only result code 259 from the picker updates recipients.
			if (resultCode == 259) {
				receiver_ids = data.getStringExtra("ids");
				// An empty ids value leaves receiver_ids empty and the names unchanged, so sending
				// is still refused. Otherwise substring(1) drops the first character of both ids
				// and names; for example "x12" becomes "12".
				if (!receiver_ids.equals("")) {
					receiver_ids = data.getStringExtra("ids").substring(1);
					tv_names.setText(data.getStringExtra("names").substring(1));
				}
			}
			break;
		}
	}

	// Adds a square thumbnail with a 34px right margin, hides the add button once the container
	// holds four children, then saves the bitmap for upload.
	private void addImageView(Bitmap bm) {
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				PortraitSize, PortraitSize);
		params.rightMargin = 34;
		iv.setLayoutParams(params);
		iv.setImageBitmap(bm);
		layout_addPic.addView(iv);
		if (layout_addPic.getChildCount() == 4) {
			btn_addPic.setVisibility(View.GONE);
		}
		SavaBitMap(bm);
	}

	private void SavaBitMap(Bitmap bm) {
		// The view is added before this runs, so the name uses the count that already includes the
		// new thumbnail.
		String ImgName = "review_" + layout_addPic.getChildCount() + ".jpg";
		try {
			CommonUtils.saveBitmap(bm, "avatar", ImgName);
			File file = new File(CommonUtils.MOREFUN_PATH + "avatar" + "/"
					+ ImgName);
			// A file is queued only if it exists after saving; on IOException the thumbnail stays
			// visible but is never uploaded.
			if (file != null && file.exists()) {
				imgFiles.add(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Counts trimmed length against the 500 limit; for example, "  hi " shows 498 even though
		// the filter counts the spaces.
		num_tv_communityDynamic.setText(500
				- content_et.getText().toString().trim().length() + "字");
	}

	/**
	 * 继承后点击麦克风按钮响应
	 */
	@Override
	protected void VoiceButtonClick() {
		// Marks the button and starts its animation; the dialog listener clears both on the final
		// result or an error.
		voice_btn.setSelected(true);
		getViceMoveView().StartMoveNow(true);
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.setCanceledOnTouchOutside(false);
		iatDialog.show();
		showTip(getString(R.string.text_begin));
	}

	private void showTip(final String str) {
		// Posts to the UI thread, so the tip can be shown from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}

	/**
	 * 点击空白区域隐藏虚拟键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press on an area not handled by any view hides the keyboard; the event is always
		// reported as consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			SoftInputMethodUtil.hideSoftKeyboard(this, content_et);
		}
		return true;
	}

	/**
	 * 只有在编辑的时候才隐藏虚拟键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On press down, leaving the focused EditText hides the keyboard and bottom bar; any other
		// press shows the bar. Other actions go to the window first and fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				hideBottom(recognizerListener);
			} else {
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

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Bounds are strict, so a touch exactly on an edge counts as outside. Returns false when
		// focus is not an EditText, which makes the bottom bar show.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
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
