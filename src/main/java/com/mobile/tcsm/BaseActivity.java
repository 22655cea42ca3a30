/*
 * Abstract base screen that wraps each subclass layout in a shared frame with a top bar (left
 * button, title, right button), a voice button, a bottom bar and a wave view. onCreate sets up
 * speech recognition and preferences, builds the frame in initLayout, inflates the subclass layout
 * into the middle container and then calls the subclass init, so views are ready when init runs.
 * Button clicks and the back key are routed to the abstract callbacks. Network requests go through
 * exeRequest, which checks connectivity and offers a settings dialog when offline; onStart can
 * overlay a one-tap guide image.
 */
package com.mobile.tcsm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.k.app.Log;
import com.mobile.tcsm.common.Constants;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.dialog.ShareDialogFragment;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.MobileService;
import com.mobile.tcsm.ui.businessmess.ImagePagerActivity;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.NetworkTools;
import com.mobile.tcsm.utils.PinyinF;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.DrawableImgView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * These view fields stay null until initLayout runs inside onCreate; calling the setters below
     * earlier fails.
     */
    protected TextView tv_title;
    protected Button btn_left;
    private DrawableImgView waveView;
    public RelativeLayout mRelativeLayout;
    public RelativeLayout mRelativeLayout2, mRelativeLayout4;
    public RelativeLayout mRelativeLayout3;
    public ImageView mMyinfor_img, mMyinfor_img1;
    public ImageView mMyinfor_img2;
    protected DrawableImgView viceMoveView;
    public RelativeLayout mRelativeLayouts;
    public ImageView mMyinfor_img3;
    protected Button voice_btn;
    protected LinearLayout mClientLayout;
    protected Button btn_right;
    protected RelativeLayout bottom;
    protected LayoutInflater inflater;
    /**
     * Called from the left button's click listener wired in initLayout.
     */
    protected abstract void LeftTopButtonClick();

    protected abstract void RightTopButtonClick();

    protected abstract void VoiceButtonClick();

    /**
     * Returning -1 leaves the middle container empty; any other id is inflated into it at full
     * width and height.
     */
    protected abstract int getCurrentLayoutID();

    /**
     * Runs instead of the default back handling; because onKeyDown consumes the back key, the
     * activity is not finished unless the subclass finishes it.
     */
    protected abstract void onBackKeyDown();

    protected LinearLayout layoutwave;
    protected boolean isShowLoginBtn;

    // 应用设置（字体大小等）
    private SharedPreferences sharedPreferences;

    /**
     * Returns the view and, when the "font" setting is 1, enlarges TextViews by 2 px once.
     * sharedPreferences must be set before the first lookup.
     */
    @Override
    public View findViewById(int id) {
        View tmpV;
        // The ids listed here are returned without the font enlargement applied below.
        switch (id) {
            case R.id.msgEdittxt:
            case R.id.dynamic_company_name:
            case R.id.layout_pinglun:
            case R.id.fabubtn:
            case R.id.paretntid:
                tmpV = super.findViewById(id);
                break;
            default:
                tmpV = super.findViewById(id);
                // With "font" set to 1, a TextView reporting 28 px becomes 30 px on its first
                // lookup.
                if (tmpV != null && tmpV instanceof TextView) {
                    // The enlargement is applied on the first lookup only; the tag marks the view
                    // so that looking it up again keeps its size.
                    if (sharedPreferences.getInt("font", 0) == 1 && tmpV.getTag(R.id.font_enlarged) == null) {
                        ((TextView) tmpV).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) tmpV).getTextSize() + 2);
                        tmpV.setTag(R.id.font_enlarged, true);
                    }
                } else if (tmpV != null && tmpV instanceof Button) {
                    if (sharedPreferences.getInt("font", 0) == 1) {
                        ((Button) tmpV).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Button) tmpV).getTextSize() + 2);
                    }
                }
                tmpV = super.findViewById(id);
                break;
        }

        return tmpV;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i(getClass().getName());
        super.onCreate(savedInstanceState);
        // mkdir creates only the last path segment, so the SD path itself must already exist.
        File dirFile = new File(ActivityUtil.getSdPath() + Constants.imgPathDirName);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // 初始化识别无UI识别对象
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(BaseActivity.this, mInitListener);
        // The recognizer above is created before this utility call; both happen before setParam or
        // setListener can use mIat.
        SpeechUtility.createUtility(BaseActivity.this, "appid=YOUR_APP_ID");

        // 应用创建的默认sharePreference
        sharedPreferences = getSharedPreferences("tcsm_settings", MODE_PRIVATE);
        // 语音听写参数存储在该sharedPreferences中
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);

        // 去除标题栏
        ActivityUtil.noTitleBar(this);
        ActivityUtil.initScreenData(this);
        // Must come before setContentView in initLayout; Android rejects window features requested
        // after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initLayout needs the inflater to inflate the subclass layout.
        inflater = LayoutInflater.from(getBaseContext());
        initLayout();
        // Runs after initLayout, so subclass init code can use the frame's views and call
        // setGuideResId before onStart.
        init();
        changeTTFRoot(mClientLayout);
        PinyinF.init(this);
    }

    /*
     * 监听 在每一个界面的OnResume中都调用MobclickAgent.onResume(this)及 onPause()方法。
     */
    protected void onResume() {
        super.onResume();
        // Paired with onPause for the analytics session; subclasses overriding either method must
        // call super.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so with a non-zero guide id a new overlay is added each time the
        // screen becomes visible again.
        addGuideImage();
    }

    /**
     * @Description: 添加引导页面的图片
     */
    public void addGuideImage() {
        // Nothing is shown unless the view with id base_id exists and its parent is a FrameLayout.
        View view = this.getWindow().getDecorView().findViewById(R.id.base_id);
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) parent;
                if (guideResourceId != 0) {
                    final ImageView guideImage = new ImageView(this);
                    // Added last and filling the parent, the image covers every other child of the
                    // frame; FIT_XY stretches it to the screen.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                            FrameLayout.LayoutParams.FILL_PARENT);
                    guideImage.setLayoutParams(layoutParams);
                    guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage.setImageResource(guideResourceId);
                    guideImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping the overlay removes it from the frame.
                            frameLayout.removeView(guideImage);
                        }
                    });
                    frameLayout.addView(guideImage);
                }
            }
        }

    }

    /**
     * Zero means no guide; any other value is used as a drawable resource id.
     */
    private int guideResourceId = 0;

    protected void setGuideResId(int resourceId) {
        this.guideResourceId = resourceId;
    }

    /**
     * Holds the result code of the last startListening call.
     */
    private int ret = 0;// 函数调用返回值
    // 语音识别听写对象
    private SpeechRecognizer mIat;

    // 缓存
    private SharedPreferences mSharedPreferences;
    /**
     * The recognizer init result code is ignored.
     */
    private InitListener mInitListener = new InitListener() {
        public void onInit(int code) {
        }
    };

    /**
     * 参数设置
     */
    @SuppressLint("SdCardPath")
    public void setParam() {
        // "en_us" selects English with no accent; any other value, "mandarin" by default, selects
        // Chinese and is passed as the accent.
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
        // 设置音频保存路径
        mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
    }

    public DrawableImgView getViceMoveView() {
        return viceMoveView;
    }

    protected void initLayout() {
        setContentView(R.layout.activity_base);
        mRelativeLayout4 = (RelativeLayout) findViewById(R.id.myinfor_rel4);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.myinfor_rel);
        mMyinfor_img = (ImageView) findViewById(R.id.myinfor_img);
        mRelativeLayouts = (RelativeLayout) findViewById(R.id.myinfor_rel1);
        mMyinfor_img1 = (ImageView) findViewById(R.id.myinfor_img1);
        mMyinfor_img2 = (ImageView) findViewById(R.id.myinfor_img2);
        mRelativeLayout2 = (RelativeLayout) findViewById(R.id.myinfor_rel2);
        mRelativeLayout3 = (RelativeLayout) findViewById(R.id.myinfor_rel3);
        mMyinfor_img3 = (ImageView) findViewById(R.id.myinfor_img3);
        mClientLayout = (LinearLayout) findViewById(R.id.middle);
        layoutwave = (LinearLayout) findViewById(R.id.layoutwave);
        // Clears the wave container before adding a fresh wave view with its animation turned off.
        layoutwave.removeAllViews();
        viceMoveView = new DrawableImgView(this);
        viceMoveView.StartMoveNow(false);// 模拟说话
        layoutwave.addView(viceMoveView);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        btn_left = (Button) findViewById(R.id.btn_type);
        btn_right = (Button) findViewById(R.id.btn_login);
        tv_title = (TextView) findViewById(R.id.title);
        voice_btn = (Button) findViewById(R.id.voice_btn);

        if (mClientLayout != null && getCurrentLayoutID() != -1) {
            mClientLayout.addView(inflater.inflate(getCurrentLayoutID(), null), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        }
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LeftTopButtonClick();
            }
        });
        // A new drawable is loaded on each touch: down fades the back icon to alpha 100, up
        // restores 255.
        btn_left.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                Drawable btnDrawable = getResources().getDrawable(R.drawable.btngoback);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        btnDrawable.setAlpha(100);
                        btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
                        btn_left.setCompoundDrawables(btnDrawable, null, null, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnDrawable.setAlpha(255);
                        btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
                        btn_left.setCompoundDrawables(btnDrawable, null, null, null);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RightTopButtonClick();
            }
        });
        btn_right.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing dims the right button text to translucent black; releasing sets
                        // it back to white.
                        btn_right.setTextColor(Color.argb(60, 0, 0, 0));
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_right.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
                return false;
            }
        });
        voice_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                VoiceButtonClick();
            }
        });

    }

    public void setBottomVisable(RecognizerListener mRecoListener) {
        // Only toggles the bottom bar; the listener argument is not used.
        bottom.setVisibility(RelativeLayout.VISIBLE);
    }

    public void hideBottom(RecognizerListener mRecoListener) {
        bottom.setVisibility(RelativeLayout.GONE);
    }

    /**
     * 开始语音听写
     */
    public void setListener(RecognizerListener mRecoListener) {
        // Starts listening with whatever parameters were set on mIat beforehand, so setParam must
        // run first for the stored preferences to apply.
        ret = mIat.startListening(mRecoListener);
    }

    public void setTitleString(String s) {
        tv_title.setText(s);
    }

    public void hideTopRightButton() {
        // INVISIBLE keeps the button's space, so the title and other top bar views stay where they
        // are.
        btn_right.setVisibility(Button.INVISIBLE);

    }

    public void showTopRightButton() {
        btn_right.setVisibility(Button.VISIBLE);
    }

    public void hideTopLeftButton() {
        btn_left.setVisibility(Button.INVISIBLE);
    }

    public void setTopLeftButtonBackGround(int resid) {
        Drawable btnDrawable = getResources().getDrawable(resid);
        // Bounds are needed because setCompoundDrawables draws with the drawable's bounds, not its
        // intrinsic size.
        btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
        btn_left.setCompoundDrawables(btnDrawable, null, null, null);
    }

    public void setTopRightButtonBackGround(int resid) {
        btn_right.setBackgroundResource(resid);
    }

    public void hideTopBar() {
        // Uses the top bar container from activity_base, so it only works after initLayout.
        this.findViewById(R.id.top).setVisibility(View.GONE);
    }

    public void setTopBar(int resid) {
        this.findViewById(R.id.top).setBackgroundResource(resid);
    }

    public void setTopLeftButtonText(String s) {
        btn_left.setText(s);
    }

    public void setTopRightButtonText(String s) {
        btn_right.setText(s);
    }

    public void setTopRightButtonBg(int id) {
        btn_right.setBackgroundResource(id);
    }

    public Button getTopRightButton() {
        return btn_right;
    }

    public abstract void init();

    private MyAlartDialog dialog;

    public void exeRequest(int type, Object paramObject, Interactive interface1) {
        // Online, the request is passed to the MobileService singleton, and dropped if none
        // exists; offline, the progress dialog is closed and the network dialog is shown.
        if (hasInternet()) {
            if (MobileService.getInstance() != null)
                MobileService.getInstance().exeRequest(type, paramObject, interface1);
        } else {
            DialogUtils.DismissProgressDialog();
            // The network dialog is built on first need and reused afterwards, shown again only if
            // it is not already visible.
            if (Tool.isEmpty(dialog)) {
                setInternet();
            } else {
                if (!dialog.isShowing())
                    dialog.show();
            }
        }
    }

    public void cancelRequest(int type) {
        // Cancels the pending request of this type in the MobileService singleton.
        MobileService.getInstance().ReqestCancel(type);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here; all other keys keep the default handling.
                onBackKeyDown();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    protected boolean hasInternet() {
        boolean isNetworkAvailable = NetworkTools.isNetworkAvailable(this);
        if (isNetworkAvailable) {
            return true;
        }
        return false;

    }

    protected void setInternet() {
        dialog = new MyAlartDialog(this, getString(R.string.dialog_netstate_title),
                getString(R.string.dialog_netstate_message), getString(R.string.btn_str_cancel), getString(R.string.btn_set_internet),
                new MyAlartDialog.DialogBtnClickListener() {

                    @Override
                    public void RightBtnOnClick(View v) {
                        // On API levels above Gingerbread MR1 the general settings screen opens,
                        // otherwise the wireless settings; both use request code 1.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                        } else {
                            startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 1);
                        }

                    }

                    @Override
                    public void LeftBtnOnClick(View v) {

                    }
                });
        dialog.show();
    }

    private void changeTTFRoot(View v) {
        LinearLayout linearlayout = null;
        RelativeLayout relativelayout = null;
        ScrollView scrollview = null;
        if (v instanceof LinearLayout) {
            linearlayout = (LinearLayout) v;
        } else if (v instanceof RelativeLayout) {
            relativelayout = (RelativeLayout) v;
        } else if (v instanceof ScrollView) {
            scrollview = (ScrollView) v;
        }
        if (linearlayout != null) {
            if (linearlayout.getChildCount() > 0) {
                for (int j = 0; j < linearlayout.getChildCount(); j++) {
                    View vj = linearlayout.getChildAt(j);
                    changeTTF(vj);
                }
            }
        } else if (relativelayout != null) {
            if (relativelayout.getChildCount() > 0) {
                for (int j = 0; j < relativelayout.getChildCount(); j++) {
                    View vj = relativelayout.getChildAt(j);
                    changeTTF(vj);
                }
            }
        } else if (scrollview != null) {
            if (scrollview.getChildCount() > 0) {
                for (int j = 0; j < scrollview.getChildCount(); j++) {
                    View vj = scrollview.getChildAt(j);
                    changeTTF(vj);
                }
            }
        }
    }

    private void changeTTF(View v) {
    }

    protected void showShareDialogFragment() {
        // The second argument to show is the fragment tag; the overload below passes picture_url
        // as that tag.
        new ShareDialogFragment().show(getSupportFragmentManager(), "");
    }

    protected void showShareDialogFragment(String picture_url) {
        new ShareDialogFragment().show(getSupportFragmentManager(), picture_url);
    }

    // 图片浏览器
    protected void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        // The image viewer receives the URL array and the index of the image to show first.
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        getApplicationContext().startActivity(intent);
    }

}
