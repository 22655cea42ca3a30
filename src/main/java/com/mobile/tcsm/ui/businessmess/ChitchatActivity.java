/*
 * Runs one chat screen for a personal chat, a community group chat or the system-message thread,
 * chosen by the message_type extra (21, 22 or 23). History is paged out of the local MyChat table,
 * up to ten rows per page, and each page is put in front of chatContentList. The first personal
 * page comes through the EventBus handlers onEventAsync and onEventMainThread, and every other
 * load goes through exeRequest and the interactive callbacks. A new-message broadcast triggers a
 * server fetch whose rows are appended, saved to MyChat and copied into the conversation's
 * MyLatestContact row. A send-result broadcast updates the uploading and failed flags of a shown
 * message. Text, hold-to-talk voice capped at 60 seconds, gallery or camera pictures and emoji
 * keys are added to chatContentList, which the ChitchatAdapter draws.
 */
package com.mobile.tcsm.ui.businessmess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.k.File.UtilFile;
import com.k.File.UtilPicture;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.adapter.AdapterCommonSingleStyle;
import com.mobile.tcsm.adapter.ChitchatAdapter;
import com.mobile.tcsm.adapter.ViewHolder;
import com.mobile.tcsm.common.Constants;
import com.mobile.tcsm.dbbean.MyChat;
import com.mobile.tcsm.dbbean.MyLatestContact;
import com.mobile.tcsm.jsonbean.ChatData;
import com.mobile.tcsm.jsonbean.Image;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.addressbook.AboutCommunityActivity;
import com.mobile.tcsm.ui.addressbook.ProsonInfoActivity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.ImgUtil;
import com.mobile.tcsm.utils.SoftInputMethodUtil;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.PullToRefreshView2;
import com.mobile.tcsm.view.PullToRefreshView2.OnHeaderRefreshListener;
import com.elrario.chat.activity.SelectPictureActivity;
import com.elrario.chat.adapter.FaceAdapter;
import com.elrario.chat.adapter.FacePageAdeapter;
import com.elrario.chat.bean.BeanSenderType;
import com.elrario.chat.manager.EmojiManager;
import com.way.view.CirclePageIndicator;
import com.way.view.JazzyViewPager;
import com.way.view.JazzyViewPager.TransitionEffect;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.db.sqlite.DbModel;

/**
 * @desc 个人对话activity、 群对话activity、 系统消息activity
 */
public class ChitchatActivity extends BaseActivity implements OnClickListener, OnTouchListener,
		OnItemClickListener, OnHeaderRefreshListener, OnScrollListener, SensorEventListener {

	private Context mContext = this;

	/**
	 * Values of the message_type extra. CHATTYPE_NPC's 23 is also the message_type written into
	 * new MyLatestContact rows (from chatType) and matched by latestRowWhere.
	 */
	public static final int CHATTYPE_PERSONAL = 21;
	public static final int CHATTYPE_GROUP = 22;
	public static final int CHATTYPE_NPC = 23;

	/**
	 * String events posted on mEventBus; onEventAsync acts only on EVENT_GET_PERSONAL_LOCAL.
	 */
	private static final String EVENT_GET_PERSONAL_LOCAL="event_get_personal_local";
	private static final String EVENT_GET_PERSONAL_LOCAL_UPDATEUI="event_get_personal_local_updateui";

	/**
	 * Shown messages, oldest first: history pages are put in front, sent and newly arrived
	 * messages go at the end. The adapter and the position extra of send-result broadcasts both
	 * index into this list.
	 */
	private ArrayList<ChatData.DataActivity.ChatContent> chatContentList = new ArrayList<ChatData.DataActivity.ChatContent>();
	/**
	 * Last message built on this screen, whether text, voice or picture. The send-success branch
	 * of chatBroadcastReceiver reads its text, time, image and sender name for the latest-contact
	 * row.
	 */
	private ChatData.DataActivity.ChatContent chatContent = null;

	private File myRecAudioFile = null; // 我的语音
	/**
	 * Other party of the open chat: the user id, else the community id, else "-1" for system
	 * messages. It is static, so it is shared by all instances and keeps its last value when none
	 * of these applies.
	 */
	public static String receiverId;

	/**
	 * Created and started by MediaRecorderSettings, then stopped and set to null by ACTION_UP,
	 * ACTION_CANCEL or TimeCount.onFinish.
	 */
	private MediaRecorder mMediaRecorder = null;// 声明mMediaRecorder对象
	/**
	 * Millisecond stamps taken around a recording; getFileTime turns their difference into the
	 * clip duration.
	 */
	private long startTime = 0L;
	private long stopTime = 0L;

	private ChitchatAdapter adapter;

	private Button yuyinBtn;
	private Button yuyinOpen;
	private Button fasong;
	private Button btnEmoji;

	private ListView listView;
	private EditText msgEditxt;// 对话框输入框
	private boolean isKeyOpen = false;
	private boolean isLoadFromReceiver = false;
	/**
	 * Falls back to 1 when the extra is missing. That value matches none of the three type
	 * constants, so init starts no history load and sets no top-right icon.
	 */
	private int chatType = 1; // 21 : 个人 22 : 群 23 : 系统
	/**
	 * Sent as the count parameter of the server list requests: 10 for history and 1 after a
	 * new-message broadcast.
	 */
	private int count = 0;
	/**
	 * 1 when the running server fetch came from a new-message broadcast, 2 for history. With 1,
	 * incoming voice messages are marked unread.
	 */
	private int loadType = 2;
	private RelativeLayout popLayout;
	private ImageView popProgress;
	private TextView chat_pop_left;
	private TextView tv_system;

	/**
	 * Keys 1 to 5 map to the sound ids loaded in init. Keys 1 (sent), 2 (recording start), 4 (too
	 * short) and 5 (arrival while paused) are played in this class.
	 */
	private HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();
	private SoundPool soundPool;

	/**
	 * Local paging state for each kind of chat. pc, spc, pccount and pcid serve personal chats,
	 * the cc names serve group chats and the npcc names serve system messages. The first of each
	 * row counts pages still to show, the s-prefixed one counts pages already shown, the count is
	 * the total number of rows counted on the first load, and the id is the upper bound for row
	 * ids. dbcount is the page size.
	 */
	private int pc = 0, cc = 0, npcc = 0;
	private int spc = 0, scc = 0, snpcc = 0;
	private int pccount = 0, cccount = 0, npcccount = 0;
	private int pcid = 0, ccid = 0, npccid = 0;
	private int dbcount = 10;

	private InputMethodManager imm;
	private DisplayMetrics dm;

	private String otherId;
	private String communityId;

	// 监听耳机
	AudioManager audioManager = null;
	/**
	 * Used only by onSensorChanged. The listener is attached in onResume and detached in onPause.
	 */
	SensorManager sensorManager = null;
	Sensor mProximiny = null;
	float f_proximiny;

	// 录音
	private static final byte RECORDER_STATE_RECARDING = 0x00;

	/**
	 * Set by ACTION_MOVE once the finger moves more than a quarter of the screen height from where
	 * it went down. ACTION_UP then discards the clip instead of sending it.
	 */
	private static final byte RECORDER_STATE_CANALE = 0x03;

	/**
	 * True after TimeCount.onFinish has already stopped and queued the clip. The following
	 * ACTION_UP then skips its own stop-and-send and only resets state.
	 */
	private boolean isTimeStop = false;
	/**
	 * Countdown for the running recording; it is cancelled and set to null when the finger lifts
	 * or the minute runs out.
	 */
	private TimeCount time;
	private AnimationDrawable loadMoreAnimation;
	private AnimationDrawable popAnimation;

	// 获取图片
	private File mPicFile;
	/**
	 * True between onResume and onPause, and cleared again in onDestroy and before the info screen
	 * opens. It is public static, so it can be read without an instance.
	 */
	public static boolean flag = false;
	/**
	 * True after onPause. A message fetched from a broadcast while it is set plays arrival sound
	 * 5.
	 */
	public static boolean isPause = false;
	public static PullToRefreshView2 mPullToRefreshView = null;
	/**
	 * NUM is also the stride between emoji pages: the emoji index is mCurrentPage * NUM +
	 * position.
	 */
	public static int NUM = 20; // 回退按钮在表情页中的位置
	/**
	 * Emoji key strings. getGridView rebuilds this list from the same map the images come from, so
	 * keys.get(k) names image k of the current set.
	 */
	private List<String> keys;
	private JazzyViewPager mJazzy;
	private LinearLayout mLinearLayout;
	private HorizontalScrollView hsvEmojiType;
	private int mCurrentPage = 0; // 当前属于哪一页

	private boolean isFaceShow = false;// 是否显示了表情
	private boolean isSendTypeShow = false; // 是否显示了发送类型

	private int screenWidth;
	/**
	 * Id of this conversation's MyLatestContact row, whose unread count init sets to "0". It is -1
	 * when the extra is absent.
	 */
	private int primary_key;

	private String community_name, logo_url; // 所属社区

	/**
	 * A private bus rather than the shared default, so only this activity's own posts reach
	 * onEventAsync and onEventMainThread. It is registered at the start of init and unregistered
	 * in onDestroy.
	 */
	EventBus mEventBus = new EventBus();

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside '...' in the hand-built SQL below;
		// for example it's becomes it''s. A null input stays null, and string concatenation then
		// writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// 本会话在最近联系人中的行：系统消息只有一行(message_type 23)，其他按对方id
	private String latestRowWhere() {
		// For example, with receiverId "42" in a personal or group chat this yields (user_id='42'
		// or community_id='42'). For a system chat the condition does not depend on receiverId at
		// all.
		return chatType == CHATTYPE_NPC ? "message_type='23'"
				: "(user_id='" + escapeSql(receiverId) + "' or community_id='" + escapeSql(receiverId) + "')";
	}

	/**
	 * Sets up the panels and views, reads the intent, clears the unread count of the
	 * latest-contact row and resolves receiverId. Only after that does it build ChitchatAdapter
	 * with chatType and receiverId and start the first local history load. initFacePage needs
	 * mJazzy and mLinearLayout, so it runs after both are looked up.
	 */
	@Override
	public void init() {
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		mEventBus.register(this);

		// With a value above 0, the man and lady emoji sets open without the llFaceNoUse overlay;
		// with 0 the overlay covers them.
		shareTimes = 1;// 分享名片或活动后解锁表情

		/***************以下为表情与发送类型+*******************/
		llFaceNoUse = (LinearLayout) findViewById(R.id.llFaceNoUse);
		// The overlay only shows a warning toast when tapped; it blocks taps on the emoji grid
		// beneath it.
		llFaceNoUse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToastWaring(ChitchatActivity.this, "分享名片或活动后解锁表情");
			}
		});

		ibEmojiDefault = (ImageButton) findViewById(R.id.ibEmojiDefault);
		ibEmojiDefault.setOnClickListener(ChitchatActivity.this);
		ibEmojiMan = (ImageButton) findViewById(R.id.ibEmojiMan);
		ibEmojiMan.setOnClickListener(ChitchatActivity.this);
		ibEmojiLady = (ImageButton) findViewById(R.id.ibEmojiLady);
		ibEmojiLady.setOnClickListener(ChitchatActivity.this);

		// 发送类型的加号button
		btnSendtype = (Button) findViewById(R.id.btnSendtype);
		btnSendtype.setOnClickListener(ChitchatActivity.this);
		// 发送类型的gridview
		gvSenderType = (GridView) findViewById(R.id.gvSenderType);
		// Four columns of send-type cells, with a transparent selector and background so only the
		// icons show.
		gvSenderType.setNumColumns(4);
		gvSenderType.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvSenderType.setBackgroundColor(Color.TRANSPARENT);
		gvSenderType.setCacheColorHint(Color.TRANSPARENT);
		gvSenderType.setHorizontalSpacing(25);
		gvSenderType.setVerticalSpacing(0);
		gvSenderType.setGravity(Gravity.CENTER);

		gvSenderType.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cell 0 opens SelectPictureActivity and cell 1 the camera. The camera helper
				// returns its target path, which is kept in pathNamePic for onActivityResult. Any
				// other position does nothing.
				switch (position) {
				case 0:
					startActivityForResult(new Intent(ChitchatActivity.this,
							SelectPictureActivity.class), requestCode_get1BitmapFromMedia);
					break;
				case 1:
					pathNamePic = UtilPicture
							.getCameraPic_ForResult(
									ChitchatActivity.this,
									UtilFile.getSdPath() + Constants.imgPathDirName,
									requestCode_getCameraPic);
					break;
				}
			}
		});

		// Each cell shows the icon and name of one BeanSenderType item; onDealRawList passes the
		// list through unchanged.
		gvSenderType.setAdapter(new AdapterCommonSingleStyle<BeanSenderType>(
				ChitchatActivity.this, new BeanSenderType().init(), R.layout.item_sendtype) {
			@Override
			public List onDealRawList(List raw) {
				return raw;
			}

			@Override
			protected void convert(ViewHolder vh, BeanSenderType item) {
				ImageView iv = (ImageView) vh.getView(R.id.ivSendTypeIcon);
				iv.setImageResource(item.getIcon());
				TextView tv = (TextView) vh.getView(R.id.tvSendType);
				tv.setText(item.getTypeName());
			}
		});

		/***************以上为表情与发送类型+*******************/

		chatType = getIntent().getIntExtra("message_type", 1);
		community_name = getIntent().getStringExtra("community_name");
		logo_url = getIntent().getStringExtra("logo_url");
		// System chats get a fixed title; the other types use the name extra.
		if (chatType == CHATTYPE_NPC) {
			setTitleString("系统消息");
		} else {
			setTitleString(getIntent().getStringExtra("name"));
		}
		// This unread count from the caller is replaced by 10 before the first load below.
		count = getIntent().getIntExtra("count", 0);// 未读消息数量
		otherId = getIntent().getStringExtra("user_id");
		communityId = getIntent().getStringExtra("community_id");
		// Defaults to -1, and that id is then used for the update below.
		primary_key = getIntent().getIntExtra("primary_key", -1);

		// Writes unread_count "0" to the latest-contact row with id primary_key as soon as the
		// conversation opens.
		MyLatestContact bean=new MyLatestContact();
		bean.setUnread_count("0");
		bean.setId(primary_key);
		MyApplication.getInstance().getDb().update(bean);

		if (!Tool.isEmpty(otherId)) {
			// user_id takes precedence over community_id; the system chat's other party is -1.
			receiverId = otherId;
		} else {
			if (!Tool.isEmpty(communityId)) {
				receiverId = communityId;
			} else if (chatType == CHATTYPE_NPC) {
				receiverId = "-1";
			}
		}

		// Only personal and group chats get a top-right icon; RightTopButtonClick opens a screen
		// for these two types.
		switch (chatType) {
		case CHATTYPE_PERSONAL:
			setTopRightButtonBackGround(R.drawable.chat_ptop);
			break;
		case CHATTYPE_GROUP:
			setTopRightButtonBackGround(R.drawable.chat_title_right_icon);
			break;
		default:
			break;
		}
		/************************************* 音效 ***************************************/
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// SoundPool loads asynchronously, so a play call made before a sample finishes loading may
		// stay silent.
		musicId.put(1, soundPool.load(this, R.raw.sent_message, 1));// 发送消息音乐
		musicId.put(2, soundPool.load(this, R.raw.play_completed, 1));// 播放完毕音乐
		musicId.put(3, soundPool.load(this, R.raw.talkroom_begin, 1));// 录音
		musicId.put(4, soundPool.load(this, R.raw.short_time, 1));// 时间太短
		musicId.put(5, soundPool.load(this, R.raw.accept_reminder, 1));// 收到消息音乐
		// 音频控制（耳机去电）
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Proximity sensor that onSensorChanged uses to switch between normal and in-call audio
		// mode.
		mProximiny = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		// Receives broadcasts with action "ChitchatActivity". Their int extra flag selects new
		// message (2), send result (1) or close (3). The receiver is unregistered in onDestroy.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("ChitchatActivity");
		registerReceiver(chatBroadcastReceiver, intentfilter);

		ActivityUtil.initScreenData(this);
		// Screen width handed to the adapter when it is built below.
		screenWidth = ActivityUtil.SCREEN_WIDTH;
		mPullToRefreshView = (PullToRefreshView2) findViewById(R.id.pullToRefreshView);
		yuyinBtn = (Button) findViewById(R.id.yuyin);
		fasong = (Button) findViewById(R.id.fasong);
		btnEmoji = (Button) findViewById(R.id.biaoqing);
		btnEmoji.setOnClickListener(ChitchatActivity.this);

		msgEditxt = (EditText) findViewById(R.id.msgEditxt);
		msgEditxt.setOnClickListener(ChitchatActivity.this);
		// 对话框内输入内容发生变化时调用。
		msgEditxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Shows the send button only while there is text, and the voice button otherwise.
			// Clearing the box after a send therefore brings the voice button back.
			@Override
			public void afterTextChanged(Editable s) {
				Log.i("afterTextChanged s.length():" + s.length());
				if (s.length() != 0) {// 有输入时显示发送
					fasong.setVisibility(View.VISIBLE);
					yuyinBtn.setVisibility(View.INVISIBLE);
				} else {// 没有输入时
					fasong.setVisibility(View.INVISIBLE);
					yuyinBtn.setVisibility(View.VISIBLE);
				}
			}
		});

		popLayout = (RelativeLayout) findViewById(R.id.poplayout);
		popProgress = (ImageView) findViewById(R.id.yuyin_progress);
		chat_pop_left = (TextView) findViewById(R.id.chat_pop_left);
		yuyinOpen = (Button) findViewById(R.id.yuyinOpen);

		hsvEmojiType = (HorizontalScrollView) findViewById(R.id.hsvEmojiType);

		listView = (ListView) findViewById(R.id.listveiw);
		tv_system = (TextView) findViewById(R.id.tv_system);
		/************************************* 列表显示 ***************************************/
		adapter = new ChitchatAdapter(this, chatContentList, chatType, receiverId, screenWidth);
		// The adapter built just above took chatType and receiverId as they stand at this point,
		// so both must be resolved earlier in init.
		listView.setAdapter(adapter);

		/************************************* 显示已有消息列表 ***************************************/
		count = 10;
		// count = 10 and loadType = 2 mark this as a history load, the same values onHeaderRefresh
		// sets before each page.
		loadType = 2;
		switch (chatType) {
		// Personal history goes through the event bus; the other two go through exeRequest.
		case CHATTYPE_PERSONAL:
			Log.w("exeRequest INTERACTIVE_ID_GET_PERSONAL_LOCAL");
			mEventBus.post(EVENT_GET_PERSONAL_LOCAL);
			break;
		case CHATTYPE_GROUP:
			Log.w("exeRequest INTERACTIVE_ID_GET_GROUP_LOCAL");
			// 先本地取
			exeRequest(INTERACTIVE_ID_GET_GROUP_LOCAL, null, interactive);
			break;
		case CHATTYPE_NPC:
			Log.w("exeRequest INTERACTIVE_ID_GET_NPC_LOCAL");
			// 先本地取
			exeRequest(INTERACTIVE_ID_GET_NPC_LOCAL, null, interactive);
			break;
		}

		/****************************** 设置监听与获取对话记录 ***********************************/
		yuyinBtn.setOnClickListener(ChitchatActivity.this);// 语音按钮
		fasong.setOnClickListener(ChitchatActivity.this);// 发送按钮
		// The hold-to-talk button gets recorderTouchListener, which drives recording from its
		// down, move, up and cancel events.
		yuyinOpen.setOnTouchListener(recorderTouchListener);// 按住说话按钮

		listView.setOnItemClickListener(ChitchatActivity.this);
		listView.setOnScrollListener(ChitchatActivity.this);
		// Pulling the header down calls onHeaderRefresh, which loads the next older local page.
		mPullToRefreshView.setOnHeaderRefreshListener(ChitchatActivity.this);

		/****************************** 表情 ***********************************/
		Set<String> keySet = EmojiManager.getInstance().getEmojiMapsAll().keySet();
		// Starts with every emoji key; getGridView replaces it with the keys of the chosen set.
		keys = new ArrayList<String>();
		keys.addAll(keySet);
		mJazzy = (JazzyViewPager) findViewById(R.id.face_pager);

		mLinearLayout = (LinearLayout) findViewById(R.id.llFace);
		// 初始化页面
		initFacePage("default");

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Screen metrics used for the quarter-height cancel threshold of the recording gesture.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_chitchat;
	}

	/**
	 * Back closes the send-type grid first, then the emoji panel, and finishes the screen only
	 * when neither is open.
	 */
	@Override
	protected void onBackKeyDown() {
		if (isSendTypeShow) {
			isSendTypeShow = false;
			gvSenderType.setVisibility(View.GONE);
		} else if (isFaceShow) {
			mLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
		} else {
			finish();
		}
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	/**
	 * Personal chats open the friend's profile with friend_id. Group chats open the community
	 * screen with community_id and the saved membership value, which defaults to "1". flag is
	 * cleared before leaving.
	 */
	@Override
	protected void RightTopButtonClick() {
		flag = false;
		Intent intent = null;
		switch (chatType) {
		case CHATTYPE_PERSONAL:
			intent = new Intent(mContext, ProsonInfoActivity.class);
			intent.putExtra("friend_id", otherId);
			break;
		case CHATTYPE_GROUP:
			SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(
					"tcsm_settings", Context.MODE_PRIVATE);
			intent = new Intent(mContext, AboutCommunityActivity.class);
			intent.putExtra("community_id", communityId);
			intent.putExtra("membership", sharedPreferences.getString("membership", "1"));
			break;
		}
		startActivity(intent);
	}

	@Override
	protected void VoiceButtonClick() {

	}

	/**
	 * Handles the emoji, send-type, send, voice-toggle, text-box and emoji-set buttons. It keeps
	 * the keyboard, the emoji panel (mLinearLayout) and the send-type grid from showing together.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoqing:// 表情
			Log.e("biaoqing click:isFaceShow:" + isFaceShow);
			// Opening the emoji panel hides the keyboard and blocks the UI thread for 80 ms. It
			// then shows the panel and closes the send-type grid.
			if (!isFaceShow) {
				// 强制隐藏
				imm.hideSoftInputFromWindow(msgEditxt.getWindowToken(), 0);
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mLinearLayout.setVisibility(View.VISIBLE);
				isFaceShow = true;
				isSendTypeShow = false;
				gvSenderType.setVisibility(View.GONE);
			} else {
				mLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
			}

			break;
		case R.id.btnSendtype:// 发送类型
			// Opening the send-type grid closes the emoji panel and the keyboard first, so only
			// one panel is visible.
			if (isSendTypeShow) {
				isSendTypeShow = false;
				gvSenderType.setVisibility(View.GONE);
			} else {
				mLinearLayout.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(msgEditxt.getWindowToken(), 0);
				isSendTypeShow = true;
				gvSenderType.setVisibility(View.VISIBLE);
				isFaceShow = false;
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			break;
		case R.id.fasong:// 发送按钮
			// A text message has type "1" and is appended with uploading set. The send-result
			// broadcast later clears uploading and stores chat_id, or marks the message failed.
			if (!Tool.isEmpty(msgEditxt.getText().toString())) {
				chatContent = new ChatData().new DataActivity().new ChatContent();
				chatContent.setContent(msgEditxt.getText().toString());
				chatContent.setSender_id(MyApplication.getInstance().getUser_id());
				chatContent.setType("1");
				// A new HH:mm heading starts when the list is empty or the last message is more
				// than 30 minutes older. timeDiffer counts whole minutes, so 1800 s apart gives 30
				// and reuses the previous heading, while 1860 s gives 31 and starts a new one.
				if (chatContentList.size() == 0) {
					chatContent.setGroup_time(getCurrentFormatTime());
				} else {
					if (timeDiffer(chatContentList.get(chatContentList.size() - 1).getCreate_time(),
							getCurrentTimestamp()) > 30) {
						chatContent.setGroup_time(getCurrentFormatTime());
					} else {
						chatContent.setGroup_time(chatContentList
								.get(chatContentList.size() - 1).getGroup_time());
					}
				}
				chatContent.setCreate_time(getCurrentTimestamp());
				chatContent.setUploading(true);
				soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
				chatContentList.add(chatContent);

				adapter.notifyDataSetChanged();

				// ALWAYS_SCROLL moves the list to the new bottom row. History loads set NORMAL
				// again so that older pages do not drag the view down.
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				msgEditxt.setText(null);
			} else {
				Toast.makeText(this, "请输入要发送的内容", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.yuyin:// 语音
			// isKeyOpen true means voice mode is showing: the text box is hidden and hold-to-talk
			// is visible. This branch goes back to typing and closes whichever panel is open.
			if (isKeyOpen) {
				SoftInputMethodUtil.showSoftInput(this);
				isKeyOpen = false;

				yuyinBtn.setBackgroundResource(R.drawable.shuohua);
				msgEditxt.setVisibility(View.VISIBLE);

				msgEditxt.setFocusable(true);
				msgEditxt.requestFocus();

				fasong.setEnabled(true);
				yuyinOpen.setVisibility(View.GONE);
				btnEmoji.setVisibility(View.VISIBLE);
				if (isSendTypeShow) {
					isSendTypeShow = false;
					gvSenderType.setVisibility(View.GONE);
				} else {
					if (isFaceShow) {
						mLinearLayout.setVisibility(View.GONE);
						isFaceShow = false;
					}
				}
			} else {
				// Switching to voice mode hides the keyboard and text box, disables send and
				// closes both panels.
				SoftInputMethodUtil.hideSoftInputFromWindow(this, yuyinBtn);
				isKeyOpen = true;

				yuyinBtn.setBackgroundResource(R.drawable.keyup);
				msgEditxt.setVisibility(View.GONE);
				yuyinOpen.setVisibility(View.VISIBLE);
				fasong.setEnabled(false);
				btnEmoji.setVisibility(View.GONE);

				if (isFaceShow) {
					mLinearLayout.setVisibility(View.GONE);
					isFaceShow = false;
				}
				if (isSendTypeShow) {
					isSendTypeShow = false;
					gvSenderType.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.msgEditxt:
			// Tapping the text box brings the keyboard back and closes both panels.
			imm.showSoftInput(msgEditxt, 0);
			mLinearLayout.setVisibility(View.GONE);
			gvSenderType.setVisibility(View.GONE);
			isFaceShow = false;
			isSendTypeShow = false;
			break;
		case R.id.ibEmojiDefault:
			// initFacePage hides mLinearLayout, so each emoji-set button shows the panel again
			// afterwards. The default set never shows the lock overlay.
			initFacePage("default");
			mLinearLayout.setVisibility(View.VISIBLE);
			llFaceNoUse.setVisibility(View.GONE);
			break;
		case R.id.ibEmojiMan:
			initFacePage("男士");
			mLinearLayout.setVisibility(View.VISIBLE);
			// The man and lady sets show the llFaceNoUse overlay unless shareTimes is above 0.
			if (shareTimes > 0) {
				llFaceNoUse.setVisibility(View.GONE);
			} else {
				llFaceNoUse.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ibEmojiLady:
			initFacePage("女士");
			mLinearLayout.setVisibility(View.VISIBLE);
			if (shareTimes > 0) {
				llFaceNoUse.setVisibility(View.GONE);
			} else {
				llFaceNoUse.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 1 when idle, 2 once ACTION_DOWN has been handled. Only ACTION_UP with 2 finishes a
	 * recording, and it resets the value to 1. It becomes 2 even without an SD card, when no
	 * recording started.
	 */
	private int flagyy = 1;

	// 语音录制时触摸事件
	private OnTouchListener recorderTouchListener = new OnTouchListener() {
		// Outcome of the current gesture: recording, or cancel once the finger strays too far.
		// Only ACTION_MOVE changes it.
		private byte state = RECORDER_STATE_RECARDING;
		int startY = 0;

		// Drives hold-to-talk. Down starts the recorder, popup, sound and a 60 s timer. Move
		// switches between recording and cancel by distance from startY. Up stops the recorder and
		// then discards, rejects as too short or sends the clip. Cancel deletes the file.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = (int) event.getY();
				Log.i("msg", "ACTION_DOWN-------------");
				if (flagyy == 1) {
					yuyinOpen.setBackgroundResource(R.drawable.yuyin_down_bg);
					yuyinOpen.setText("松开  说话");
					yuyinOpen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					yuyinOpen.setTextColor(getResources().getColor(R.color.account_txt_gray));
					if (!ActivityUtil.Has_SDcard()) {
						Toast.makeText(mContext, "请插入SD卡", Toast.LENGTH_SHORT).show();
					} else {
						// The recorder starts before startTime is stamped, so the measured length
						// covers only the time after prepare and start.
						MediaRecorderSettings();
						startTime = System.currentTimeMillis();
						popLayout.setVisibility(View.VISIBLE);
						popProgress.setVisibility(View.VISIBLE);
						chat_pop_left.setText("手指上滑  取消发送");
						setDrawable(chat_pop_left, R.drawable.fbr);

						popAnimation = (AnimationDrawable) popProgress.getDrawable();
						popAnimation.start();
						soundPool.play(musicId.get(2), 1, 1, 0, 0, 1);
						// 60000 ms with 1000 ms ticks. If the finger is still down after a minute,
						// TimeCount.onFinish stops and sends the clip itself.
						time = new TimeCount(60000, 1000);
						time.start();
					}
					flagyy = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i("msg", "ACTION_MOVE-------------");
				int tempY = (int) event.getY();
				// The threshold is a quarter of the screen height in pixels, measured from startY
				// in either direction. On a 1920-pixel-tall screen, moving more than 480 px
				// switches to cancel, and moving back within that range restores recording.
				if (Math.abs(startY - tempY) <= dm.heightPixels / 4) {
					state = RECORDER_STATE_RECARDING;
					yuyinOpen.setBackgroundResource(R.drawable.yuyin_down_bg);
					yuyinOpen.setText("松开  说话");
					yuyinOpen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					yuyinOpen.setTextColor(getResources().getColor(R.color.account_txt_gray));
					chat_pop_left.setText("手指上滑  取消发送");
					setDrawable(chat_pop_left, R.drawable.fbr);
					popProgress.setVisibility(View.VISIBLE);
					popAnimation = (AnimationDrawable) popProgress.getDrawable();
					popAnimation.start();
				} else {
					state = RECORDER_STATE_CANALE;
					yuyinOpen.setText("松开手指  取消发送");
					yuyinOpen.setBackgroundResource(R.drawable.yuyin_down_bg);
					yuyinOpen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					yuyinOpen.setTextColor(getResources().getColor(R.color.account_txt_gray));
					chat_pop_left.setText(null);
					setDrawable(chat_pop_left, R.drawable.yuyincancel);
					popProgress.setVisibility(View.GONE);
					popAnimation.stop();
				}
				break;
			// Arrives when the gesture is taken away from the button. If a clip file and recorder
			// exist, the file is deleted, the timer cancelled, the popup closed and the recorder
			// stopped.
			case MotionEvent.ACTION_CANCEL:
				Log.i("msg", "ACTION_CANCEL---------");
				yuyinOpen.setBackgroundResource(R.drawable.yuyin_up_bg);
				if (myRecAudioFile != null && myRecAudioFile.exists()
						&& mMediaRecorder != null) {
					myRecAudioFile.delete();
					time.cancel();
					popLayout.setVisibility(View.GONE);
					yuyinOpen.setBackgroundResource(R.drawable.yuyin_up_bg);
					yuyinOpen.setText("按住  说话");
					yuyinOpen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					yuyinOpen.setTextColor(getResources().getColor(R.color.txt_gray1));
					try {
						mMediaRecorder.stop();
					} catch (Exception e) {
						e.printStackTrace();
						mMediaRecorder = null;
						flagyy = 1;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.i("msg", "ACTION_UP-------------");
				// Only a press that went through ACTION_DOWN's branch is finished here.
				if (flagyy == 2) {
					if (time != null) {
						time.cancel();
						time = null;
					}
					// isTimeStop means TimeCount.onFinish already stopped and added the clip, so
					// nothing is stopped or sent again here.
					if (isTimeStop) {

					} else {
						yuyinOpen.setBackgroundResource(R.drawable.yuyin_up_bg);
						yuyinOpen.setText("按住  说话");
						yuyinOpen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						yuyinOpen.setTextColor(getResources().getColor(R.color.txt_gray1));
						try {
							// stopTime is stamped right after stop and before release, so the
							// duration covers only the recording itself.
							if (mMediaRecorder != null) {
								mMediaRecorder.stop();// 停止录音
								stopTime = System.currentTimeMillis();
								mMediaRecorder.release();
								mMediaRecorder = null;
							}
							// A cancelled gesture closes the popup, resets flagyy and returns
							// false without sending.
							if (state == RECORDER_STATE_CANALE) {
								yuyinOpen.setBackgroundResource(R.drawable.yuyin_up_bg);
								if (myRecAudioFile != null && myRecAudioFile.exists()
										&& mMediaRecorder != null) {
									mMediaRecorder.stop();
									mMediaRecorder = null;
									myRecAudioFile.delete();
									time.cancel();
								}
								popLayout.setVisibility(View.GONE);
								flagyy = 1;
								return false;
							}
							// getFileTime returns 0 only below one second. Such a press plays
							// sound 4, shows the too-short hint and hides the popup 500 ms later,
							// and the clip is not added.
							if (getFileTime(startTime, stopTime) <= 0) {// 时长太短
								soundPool.play(musicId.get(4), 1, 1, 0, 0, 1);
								chat_pop_left.setText("时间太短");
								setDrawable(chat_pop_left, R.drawable.warn);
								popProgress.setVisibility(View.GONE);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (popAnimation != null && popAnimation.isRunning()) {
											popAnimation.stop();
										}
										popLayout.setVisibility(View.GONE);
									}
								}, 500);
							} else {
								// A clip of a second or more is added only when its file exists.
								if (myRecAudioFile != null && myRecAudioFile.exists()) {// 添加语音到聊天列表
									addChatContentYuyin2lvChat();
								}
							}
							Log.i("msg", "时间差：：："
									+ getFileTime(startTime, stopTime));
						} catch (Exception e) {
							e.printStackTrace();
							if (popAnimation != null && popAnimation.isRunning()) {
								popAnimation.stop();
							}
							popLayout.setVisibility(View.GONE);
						}
					}
					// Clears the flag set by TimeCount.onFinish so the next gesture runs the
					// normal stop path.
					if (isTimeStop) {
						isTimeStop = false;
					}
					flagyy = 1;
				}
				break;
			default:
				break;
			}
			// Returning true consumes ACTION_DOWN, which Android requires for this view to receive
			// the MOVE and UP events that follow.
			return true;
		}
	};

	/**
	 * Builds a new recorder in the order MediaRecorder requires: source, format, encoder, output
	 * file, prepare, start. It records into a new temp file named Audio*.aac under TCSM_Audio on
	 * external storage, and myRecAudioFile points at it for the send and delete paths. On
	 * IllegalStateException or IOException the stack trace is printed and the method returns.
	 */
	private synchronized void MediaRecorderSettings() {
		try {
			mMediaRecorder = new MediaRecorder();// 初始化mMediaRecorder对象
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设备音频源
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 打包格式
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			File fpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/TCSM_Audio/");
			fpath.mkdirs();
			myRecAudioFile = File.createTempFile("Audio", ".aac", fpath);
			mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
			mMediaRecorder.prepare();// 准备工作开始
			mMediaRecorder.start(); // 开始录音
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For the list view this hides the keyboard and emoji panel. It returns true for any view,
	 * which consumes the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.listveiw) {
			imm.hideSoftInputFromWindow(msgEditxt.getWindowToken(), 0);
			mLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
		}
		return true;
	}

	/**
	 * Gets touches that no view consumed. It hides the keyboard and closes whichever panel is
	 * open, checking the send-type grid first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.w("onTouchEvent");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msgEditxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		if (isSendTypeShow) {
			isSendTypeShow = false;
			gvSenderType.setVisibility(View.GONE);
		} else if (isFaceShow) {
			mLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
		}
		return true;
	}

	/**
	 * Turns a millisecond span into the whole seconds stored as a voice duration. Under 1000 ms
	 * gives 0, which callers treat as too short; otherwise the floored seconds plus one, so 2400
	 * ms gives 2 and then 3, and 1000 ms gives 1 and then 2.
	 */
	private int getFileTime(long starttime, long stoptime) {
		int time;
		if ((int) (stoptime - starttime) / 1000 == 0) {
			time = (int) (stoptime - starttime) / 1000;
		} else {
			time = (int) (stoptime - starttime) / 1000 + 1;
		}
		return time;
	}

	/**
	 * Handles the three broadcast flags. A new message fetches unread rows from the server, a send
	 * result updates the sent item and the latest-contact row, and flag 3 closes the screen.
	 */
	private BroadcastReceiver chatBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int flag = intent.getIntExtra("flag", 0);
			Log.e("chatBroadcastReceiver action:" + action + "flag:" + flag);
			if (action.equals("ChitchatActivity") && flag == FLAG_BROADCAST_ARRIVE_NEW_MESSAGE) {
				Log.i("msg", "chatBroadcastReceiver  chatType::" + chatType);
				// count 1 together with isLoadFromReceiver makes doInBackground ask for messages
				// after the last one shown (direction down); onPostExecute then appends them.
				count = 1;
				loadType = 1;
				isLoadFromReceiver = true;
				switch (chatType) {
				case CHATTYPE_PERSONAL:
					exeRequest(INTERACTIVE_ID_GET_PERSONAL_UNREAD, null, interactive);
					break;
				case CHATTYPE_GROUP:
					exeRequest(INTERACTIVE_ID_GET_GROUP_UNREAD, null, interactive);
					break;
				case CHATTYPE_NPC:
					exeRequest(INTERACTIVE_ID_GET_NPC_UNREAD, null, interactive);
					break;
				}
			} else if (action.equals("ChitchatActivity") && flag == FLAG_BROADCAST_SEND_CONTENT_DONE) {
				Log.w("收到chitchatadapter的发送结果广播，flag:" + flag);
				boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
				// position indexes chatContentList and defaults to -1 when absent, which neither
				// branch below accepts.
				int position = intent.getIntExtra("position", -1);
				String chatId = intent.getStringExtra("chat_id");
				// An empty list means nothing has been shown yet, so there is no node to update.
				if (chatContentList.size() == 0) {
					Log.e("收到adapter广播时，chatContentList还未初始化");
					return;
				} else {
					System.out.println(chatContentList.get(position));
					if (isSuccess && position > -1) { // 发送成功，修改数据源相应节点的isFailed和isUploading为false;
						// A position equal to the list size points past the last item and is
						// skipped.
						if (position != chatContentList.size()) {
							chatContentList.get(position).setFailed(false);
							chatContentList.get(position).setUploading(false);
							chatContentList.get(position).setChat_id(chatId);
							// For a voice message (type "2") the content becomes the audio_url
							// extra once the send succeeds.
							if ("2".equals(chatContentList.get(position)
									.getType())) {
								chatContentList.get(position).setContent(
										intent.getStringExtra("audio_url"));
							}
							System.out.println(chatContent.toString());
							// Looks up this conversation's type "2" latest-contact row for the
							// current user. If one is found it is overwritten with the last
							// composed message; otherwise a new row is built from the intent
							// extras and saved.
							List<MyLatestContact> list_contact_latest = MyApplication.getInstance()
									.getDb().findAllByWhere(MyLatestContact.class,"my_id='"+escapeSql(MyApplication.getInstance().getUser_id())+"' and "
											+ latestRowWhere() + " and type='2'");
							if (list_contact_latest.size() > 0) {
								System.out.println("chandao l " + list_contact_latest.size());
								MyLatestContact my_latest_contact = new MyLatestContact();
								my_latest_contact.setUser_id(receiverId);
								my_latest_contact.setCommunity_id(list_contact_latest.get(0)
										.getCommunity_id());
								my_latest_contact.setMessage_type(list_contact_latest.get(0)
										.getMessage_type());
								my_latest_contact.setImage_url(chatContent.image_url);
								my_latest_contact.setTitle(chatContent.sender_name);
								my_latest_contact.setType("2");
								my_latest_contact.setMy_id(MyApplication.getInstance().getUser_id());
								my_latest_contact.setMessage(chatContent.getContent());
								// Logo and community name are carried over only when the existing
								// row has non-empty values.
								if (list_contact_latest.get(0).getLogo_url() != null
										&& !"".equals(list_contact_latest.get(0).getLogo_url())) {
									my_latest_contact.setLogo_url(list_contact_latest.get(0)
											.getLogo_url());
								}
								if (list_contact_latest.get(0).getCommunity_name() != null
										&& !"".equals(list_contact_latest.get(0).getCommunity_name())) {
									my_latest_contact.setCommunity_name(list_contact_latest.get(0)
											.getCommunity_name());
								}

								my_latest_contact.setTime(chatContent.create_time);
								// The conversation is open, so the row's unread count is written
								// as "0".
								my_latest_contact.setUnread_count("0");
								MyApplication
										.getInstance()
										.getDb()
										.update(my_latest_contact,
												"id=" + list_contact_latest.get(0).getId());
							} else {
								MyLatestContact my_latest_contact = new MyLatestContact();
								// message_type comes from chatType, so a system chat's row gets
								// "23", which latestRowWhere matches next time.
								my_latest_contact.setMessage_type(chatType + "");
								String friend_image_url = getIntent().getStringExtra(
										"friend_image_url");
								if (friend_image_url != null && !"".equals(friend_image_url)) {
									my_latest_contact.setImage_url(friend_image_url);
								} else {
									my_latest_contact.setImage_url(null);
								}
								my_latest_contact.setUser_id(receiverId);
								if (chatType == CHATTYPE_NPC) {
									my_latest_contact.setTitle("系统消息");
								} else {
									my_latest_contact.setTitle(getIntent().getStringExtra("name"));
								}
								if (logo_url != null && !"".equals(logo_url)) {
									my_latest_contact.setLogo_url(logo_url);
								}
								if (chatType == CHATTYPE_GROUP) { // 无logo的社群也记下社群id
									my_latest_contact.setCommunity_id(receiverId);
								}

								if (community_name != null && !"".equals(community_name)) {
									my_latest_contact.setCommunity_name(community_name);
								}

								my_latest_contact.setType("2");
								my_latest_contact.setMy_id(MyApplication.getInstance().getUser_id());
								my_latest_contact.setMessage(chatContent.getContent());
								my_latest_contact.setTime(chatContent.create_time);
								my_latest_contact.setUnread_count("0");
								MyApplication.getInstance().getDb().save(my_latest_contact);
							}

							// 修改联系人表中的最新消息，并更新adapter视图
							adapter.notifyDataSetChanged();
						}
					} else if (!isSuccess && position > -1) { // 发送失败，修改数据源相应节点的isFailed为true、isUploading为false,提示重新发送
						// On failure the item is marked failed and no longer uploading, and the
						// list is redrawn.
						chatContentList.get(position).setFailed(true);
						chatContentList.get(position).setUploading(false);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (flag == 3) {
				finish();
			}

		}
	};

	/**
	 * Undoes init's event-bus and receiver registrations, clears flag, and releases and clears the
	 * adapter's static player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEventBus.unregister(this);
		unregisterReceiver(chatBroadcastReceiver);
		flag = false;
		if (ChitchatAdapter.player != null) {
			ChitchatAdapter.player.release();
			ChitchatAdapter.player = null;
		}
	}

	/**
	 * Marks the screen as in front and starts proximity updates; onPause reverses both.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		flag = true;
		isPause = false;
		sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
	}

	// 监听耳机
	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading equal to the sensor's maximum range means nothing is near the device, so
		// normal audio mode is used. Any smaller reading switches to in-call mode, which routes
		// playback like a phone call.
		f_proximiny = event.values[0];
		Log.v("tag", "f_proximiny::" + f_proximiny + ",,mProximiny.getMaximumRange::"
				+ mProximiny.getMaximumRange());
		if (f_proximiny == mProximiny.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Hides keyboard and emoji panel, marks the screen paused, stops the adapter's static player
	 * and stops sensor updates.
	 */
	@Override
	protected void onPause() {
		flag = false;
		imm.hideSoftInputFromWindow(msgEditxt.getWindowToken(), 0);
		mLinearLayout.setVisibility(View.GONE);
		isFaceShow = false;
		super.onPause();
		isPause = true;
		if (ChitchatAdapter.player != null) {
			ChitchatAdapter.player.stop();
		}
		sensorManager.unregisterListener(this);
	}

	/**
	 * Countdown started for each recording. onFinish fires at 60 s, sends the clip as a 60-second
	 * voice message and sets isTimeStop so the later ACTION_UP does not send it again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Log.i("msg", "计时完毕---------");
			isTimeStop = true;
			if (time != null) {
				time.cancel();
				time = null;
			}
			yuyinOpen.setBackgroundResource(R.drawable.yuyin_up_bg);
			try {
				if (mMediaRecorder != null) {
					mMediaRecorder.stop();// 停止录音
					mMediaRecorder.release();
					mMediaRecorder = null;
				}
				// Builds the voice message the same way addChatContentYuyin2lvChat does, except
				// that the duration is fixed at "60".
				if (myRecAudioFile != null && myRecAudioFile.exists()) {// 添加语音到聊天列表
					chatContent = new ChatData().new DataActivity().new ChatContent();
					chatContent.setSender_id(MyApplication.getInstance().getUser_id());
					chatContent.setType("2");
					chatContent.setFile(myRecAudioFile);
					chatContent.setDuration("60");
					if (chatContentList.size() == 0) {
						chatContent.setGroup_time(getCurrentFormatTime());
					} else {
						if (timeDiffer(chatContentList.get(chatContentList.size() - 1)
								.getCreate_time(), getCurrentTimestamp()) > 30) {
							chatContent.setGroup_time(getCurrentFormatTime());
						} else {
							chatContent.setGroup_time(chatContentList
									.get(chatContentList.size() - 1).getGroup_time());
						}
					}
					chatContent.setCreate_time(getCurrentTimestamp());
					chatContent.setUploading(true);
					soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
					chatContentList.add(chatContent);

					adapter.notifyDataSetChanged();
					listView.setSelection(adapter.getCount());
					if (popAnimation != null && popAnimation.isRunning())
						popAnimation.stop();
					popLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (popAnimation != null && popAnimation.isRunning()) {
					popAnimation.stop();
				}
				popLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("msg", "=======millisUntilFinished=======" + millisUntilFinished);
		}
	}

	private void setDrawable(TextView tv, int drawableId) {
		Drawable drawable = getResources().getDrawable(drawableId);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// The drawable goes in the top slot, above the popup text.
		tv.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * Current time as HH:mm in the device's default time zone, used as a group heading.
	 */
	private String getCurrentFormatTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String date = sDateFormat.format(new Date());
		Log.i("msg", "date::" + date + ",System.currentTimeMillis::"
				+ System.currentTimeMillis() / 1000);
		return date;
	}

	/**
	 * Whole seconds since the epoch as a string, the create_time format that timeDiffer reads
	 * back.
	 */
	private String getCurrentTimestamp() {
		return System.currentTimeMillis() / 1000 + "";
	}

	// 返回是相差的分钟数
	private int timeDiffer(String lastTime, String currentTime) {
		// Both strings hold epoch seconds. The difference is cast to int and divided by 60,
		// truncating, so "1000" and "2859" give 1859 / 60 = 30. A null or non-numeric string makes
		// Long.parseLong throw.
		int timeDiffer;
		timeDiffer = (int) (Long.parseLong(currentTime.trim()) - Long.parseLong(lastTime.trim())) / 60;
		return timeDiffer;
	}

	/**
	 * Tapping any row hides the keyboard and closes whichever panel is open, checking the
	 * send-type grid first.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SoftInputMethodUtil.hideSoftInputFromWindow(this, findViewById(R.id.chitchatLayout));

		if (isSendTypeShow) {
			isSendTypeShow = false;
			gvSenderType.setVisibility(View.GONE);
		} else if (isFaceShow) {
			mLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
		}
	}

	/**
	 * Callbacks passed to exeRequest. doInBackground builds the server request or local SQL for
	 * the given id and returns the raw result. onPostExecute turns that result into ChatContent
	 * items and merges them into chatContentList.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onCancelled(int id) {

		}

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public Object doInBackground(Object param, int id) {
			Object result = null;
			Log.w("doInBackground id:" + id);
			if (id == INTERACTIVE_ID_GET_PERSONAL_UNREAD) {
				Log.w("INTERACTIVE_ID_GET_PERSONAL_UNREAD");
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id1", MyApplication.getInstance().getUser_id());
				params.put("user_id2", otherId);

				// Direction down from the last shown chat_id fetches newer messages. Direction up
				// from the first chat_id fetches older ones, and with an empty list no ref_chat_id
				// is sent.
				if (isLoadFromReceiver && chatContentList.size() > 0) {// 从广播接收者过来的，取新消息时direction为down
					params.put("direction", "down");
					params.put("ref_chat_id",
							chatContentList.get(chatContentList.size() - 1).getChat_id());
				} else {
					params.put("direction", "up");
					if (chatContentList.size() > 0) {
						params.put("ref_chat_id", chatContentList.get(0).getChat_id());
					}
				}

				params.put("count", count + "");
				result = RequestDataManager.GetResultByParam("/api/chat/list", params);
				Log.i("msg", "获取个人对话列表结果:::" + result);
			} else if (id == INTERACTIVE_ID_GET_GROUP_UNREAD) {
				Log.w("INTERACTIVE_ID_GET_GROUP_UNREAD");
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				params.put("community_id", communityId);

				if (isLoadFromReceiver && chatContentList.size() > 0) {// 从广播接收者过来的，取新消息时direction为down
					params.put("direction", "down");
					params.put("ref_chat_id",
							chatContentList.get(chatContentList.size() - 1).getChat_id());
				} else {
					params.put("direction", "up");
					if (chatContentList.size() > 0) {
						params.put("ref_chat_id", chatContentList.get(0).getChat_id());
					}
				}
				params.put("count", count + "");
				result = RequestDataManager.GetResultByParam("/api/communitychat/list",
						params);
				Log.i("msg", "获取的社群对话列表结果::" + result);
			} else if (id == INTERACTIVE_ID_GET_NPC_UNREAD) {
				Log.w("INTERACTIVE_ID_GET_NPC_UNREAD");
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());

				if (isLoadFromReceiver && chatContentList.size() > 0) {// 从广播接收者过来的，取新消息时direction为down
					params.put("direction", "down");
					params.put("ref_chat_id",
							chatContentList.get(chatContentList.size() - 1).getChat_id());
				} else {
					params.put("direction", "up");
					if (chatContentList.size() > 0) {
						params.put("ref_chat_id", chatContentList.get(0).getChat_id());
					}
				}

				params.put("count", count + "");
				result = RequestDataManager.GetResultByParam("/api/npcchat/list", params);
				Log.i("msg", "获取NPC对话列表结果:::" + result);
			} else if (id == INTERACTIVE_ID_GET_PERSONAL_LOCAL) { // 本地读取消息
				Log.w("id == INTERACTIVE_ID_GET_PERSONAL_LOCAL,没有未读消息，取个人本地10条");

				try {
					String con = "";
					// Once an id bound is known, only rows with a smaller id are read.
					if (pcid > 0)
						con = " and id<" + pcid;
					DbModel ccountModel = null;
					// Total and highest id are counted only while pccount is 0; after that the
					// cached count drives the paging.
					if (pccount == 0)
					{
						ccountModel = MyApplication
								.getInstance()
								.getDb()
								.findDbModelBySQL(
										"select count(*) as mcount,max(id) as maxid from MyChat where ((sender_id='"
												+ escapeSql(MyApplication.getInstance().getUser_id()) + "' and receiver_id='"
												+ escapeSql(otherId) + "') or "
												+ "(receiver_id='"
												+ escapeSql(MyApplication.getInstance().getUser_id())
												+ "' and sender_id='" + escapeSql(otherId) + "')) and type_id=1 "
												+ con
										);
					}
					if (ccountModel != null && !ccountModel.equals("")
							&& Integer.parseInt(ccountModel.getString("mcount")) > 0) {
						if (pccount == 0) {
							pccount = Integer.parseInt(ccountModel.getString("mcount"));
							pcid = Integer.parseInt(ccountModel.getString("maxid"));
						}
					}
					// Rows are ordered oldest first. With 25 rows counted, the first call sets pc
					// = ceil(25 / 10) = 3 and offset 25 - 10 = 15. After onPostExecute pc is 2 and
					// spc 1, so the next call uses offset 25 - 20 = 5. Then pc is 1, so offset is
					// 0 and getcount is 25 - 20 = 5.
					int getcount, offset;
					if (pccount > 0) {
						getcount = dbcount;
						if (pc == 0) {
							pc = (int) Math.ceil((Float.parseFloat(pccount + "") / 10));
							offset = pccount - (spc + 1) * dbcount;
							if (offset < 0) {
								offset = 0;
							}
						} else {
							if (pc > 1) {
								offset = pccount - (spc + 1) * dbcount;
							} else {
								offset = 0;
								getcount = pccount - spc * dbcount;
							}
						}
						return MyApplication
								.getInstance()
								.getDb()
								.findDbModelListBySQL(
										"select * from MyChat where " + "((sender_id='"
												+ escapeSql(MyApplication.getInstance().getUser_id()) + "' and receiver_id='"
												+ escapeSql(otherId) + "') or (receiver_id='"
												+ escapeSql(MyApplication.getInstance().getUser_id())
												+ "' and sender_id='" + escapeSql(otherId)
												+ "')) and type_id=1" + con
												+ " order by id limit " + getcount + " offset " + offset);
					}
				} catch (Exception e) {
					// Any failure returns null, which onPostExecute treats as an empty page.
					return result;
				}
			} else if (id == INTERACTIVE_ID_GET_GROUP_LOCAL) {
				Log.w("INTERACTIVE_ID_GET_GROUP_LOCAL");
				try {

					String con = "";
					if (ccid > 0)
						con = " and id<" + ccid;
					DbModel ccountModel = null;
					if (cccount == 0)
						ccountModel = MyApplication
								.getInstance()
								.getDb()
								.findDbModelBySQL(
										"select count(*) as mcount,max(id) as maxid from MyChat where "
												+ "type_id=2 and community_id='"
												+ escapeSql(communityId) + "'" + con);
					if (ccountModel != null && !ccountModel.equals("")
							&& Integer.parseInt(ccountModel.getString("mcount")) > 0) {
						if (cccount == 0) {
							cccount = Integer.parseInt(ccountModel.getString("mcount"));
							ccid = Integer.parseInt(ccountModel.getString("maxid"));
						}
					}
					int getcount, offset;
					if (cccount > 0) {
						getcount = dbcount;
						if (cc == 0) {
							cc = (int) Math.ceil((Float.parseFloat(cccount + "") / 10));
							offset = cccount - (scc + 1) * dbcount;
							if (offset < 0) {
								offset = 0;
							}
						} else {
							if (cc > 1) {
								offset = cccount - (scc + 1) * dbcount;
							} else {
								offset = 0;
								getcount = cccount - scc * dbcount;
							}
						}
						return MyApplication
								.getInstance()
								.getDb()
								.findDbModelListBySQL(
										"select * from MyChat where type_id=2"
												+ " and community_id='" + escapeSql(communityId) + "' " + con
												+ " order by id limit " + getcount + " offset " + offset);
					}
				} catch (Exception e) {
					return result;
				}
			} else if (id == INTERACTIVE_ID_GET_NPC_LOCAL) {
				Log.w("INTERACTIVE_ID_GET_NPC_LOCAL");
				try {
					String con = "";
					if (npccid > 0)
						con = " and id<" + npccid;
					DbModel ccountModel = null;
					if (npcccount == 0)
						ccountModel = MyApplication
								.getInstance()
								.getDb()
								.findDbModelBySQL(
										"select  count(*) as mcount,max(id) as maxid from MyChat where (( sender_id='"
												+ escapeSql(MyApplication.getInstance().getUser_id()) + "' and receiver_id='-1' ) or "
												+ "( receiver_id='" + escapeSql(MyApplication.getInstance().getUser_id())
												+ "' and sender_id='-1'))  and type_id=3"
												+ "  " + con);

					if (ccountModel != null && !ccountModel.equals("")
							&& Integer.parseInt(ccountModel.getString("mcount")) > 0) {
						if (npcccount == 0) {
							npcccount = Integer.parseInt(ccountModel.getString("mcount"));
							npccid = Integer.parseInt(ccountModel.getString("maxid"));
						}
					}
					int getcount, offset;
					if (npcccount > 0) {
						getcount = dbcount;
						if (npcc == 0) {
							npcc = (int) Math.ceil((Float.parseFloat(npcccount + "") / 10));
							offset = npcccount - (snpcc + 1) * dbcount;
							if (offset < 0)
								offset = 0;
						} else {
							if (npcc > 1) {
								offset = npcccount - (snpcc + 1) * dbcount;
							} else {
								offset = 0;
								getcount = npcccount - snpcc * dbcount;
							}
						}
						return MyApplication
								.getInstance()
								.getDb()
								.findDbModelListBySQL(
										"select * from MyChat where (( sender_id='"
												+ escapeSql(MyApplication.getInstance().getUser_id())
												+ "' and receiver_id='-1' ) or ( receiver_id= '"
												+ escapeSql(MyApplication.getInstance().getUser_id()) + "' and sender_id='-1')) "
												+ "and type_id=3  " + con
												+ " order by id limit " + getcount + " offset " + offset);
					}
				} catch (Exception x) {
					x.printStackTrace();
				}
			} else if (id == INTERACTIVE_ID_SEND_PIC) {
				Log.w("INTERACTIVE_ID_SEND_PIC");
				Map<String, String> mapParams = new HashMap<String, String>();
				mapParams.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
				mapParams.put("type_id", "3");
			}
			return result;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			if (id == INTERACTIVE_ID_GET_NPC_UNREAD || id == INTERACTIVE_ID_GET_PERSONAL_UNREAD
					|| id == INTERACTIVE_ID_GET_GROUP_UNREAD) {
				Log.w("interactive id :unread");
				ChatData chatData = new ChatData();
				ArrayList<ChatData.DataActivity.ChatContent> eachList = new ArrayList<ChatData.DataActivity.ChatContent>();
				ArrayList<ChatData.DataActivity> chatlist = new ArrayList<ChatData.DataActivity>();

				System.out.println("!!!" + result);
				try {
					chatData = JsonDataGetApi.getObject(String.valueOf(result),
							chatData);
					// Only result "0" carries data; any other result ends the pull-refresh, and
					// "4" also stops further paging.
					if ("0".equals(chatData.getResult())) {
						if (!Tool.isEmpty(chatData) && !Tool.isEmpty(chatData.getData())) {
							chatlist.addAll(Arrays.asList(chatData.getData()));
							// Each DataActivity is one time group, and its formatted_time becomes
							// the group_time of every chat inside it.
							for (int i = 0; i < chatlist.size(); i++) {
								if (!Tool.isEmpty(chatlist)
										&& !Tool.isEmpty(chatlist.get(i).getChat())) {
									for (int j = 0; j < chatlist.get(i).getChat().length; j++) {
										chatlist.get(i).getChat()[j]
												.setGroup_time(chatlist.get(i).getFormatted_time());
										// Voice messages arriving through a broadcast are flagged
										// unread in the shown list.
										if (loadType == 1) { // 把语音消息设置为未读
											if ("2".equals(chatlist.get(i)
													.getChat()[j].getType())) {
												chatlist.get(i).getChat()[j].setUnRead("true");
											}
										}
										/***************同步数据库 start*************************/
										ChatData.DataActivity.ChatContent chat_content=chatlist.get(i).getChat()[j];
										List<MyLatestContact> list_contact_latest = MyApplication.getInstance().getDb().findAllByWhere(MyLatestContact.class, 
												"my_id='"+escapeSql(MyApplication.getInstance().getUser_id())+"' and "
												+ latestRowWhere() + " and type='2'");
										if (list_contact_latest.size() > 0) {
											MyLatestContact my_latest_contact = new MyLatestContact();
											my_latest_contact.setCommunity_id(list_contact_latest.get(0).getCommunity_id());
											my_latest_contact.setMessage_type(list_contact_latest.get(0).getMessage_type());
											my_latest_contact.setImage_url(chat_content.image_url);
											my_latest_contact.setTitle(chat_content.sender_name);
											my_latest_contact.setType("2");
											my_latest_contact.setMy_id(MyApplication.getInstance().getUser_id());
											my_latest_contact.setMessage(chat_content.getContent());
											if (list_contact_latest.get(0).getLogo_url() != null
													&& !"".equals(list_contact_latest.get(0).getLogo_url())) {
												my_latest_contact.setLogo_url(list_contact_latest.get(0).getLogo_url());
											}
											if (list_contact_latest.get(0).getCommunity_name() != null
													&& !"".equals(list_contact_latest.get(0).getCommunity_name())) {
												my_latest_contact.setCommunity_name(list_contact_latest.get(0).getCommunity_name());
											}
											my_latest_contact.setTime(chat_content.create_time);
											my_latest_contact.setUnread_count("0");
											MyApplication.getInstance().getDb()
													.update(my_latest_contact,
															"id="+ list_contact_latest.get(0).getId());
										} else {
											MyLatestContact my_latest_contact = new MyLatestContact();
											my_latest_contact.setMessage_type(chatType + "");
											String friend_image_url = getIntent().getStringExtra("friend_image_url");
											if (friend_image_url != null && !"".equals(friend_image_url)) {
												my_latest_contact.setImage_url(friend_image_url);
											} else {
												my_latest_contact.setImage_url(null);
											}
											my_latest_contact.setUser_id(receiverId);
											if (chatType == CHATTYPE_NPC) {
												my_latest_contact.setTitle("系统消息");
											} else {
												my_latest_contact.setTitle(getIntent().getStringExtra("name"));
											}
											if (logo_url != null && !"".equals(logo_url)) {
												my_latest_contact.setLogo_url(logo_url);
											}
											if (chatType == CHATTYPE_GROUP) {
												my_latest_contact.setCommunity_id(receiverId);
											}
	
											if (community_name != null	&& !"".equals(community_name)) {
												my_latest_contact.setCommunity_name(community_name);
											}
											my_latest_contact.setType("2");
											my_latest_contact.setMy_id(MyApplication.getInstance().getUser_id());
											my_latest_contact.setMessage(chat_content.getContent());
											my_latest_contact.setTime(chat_content.create_time);
											my_latest_contact.setUnread_count("0");
											MyApplication.getInstance().getDb().save(my_latest_contact);
										}
										/***************同步数据库 end*************************/
										MyApplication
												.getInstance()
												.getDb()
												.save(getDataFrom(chatlist.get(i).getChat()[j],
														new MyChat(), id, communityId));										
									}
									eachList.addAll(Arrays.asList(chatlist.get(i).getChat()));
								}
							}
							// Broadcast-triggered fetches append at the end and scroll to the
							// bottom. Arrival sound 5 plays only while the screen is paused.
							if (isLoadFromReceiver) {
								if (isPause)
									soundPool.play(musicId.get(5), 1, 1, 0, 0, 1);
								isLoadFromReceiver = false;
								chatContentList.addAll(eachList);
								adapter.notifyDataSetChanged();
								listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
							} else {
								// History fetches go in front: the fetched items come first, the
								// current list is added after them, and the result is copied back.
								eachList.addAll(chatContentList);
								chatContentList.clear();
								chatContentList.addAll(eachList);

								// has_more "0" tells the pull-to-refresh header there is nothing
								// older left.
								if ("0".equals(chatData.getHas_more())) {
									mPullToRefreshView.isFinish = true;
								}
								mPullToRefreshView.onHeaderRefreshComplete();
								adapter.notifyDataSetChanged();
								listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
							}
						}
					} else {
						mPullToRefreshView.onHeaderRefreshComplete();
						if ("4".equals(chatData.getResult())) {
							mPullToRefreshView.isFinish = true;
						}
					}
				} catch (Exception x) {
					x.printStackTrace();
					Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
				}
			} else if (id == INTERACTIVE_ID_GET_PERSONAL_LOCAL
					|| id == INTERACTIVE_ID_GET_GROUP_LOCAL
					|| id == INTERACTIVE_ID_GET_NPC_LOCAL) {
				Log.w("interactive id local");
				// Each DbModel row becomes a ChatContent. The original_image column maps to
				// original_image_url.
				if (result != null && ((List<DbModel>) result).size() > 0) {

					ArrayList<ChatData.DataActivity.ChatContent> eachList = new ArrayList<ChatData.DataActivity.ChatContent>();
					List<DbModel> list = (List<DbModel>) result;
					for (int i = 0; i < list.size(); i++) {
						ChatData.DataActivity.ChatContent chatData = (new ChatData()).new DataActivity()
								.new ChatContent();
						chatData.chat_id = list.get(i).getString("chat_id");
						chatData.content = list.get(i).getString("content");
						chatData.create_time = list.get(i).getString("create_time");
						chatData.duration = list.get(i).getString("duration");
						chatData.image_id = list.get(i).getString("image_id");
						chatData.image_url = list.get(i).getString("image_url");
						chatData.sender_id = list.get(i).getString("sender_id");
						chatData.sender_name = list.get(i).getString("sender_name");
						chatData.type = list.get(i).getString("type");
						chatData.type_id = list.get(i).getInt("type_id");
						chatData.group_time = list.get(i).getString("group_time");
						chatData.unRead = list.get(i).getString("unRead");
						chatData.receiver_id = list.get(i).getString("receiver_id");
						chatData.community_id = list.get(i).getString("community_id");
						chatData.original_image_url = list.get(i).getString("original_image");
						eachList.add(chatData);
					}
					// One page moves from to-show to shown. The to-show count reaching 0 marks the
					// history as finished.
					if (!Tool.isEmpty(eachList) && !Tool.isEmpty(eachList)) {
						if (id == INTERACTIVE_ID_GET_PERSONAL_LOCAL) {
							pc--;
							spc++;
						} else if (id == INTERACTIVE_ID_GET_GROUP_LOCAL) {
							cc--;
							scc++;
						} else if (id == INTERACTIVE_ID_GET_NPC_LOCAL) {
							npcc--;
							snpcc++;
						}
					   eachList.addAll(chatContentList);
					   chatContentList.clear();
					   chatContentList.addAll(eachList);
					   if ((id == INTERACTIVE_ID_GET_PERSONAL_LOCAL && pc == 0)
							|| (id == INTERACTIVE_ID_GET_GROUP_LOCAL && cc == 0)
							|| (id == INTERACTIVE_ID_GET_NPC_LOCAL && npcc == 0)) {
						mPullToRefreshView.isFinish = true;
					   }
					   mPullToRefreshView.onHeaderRefreshComplete();
					   listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
					   adapter.notifyDataSetChanged();
					}
				} else {
					// No rows means nothing older is stored, so paging stops.
					mPullToRefreshView.isFinish = true;
					mPullToRefreshView.onHeaderRefreshComplete();
				}
			} else if (id == INTERACTIVE_ID_SEND_PIC) {
				Log.w("INTERACTIVE_ID_SEND_PIC");
				Image image = new Image();
				try {
					image = JsonDataGetApi.getObject(String.valueOf(result), image);
					exeRequest(INTERACTIVE_ID_GET_NPC_UNREAD, null, interactive);
				} catch (Exception x) {
				}
			}
		}
	};

	/**
	 * Carries one page of local rows, and the id that produced it, from onEventAsync to
	 * onEventMainThread.
	 */
	class MessageEventGetChatLocal
	{
		List<DbModel> list;
		int id;
	}

	// 在后台线程中读取本地个人对话记录
	public void onEventAsync(String event) {
		// EventBus calls onEventAsync off the main thread for each String posted to mEventBus. It
		// shares pc, spc, pccount and pcid with the interactive personal path, so later
		// pull-to-refresh pages continue from the page read here.
		if (EVENT_GET_PERSONAL_LOCAL.equals(event)) {
			Log.w("id == INTERACTIVE_ID_GET_PERSONAL_LOCAL,没有未读消息，取个人本地10条");
			try {
				String con = "";
				if (pcid > 0)
					con = " and id<" + pcid;
				DbModel ccountModel = null;
				if (pccount == 0) {
					ccountModel = MyApplication
							.getInstance()
							.getDb()
							.findDbModelBySQL(
									"select count(*) as mcount,max(id) as maxid from MyChat where ((sender_id='"
											+ escapeSql(MyApplication.getInstance().getUser_id()) + "' and receiver_id='"
											+ escapeSql(otherId) + "') or "
											+ "(receiver_id='"
											+ escapeSql(MyApplication.getInstance().getUser_id())
											+ "' and sender_id='" + escapeSql(otherId) + "')) and type_id=1 "
											+ con);
				}
				if (ccountModel != null && !ccountModel.equals("")
						&& Integer.parseInt(ccountModel.getString("mcount")) > 0) {
					if (pccount == 0) {
						pccount = Integer.parseInt(ccountModel.getString("mcount"));
						pcid = Integer.parseInt(ccountModel.getString("maxid"));
					}
				}
				int getcount, offset;
				if (pccount > 0) {
					getcount = dbcount;
					if (pc == 0) {
						pc = (int) Math.ceil((Float.parseFloat(pccount + "") / 10));
						offset = pccount - (spc + 1) * dbcount;
						if (offset < 0) {
							offset = 0;
						}
					} else {
						if (pc > 1) {
							offset = pccount - (spc + 1) * dbcount;
						} else {
							offset = 0;
							getcount = pccount - spc * dbcount;
						}
					}
					List<DbModel> list = MyApplication
							.getInstance()
							.getDb()
							.findDbModelListBySQL(
									"select * from MyChat where " + "((sender_id='"
											+ escapeSql(MyApplication.getInstance().getUser_id()) + "' and receiver_id='"
											+ escapeSql(otherId) + "') or (receiver_id='"
											+ escapeSql(MyApplication.getInstance().getUser_id())
											+ "' and sender_id='" + escapeSql(otherId)
											+ "')) and type_id=1" + con
											+ " order by id limit " + getcount + " offset " + offset);
					// Nothing is posted when the count is 0 or the query throws.
					MessageEventGetChatLocal chatLocal = new MessageEventGetChatLocal();
					chatLocal.id = INTERACTIVE_ID_GET_PERSONAL_LOCAL;
					chatLocal.list = list;
					mEventBus.post(chatLocal);
				}
			} catch (Exception e) {
			}
		}
	}

	// 在主线程中把本地对话记录加入列表
	public void onEventMainThread(MessageEventGetChatLocal chatLocal) {
		// EventBus delivers this on the main thread, so the list and views may be changed here.
		// The merge matches onPostExecute's handling of local ids.
		List<DbModel> result = chatLocal.list;
		int id = chatLocal.id;
		Log.e("onEventMainThread:List<DbModel>:" + result.size());
		Log.w("interactive id local");
		if (result != null && result.size() > 0) {
			ArrayList<ChatData.DataActivity.ChatContent> eachList = new ArrayList<ChatData.DataActivity.ChatContent>();
			List<DbModel> list = result;
			for (int i = 0; i < list.size(); i++) {
				ChatData.DataActivity.ChatContent chatData = (new ChatData()).new DataActivity()
						.new ChatContent();
				chatData.chat_id = list.get(i).getString("chat_id");
				chatData.content = list.get(i).getString("content");
				chatData.create_time = list.get(i).getString("create_time");
				chatData.duration = list.get(i).getString("duration");
				chatData.image_id = list.get(i).getString("image_id");
				chatData.image_url = list.get(i).getString("image_url");
				chatData.sender_id = list.get(i).getString("sender_id");
				chatData.sender_name = list.get(i).getString("sender_name");
				chatData.type = list.get(i).getString("type");
				chatData.type_id = list.get(i).getInt("type_id");
				chatData.group_time = list.get(i).getString("group_time");
				chatData.unRead = list.get(i).getString("unRead");
				chatData.receiver_id = list.get(i).getString("receiver_id");
				chatData.community_id = list.get(i).getString("community_id");
				chatData.original_image_url = list.get(i).getString("original_image");
				eachList.add(chatData);
			}
			if (!Tool.isEmpty(eachList) && !Tool.isEmpty(eachList)) {
				if (id == INTERACTIVE_ID_GET_PERSONAL_LOCAL) {
					pc--;
					spc++;
				} else if (id == INTERACTIVE_ID_GET_GROUP_LOCAL) {
					cc--;
					scc++;
				} else if (id == INTERACTIVE_ID_GET_NPC_LOCAL) {
					npcc--;
					snpcc++;
				}
				eachList.addAll(chatContentList);
				chatContentList.clear();
				chatContentList.addAll(eachList);
				if ((id == INTERACTIVE_ID_GET_PERSONAL_LOCAL && pc == 0)
						|| (id == INTERACTIVE_ID_GET_GROUP_LOCAL && cc == 0)
						|| (id == INTERACTIVE_ID_GET_NPC_LOCAL && npcc == 0)) {
					mPullToRefreshView.isFinish = true;
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				adapter.notifyDataSetChanged();
			}
		} else {
			try {
				// With no rows, shows the content of the first MySystem row for this contact
				// (his_id equal to otherId) in tv_system. A missing row throws and is only logged.
				List<DbModel> list_system = MyApplication
						.getInstance()
						.getDb()
						.findDbModelListBySQL(
								"select * from MySystem where  his_id='" + escapeSql(otherId)
										+ "' and my_id='"
										+ escapeSql(MyApplication.getInstance().getUser_id()) + "'");
				tv_system.setVisibility(View.VISIBLE);
				tv_system.setText(list_system.get(0).getString("content"));
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
			// Either way, paging stops and the header refresh is completed.
			mPullToRefreshView.isFinish = true;
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	}

	/**
	 * Copies a server ChatContent into a MyChat row. type_id is set to the request id, so personal
	 * (1), group (2) and system (3) rows match the local query filters. Voice messages (type "2")
	 * are stored unread, and a null community id is stored as "-1".
	 */
	private MyChat getDataFrom(ChatData.DataActivity.ChatContent chatContent, MyChat chatMessage, int id,
			String communityId) {
		Log.w("接收消息存数据库：" + chatContent);
		chatMessage.setChat_id(chatContent.chat_id);
		chatMessage.setContent(chatContent.content);
		chatMessage.setCreate_time(chatContent.create_time);
		chatMessage.setDuration(chatContent.duration);
		chatMessage.setImage_id(chatContent.image_id);
		chatMessage.setImage_url(chatContent.image_url);
		chatMessage.setGroup_time(chatContent.group_time);
		chatMessage.setSender_name(chatContent.sender_name);
		if ("2".equals(chatContent.type)) {
			chatMessage.setUnRead("true");
		} else {
			chatMessage.setUnRead("false");
		}
		// Personal rows store the current user and otherId on the sides given by sender_id. A
		// sender matching neither leaves both ids unset.
		if (id == INTERACTIVE_ID_GET_PERSONAL_UNREAD) {
			if (chatContent.sender_id.equals(MyApplication.getInstance().getUser_id())) {
				chatMessage.setSender_id(chatContent.sender_id);
				chatMessage.setReceiver_id(otherId);
			} else if (chatContent.sender_id.equals(otherId)) {
				chatMessage.setSender_id(otherId);
				chatMessage.setReceiver_id(MyApplication.getInstance().getUser_id());
			}
		} else if (id == INTERACTIVE_ID_GET_NPC_UNREAD) {
			if (chatContent.sender_id.equals(MyApplication.getInstance().getUser_id())) {
				chatMessage.setSender_id(chatContent.sender_id);
				chatMessage.setReceiver_id("-1");
			} else {
				chatMessage.setSender_id("-1");
				chatMessage.setReceiver_id(MyApplication.getInstance().getUser_id());
			}
		} else {
			// Group rows keep only the sender; receiver_id is left unset.
			chatMessage.setSender_id(chatContent.sender_id);
		}
		chatMessage.setType(chatContent.type);
		chatMessage.setType_id(id);
		chatMessage.setCommunity_id(communityId == null ? "-1" : communityId);
		Log.w("chatContent.original_image:" + chatContent.original_image_url);
		if (chatContent.original_image_url != null) {
			chatMessage.setOriginal_image(chatContent.original_image_url);
		}
		return chatMessage;
	}

	/**
	 * When paging has finished, the header closes at once. Otherwise the next older local page
	 * loads for the current chat type.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView2 view) {
		if (mPullToRefreshView.isFinish == true) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			count = 10;
			loadType = 2;
			switch (chatType) {
			case CHATTYPE_PERSONAL:
				// When no id bound is known yet but messages are shown, the bound becomes the
				// MyChat id of the oldest shown message, found by its chat_id.
				if (pcid == 0 && chatContentList.size() > 0) {
					pcid = MyApplication
							.getInstance()
							.getDb()
							.findDbModelBySQL(
									"select id from MyChat where chat_id='"
											+ escapeSql(chatContentList.get(0).getChat_id()) + "'").getInt("id");
				}
				exeRequest(INTERACTIVE_ID_GET_PERSONAL_LOCAL, null, interactive);
				break;
			case CHATTYPE_GROUP:
				if (ccid == 0 && chatContentList.size() > 0) {
					ccid = MyApplication
							.getInstance()
							.getDb()
							.findDbModelBySQL(
									"select id from MyChat where chat_id='"
											+ escapeSql(chatContentList.get(0).getChat_id()) + "'").getInt("id");
				}
				// If the lookup still yields 0, the chat_id itself is parsed as the bound.
				if (ccid == 0 && chatContentList.size() > 0) {
					ccid = Integer.valueOf(chatContentList.get(0).getChat_id());
				}
				exeRequest(INTERACTIVE_ID_GET_GROUP_LOCAL, null, interactive);
				break;
			case CHATTYPE_NPC:
				if (npccid == 0 && chatContentList.size() > 0) {
					npccid = MyApplication
							.getInstance()
							.getDb()
							.findDbModelBySQL(
									"select id from MyChat where chat_id='"
											+ escapeSql(chatContentList.get(0).getChat_id()) + "'").getInt("id");
				}
				if (npccid == 0 && chatContentList.size() > 0) {
					npccid = Integer.valueOf(chatContentList.get(0).getChat_id());
				}
				exeRequest(INTERACTIVE_ID_GET_NPC_LOCAL, null, interactive);
				break;
			}
		}
	}

	/**
	 * Request codes that onActivityResult tells apart: gallery pick and camera shot.
	 */
	static final int requestCode_get1BitmapFromMedia = 10;
	static final int requestCode_getCameraPic = 11;

	int shareTimes;// 分享名片或活动解锁表情，0为未分享，1为已分享
	LinearLayout llFaceNoUse; // 未解锁点击弹出
	ImageButton ibEmojiDefault; // 默认表情
	ImageButton ibEmojiMan; // 送给男士
	ImageButton ibEmojiLady; // 送给女士
	Button btnSendtype; // 发送类型 +
	GridView gvSenderType; // 图片/照片
	/**
	 * Target path returned by the camera helper, read back in onActivityResult.
	 */
	String pathNamePic;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestCode_get1BitmapFromMedia:
			if (resultCode == RESULT_OK) {
				// Uses the first selected path. compressImage returns the path of the written
				// file, and that file is what gets sent.
				ArrayList<String> pathList = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				String photopathString = pathList.get(0);
				String temp = ImgUtil.compressImage(
						ImgUtil.GetBitmapfromSD(photopathString),
						new File(photopathString));
				// A picture that cannot be decoded or written is not sent.
				if (temp == null) {
					// A null path means the compressed image was not produced, so nothing is
					// added.
					break;
				}
				mPicFile = new File(temp);

				// 添加图片到聊天列表
				addChatContentPic2lvChat(mPicFile);
			}
			break;
		case requestCode_getCameraPic:
			if (resultCode == RESULT_OK) {
				// The camera shot is read from pathNamePic, compressed and added the same way as a
				// gallery pick.
				String temp = ImgUtil.compressImage(
						ImgUtil.GetBitmapfromSD(pathNamePic),
						new File(pathNamePic));
				addChatContentPic2lvChat(new File(temp));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Ids passed to exeRequest. The three unread ids double as the type_id stored in MyChat by
	 * getDataFrom: 1 personal, 2 group, 3 system.
	 */
	public static final int INTERACTIVE_ID_GET_PERSONAL_UNREAD = 1;
	public static final int INTERACTIVE_ID_GET_GROUP_UNREAD = 2;
	public static final int INTERACTIVE_ID_GET_NPC_UNREAD = 3;
	public static final int INTERACTIVE_ID_GET_PERSONAL_LOCAL = 4;
	public static final int INTERACTIVE_ID_GET_GROUP_LOCAL = 5;
	public static final int INTERACTIVE_ID_GET_NPC_LOCAL = 6;
	public static final int INTERACTIVE_ID_SEND_PIC = 7;

	/**
	 * 用户在聊天界面时，收到新消息的广播，收到后获取未读消息
	 */
	public static final int FLAG_BROADCAST_ARRIVE_NEW_MESSAGE = 2;
	/**
	 * 发送内容结束的广播，由adapter发出，列表界面收到后更新相应节点的发送状态
	 */
	public static final int FLAG_BROADCAST_SEND_CONTENT_DONE = 1;

	/**
	 * Appends the finished clip as a voice message (type "2") with its duration from getFileTime
	 * and the same 30-minute heading rule as text. It then scrolls to the end and closes the
	 * recording popup.
	 */
	public void addChatContentYuyin2lvChat() {
		chatContent = new ChatData().new DataActivity().new ChatContent();
		chatContent.setSender_id(MyApplication.getInstance().getUser_id());
		chatContent.setType("2");
		chatContent.setFile(myRecAudioFile);
		chatContent.setDuration(getFileTime(startTime, stopTime) + "");
		if (chatContentList.size() == 0) {
			chatContent.setGroup_time(getCurrentFormatTime());
		} else {
			if (timeDiffer(chatContentList.get(chatContentList.size() - 1).getCreate_time(),
					getCurrentTimestamp()) > 30) {
				chatContent.setGroup_time(getCurrentFormatTime());
			} else {
				chatContent.setGroup_time(chatContentList.get(chatContentList.size() - 1)
						.getGroup_time());
			}
		}
		chatContent.setCreate_time(getCurrentTimestamp());
		chatContent.setUploading(true);
		soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
		chatContentList.add(chatContent);

		adapter.notifyDataSetChanged();
		// Selecting the last position scrolls the list to the new message.
		listView.setSelection(adapter.getCount());
		if (popAnimation != null && popAnimation.isRunning()) {
			popAnimation.stop();
		}

		popLayout.setVisibility(View.GONE);
	}

	/**
	 * Appends a picture message (type "3") with empty content and the image file, using the same
	 * heading rule, then scrolls down and closes the popup.
	 */
	public void addChatContentPic2lvChat(File mPicFile) {
		chatContent = new ChatData().new DataActivity().new ChatContent();
		chatContent.setSender_id(MyApplication.getInstance().getUser_id());
		chatContent.setType("3");
		chatContent.setContent("");
		chatContent.setFile(mPicFile);
		if (chatContentList.size() == 0) {
			chatContent.setGroup_time(getCurrentFormatTime());
		} else {
			if (timeDiffer(chatContentList.get(chatContentList.size() - 1).getCreate_time(),
					getCurrentTimestamp()) > 30) {
				chatContent.setGroup_time(getCurrentFormatTime());
			} else {
				chatContent.setGroup_time(chatContentList.get(chatContentList.size() - 1)
						.getGroup_time());
			}
		}
		chatContent.setCreate_time(getCurrentTimestamp());
		chatContent.setUploading(true);
		soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);

		chatContentList.add(chatContent);

		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount());
		if (popAnimation != null && popAnimation.isRunning()) {
			popAnimation.stop();
		}

		popLayout.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	/**
	 * Any change of scroll state hides the keyboard.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		SoftInputMethodUtil.hideSoftInputFromWindow(this, findViewById(R.id.chitchatLayout));
	}

	/**
	 * Builds one emoji page: a 7-column grid whose FaceAdapter shows page i of emojiType, and
	 * whose clicks edit msgEditxt. keys is replaced here with the keys of the map the images come
	 * from, so keys.get(k) names image k.
	 */
	private GridView getGridView(int i, String emojiType) {
		final Map<String, Integer> faceMap = EmojiManager.getInstance().getWantedFaceType(emojiType);
		Set<String> keySet = faceMap.keySet();
		keys = new ArrayList<String>();
		keys.addAll(keySet);

		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(5);
		gv.setVerticalSpacing(15);
		gv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);

		gv.setAdapter(new FaceAdapter(this, i, emojiType));
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("gv.onItemClick");
				System.out.println("syso gv.onItemClick");
				// NUM (20) is the delete key's cell. If the text ends with ']' after a '[' and the
				// cursor is at the end, everything from the last '[' onward is removed as one
				// emoji. Otherwise one character before the cursor is removed.
				if (position == NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					// For example, with text "ab[x]" and the cursor at 5, substring(4) is "]",
					// lastIndexOf('[') is 2 and delete(2, 5) leaves "ab". With "abc" and the
					// cursor at 3, only "c" is removed.
					int selection = msgEditxt.getSelectionStart();
					String text = msgEditxt.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2) && text.contains("[")) {
							int start = text.lastIndexOf("[");
							int end = selection;
							msgEditxt.getText().delete(start, end);
							return;
						}
						msgEditxt.getText().delete(selection - 1, selection);
					}
				} else {
					// Page 0, cell 5 gives 0 * 20 + 5 = 5; a second page would start at 20.
					int indexEmoji = mCurrentPage * NUM + position;

					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) faceMap
							.values().toArray()[indexEmoji]);
					// 这里是bitmap的压缩
					if (null != bitmap) {
						// Scales the decoded image to 40 by 40 pixels before the key text is
						// added.
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						int newHeight = 40;
						int newWidth = 40;
						float heightScale = (float) newHeight / rawHeigh;
						float widthScale = (float) newWidth / rawWidth;
						Matrix matrix = new Matrix();
						matrix.postScale(heightScale, widthScale);
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh,
								matrix, true);
						new ImageSpan(ChitchatActivity.this, newBitmap);

						String emojiStr = keys.get(indexEmoji);// 返回关键字
						Log.e("emojiStr clicked:" + emojiStr);
						SpannableString spannableString = new SpannableString(emojiStr);
						// When the image decodes, the key string is appended at the end of the
						// text, not at the cursor.
						msgEditxt.append(spannableString);
					} else {
						// Otherwise the key is inserted at the cursor, and the cursor moves past
						// it: "ab" with the cursor at 1 and key K becomes "aKb" with the cursor at
						// 2.
						String ori = msgEditxt.getText().toString();
						int index = msgEditxt.getSelectionStart();

						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, keys.get(indexEmoji));

						msgEditxt.setText(stringBuilder.toString());
						msgEditxt.setSelection(index + keys.get(indexEmoji).length());
					}

				}
			};
		});

		return gv;
	}

	/**
	 * 根据表情动态生成gridview
	 * 
	 * @param emojiType
	 * 		default表示系统的，其余则是读取assets下文件名;
	 */
	private void initFacePage(final String emojiType) {
		// With size 1 only one page is built. The pager gets a new adapter, the indicator is bound
		// again, and the panel is hidden, so callers that want it visible must show it afterwards.
		int size = 1;
		List<View> gridViews = new ArrayList<View>();
		for (int i = 0; i < size; i++) {
			GridView gridView = getGridView(i, emojiType);
			gridViews.add(gridView);
		}
		FacePageAdeapter adapter = new FacePageAdeapter(gridViews, mJazzy);
		mJazzy.setAdapter(adapter);
		// mCurrentPage carries over from the previous set and also fixes the emoji index offset in
		// getGridView.
		mJazzy.setCurrentItem(mCurrentPage);
		mJazzy.setTransitionEffect(TransitionEffect.Standard);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mJazzy);
		adapter.notifyDataSetChanged();
		mLinearLayout.setVisibility(View.GONE);

		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps mCurrentPage in step with the pager so emoji clicks use the right page
				// offset.
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
}
