/*
 * Hosts the app's main screen: five fragments in a ViewPager with a bottom tab bar whose icons and
 * text colours follow the selected page. Startup work runs from the lifecycle: onCreate starts a
 * version check whose result comes back through a main-thread Handler and can start and bind a
 * download service, and onResume, for a logged-in user, starts push setup, a splash-image refresh
 * and one-time fetches of contacts and unread messages. Network replies arrive through Volley
 * listeners, and database writes are handed to worker threads. The static flags act as
 * once-per-instance guards and are cleared again in onDestroy.
 */
package com.mobile.tcsm.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvania.samecitybusiness.organization.R;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.k.app.Log;
import com.lee.volley.PostParamsDefault;
import com.mobile.tcsm.BaseFragment;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.common.CommonUse;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.dbbean.MyLatestContact;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.html5.Html5Frament;
import com.mobile.tcsm.jsonbean.AcceptFriendBean;
import com.mobile.tcsm.jsonbean.AndroidUpdate;
import com.mobile.tcsm.jsonbean.BusinessImage;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.JsonBeanMyLatestContact;
import com.mobile.tcsm.jsonbean.MyJoinCommunity;
import com.mobile.tcsm.services.DownloadService;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.MobileService;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.addressbook.sortlistview.NewAddressBookFragment;
import com.mobile.tcsm.ui.businessmess.Tabs_BusinessMessFragment;
import com.mobile.tcsm.ui.my.MyFrament;
import com.mobile.tcsm.ui.publish.Tabs_PublishFragment;
import com.mobile.tcsm.utils.ActivityUtil;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.mobile.tcsm.utils.NetworkTools;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabsMainActivity extends FragmentActivity {

    /**
     * Static, so they are shared by every instance of this activity. onDestroy clears all three,
     * so the next instance's onResume runs its one-time work again.
     */
    public static boolean GT_INIT = false;
    public static boolean COMMUNITY_INIT = false;
    public static boolean NEW_CONTACT = false;
    /**
     * Static reference to the tab badge view, assigned in InitTextView each time an instance
     * builds its layout.
     */
    public static TextView tipsNum;
    private ViewPager mPager;// 页卡内容
    private RequestQueue mRequestQueue;
    private StringRequest post_phone_book;

    private ArrayList<Fragment> fragmentsList;// Tab页面列表
    private ImageView iv_shangxin, iv_addressbook, iv_publish;// tab图片
    private ImageView iv_find, iv_mine, iv_html5;

    private TextView tv_shangxin, tv_addressbook, tv_publish;
    private TextView tv_find, tv_mine, tv_html5;
    private TextView title;

    private RelativeLayout topTitleBar;

    private RelativeLayout tab_html5, tab_shangxin, tab_addressbook, tab_find,
            tab_mine, tab_publish; // tab按钮

    /**
     * cityId, location, myCityId and mylocation are read only by myHandler, which compares
     * location against mylocation to decide whether to offer relocation.
     */
    private String cityId, location, pickedCityId, myCityId, mylocation;
    private String strlocation;

    private SharedPreferences sharedPreferences, settingsPreferences,
            firstRunPreferences;
    private SharedPreferences.Editor editor, settingsEditor;
    public int currIndex;// 当前页卡编号

    public Object hideBottomButton;

    private String token;

    /**
     * Holds the download link chosen by the update dialog; the dialog buttons read this field when
     * clicked, not when the dialog is built, so the last value set wins.
     */
    private String url = "";

    /**
     * Created during construction on the main thread, so it handles messages on the main looper
     * and may show dialogs. It reacts only when location is non-null and differs from mylocation.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (location != null && !location.equals(mylocation)) {

                // This put stays pending in settingsEditor until some later commit on the same
                // editor; only the buttons below commit, so cancelling in the else branch leaves
                // it unsaved until the next commit.
                settingsEditor.putString("location", location);

                // Only an empty string takes this branch; a null myCityId falls through to the
                // "location changed" dialog instead.
                if ("".equals(myCityId)) {

                    // Both buttons resolve a city: confirm stores cityId as "firstcity", and
                    // cancel stores a fixed default city and id. Each then commits and broadcasts
                    // "Bustofind".
                    new MyAlartDialog(TabsMainActivity.this, "系统定位",
                            "您的位置信息为空，是否定位当前所在位置？若取消则默认为大连市", getString(R.string.btn_str_cancel),
                            getString(R.string.btn_str_ok),
                            new MyAlartDialog.DialogBtnClickListener() {

                                @Override
                                public void RightBtnOnClick(View v) {

                                    // Commits both the pending "location" put from above and this
                                    // "firstcity" value in one write.
                                    settingsEditor.putString("firstcity", cityId);
                                    settingsEditor.commit();

                                    Intent intent = new Intent();
                                    intent.setAction("Bustofind");
                                    sendBroadcast(intent);

                                    com.k.app.Log
                                            .d("位置信息为空，重新定位到" + cityId);

                                }

                                @Override
                                public void LeftBtnOnClick(View v) {
                                    // Repeats the empty check because myCityId is read again at
                                    // click time, after the dialog has been shown.
                                    if ("".equals(myCityId)) {
                                        settingsEditor.putString("location", "大连");

                                        // The fixed id stored together with the default city name;
                                        // it is kept as the literal given here.
                                        settingsEditor.putString("firstcity", "3404");

                                        settingsEditor.commit();

                                        Intent intent = new Intent();
                                        intent.setAction("Bustofind");
                                        sendBroadcast(intent);

                                        com.k.app.Log.d("位置信息为空，默认为大连");

                                    }

                                }
                            }).show();

                } else {
                    // Confirm writes cityId and broadcasts "Bustofind"; cancel does nothing, so
                    // the saved city is kept.
                    new MyAlartDialog(TabsMainActivity.this, "系统定位",
                            "系统检测到您的位置发生变化，是否定位当前所在位置？",
                            getString(R.string.btn_str_cancel),
                            getString(R.string.btn_str_ok),
                            new MyAlartDialog.DialogBtnClickListener() {

                                @Override
                                public void RightBtnOnClick(View v) {

                                    settingsEditor.putString("firstcity", cityId);
                                    settingsEditor.commit();

                                    Intent intent = new Intent();
                                    intent.setAction("Bustofind");
                                    sendBroadcast(intent);

                                    com.k.app.Log.d("与上次位置不同，已经重新定位");

                                }

                                @Override
                                public void LeftBtnOnClick(View v) {

                                }
                            }).show();

                }
            }
        };
    };

    /**
     * Listeners that fragments register to see every touch before the view hierarchy does.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

    private StringRequest postBusinessImage;

    /**
     * The boolean a listener returns is ignored by dispatchTouchEvent; it cannot consume the
     * event.
     */
    public interface MyTouchListener {
        public boolean onTouchEvent(MotionEvent event);
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees the event first, then normal dispatch goes on. A listener must not
        // register or unregister from inside onTouchEvent, because changing the list while it is
        // being iterated throws ConcurrentModificationException.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The order matters: the layout must be set before InitTextView looks up views, and
     * InitTextView must run before InitViewPager, which colours tv_html5 and iv_html5. The
     * preferences are opened here, ahead of the onResume that reads sharedPreferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.noTitleBar(this);
        ActivityUtil.initScreenData(this);
        setContentView(R.layout.activity_tabsmain);
        // A translucent status bar needs API 19 (KITKAT) or later; older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Starts a background thread at once; its reply reaches the handler field, which already
        // exists because field initialisers run before onCreate.
        checkVersion();
        // One Volley queue per activity, used by every StringRequest this class sends.
        mRequestQueue = Volley.newRequestQueue(this);
        registerBroadcaset();
        // Called before InitViewPager so the tab views exist when the first page is highlighted.
        InitTextView();
        InitViewPager();
        // "loginMsgSettings" supplies user_id for the login checks and keeps
        // business_image_version for the splash-image download.
        sharedPreferences = getSharedPreferences("loginMsgSettings",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        settingsPreferences = getSharedPreferences("tcsm_settings",
                Context.MODE_PRIVATE);
        settingsEditor = settingsPreferences.edit();
        firstRunPreferences = getSharedPreferences("share",
                Context.MODE_PRIVATE);
        firstRunPreferences.getBoolean("isMy", true);
        firstRunPreferences.edit();

        // Loads the industry list that findIndustryById searches; if the read fails the error is
        // only printed and IndustryData stays null.
        try {
            IndustryData = MyXmlSerializer.readXml(TabsMainActivity.this,
                    getResources().getAssets().open("tradesimple.xml"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * A false "isCompany" in "myCompany" is a one-shot request to open page 3. Writing true back
     * means later onStart calls leave the current page alone until something sets it false again.
     */
    @Override
    protected void onStart() {
        com.k.app.Log.d("msg", "onStart-------------");
        super.onStart();

        SharedPreferences sharedPreferences = getSharedPreferences("myCompany", Context.MODE_PRIVATE); // 私有数据
        boolean isCompany = sharedPreferences.getBoolean("isCompany", true);
        // If the page actually changes, setCurrentItem fires onPageSelected, which resets every
        // tab and highlights index 3 before the find-tab colours below are applied.
        if (!isCompany) {
            mPager.setCurrentItem(3);

            tv_find.setTextColor(getResources().getColor(R.color.tabtextclo));
            iv_find.setBackgroundResource(R.drawable.tab_sxs);
            SharedPreferences preferencess = getSharedPreferences(
                    "myCompany", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencess.edit();
            editor.putBoolean("isCompany", true);
            editor.putBoolean("isCompanys", true);
            editor.commit();
        }
    }

    public void setBottomBg(int id) {

    }

    /**
     * The receiver finishes this activity when it gets the "com.android.action.TabsMainActivity"
     * action. Registration here is paired with unregisterReceiver in onDestroy.
     */
    private void registerBroadcaset() {

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.android.action.TabsMainActivity");
        registerReceiver(mBroadcastReceiver, intentfilter);

    }

    /**
     * Runs the membership check off the main thread and stores the parsed result in the static
     * CommonUse.myJoinCommunity; nothing is returned to the caller.
     */
    private void getCommunity() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("user_id", MyApplication.getInstance().getUser_id());
                String url = "/api/communitymember/check";

                // Blocking call, which is why it runs on the worker thread; String.valueOf turns a
                // null result into the text "null" before parsing.
                String result = RequestDataManager
                        .GetResultByParam(url, param);
                MyJoinCommunity jc = new MyJoinCommunity();
                // A parse failure is only printed and leaves CommonUse.myJoinCommunity unchanged.
                try {
                    jc = JsonDataGetApi.getObject(String.valueOf(result), jc);
                    CommonUse.myJoinCommunity = jc;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The receiver is unregistered before super.onDestroy. The static guards are then reset so a
     * new instance repeats push setup and the contact and message fetches.
     */
    @Override
    protected void onDestroy() {

        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();

        // GT_INIT is tested in onResume to decide whether to initialise push.
        GT_INIT = false;
        NEW_CONTACT = false;
        COMMUNITY_INIT = false;
    }

    /**
     * Binds the tab views and their click handlers; tipsNum is republished statically here for
     * other classes to use.
     */
    private void InitTextView() {

        topTitleBar = (RelativeLayout) findViewById(R.id.top);
        topTitleBar.setVisibility(View.GONE);

        tab_html5 = (RelativeLayout) findViewById(R.id.tab_html5);
        tab_shangxin = (RelativeLayout) findViewById(R.id.tab_shangxin);
        tab_addressbook = (RelativeLayout) findViewById(R.id.tab_addressbook);
        tab_publish = (RelativeLayout) findViewById(R.id.tab_publish);
        tab_find = (RelativeLayout) findViewById(R.id.tab_find);
        tab_mine = (RelativeLayout) findViewById(R.id.tab_mine);
        // These indices are pager positions and must match the order of fragmentsList and the
        // cases in changeTabColorAndImageByIndex. The find tab gets no click listener.
        tab_shangxin.setOnClickListener(new MyOnClickListener(1));
        tab_addressbook.setOnClickListener(new MyOnClickListener(2));
        tab_mine.setOnClickListener(new MyOnClickListener(3));
        tab_publish.setOnClickListener(new MyOnClickListener(4));

        // Index 0 is the html5 page, which is also the page InitViewPager selects first.
        tab_html5.setOnClickListener(new MyOnClickListener(0));

        tv_html5 = (TextView) findViewById(R.id.tv_html5);

        tv_shangxin = (TextView) findViewById(R.id.tv_shangxin);
        tv_addressbook = (TextView) findViewById(R.id.tv_addressbook);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        tv_find = (TextView) findViewById(R.id.tv_find);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.tab_shangxin));

        iv_shangxin = (ImageView) findViewById(R.id.iv_shangxin);
        iv_addressbook = (ImageView) findViewById(R.id.iv_addressbook);
        iv_publish = (ImageView) findViewById(R.id.iv_publish);
        iv_find = (ImageView) findViewById(R.id.iv_find);
        iv_mine = (ImageView) findViewById(R.id.iv_mine);

        iv_html5 = (ImageView) findViewById(R.id.iv_html5);

        // Overwrites the static reference on every onCreate, so it always points at the newest
        // instance's view.
        tipsNum = (TextView) findViewById(R.id.tipsNum);
    }

    /**
     * Builds the fragment list, wires page changes to the tab bar, and selects page 0 with its tab
     * highlighted by hand.
     */
    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        fragmentsList = new ArrayList<Fragment>();

        Fragment html5 = new Html5Frament();

        Fragment business = new Tabs_BusinessMessFragment();

        Fragment addressbook = new NewAddressBookFragment();
        Fragment mine = new MyFrament();

        // The add order fixes each page's index: 0 html5, 1 business, 2 address book, 3 mine, 4 publish.
        fragmentsList.add(html5);

        fragmentsList.add(business);

        fragmentsList.add(addressbook);
        fragmentsList.add(mine);
        fragmentsList.add(new Tabs_PublishFragment());

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Every page change first clears all tabs, then highlights the one for the new
                // index, then asks that page to refresh. Every fragment in fragmentsList must
                // extend BaseFragment, or the cast in this listener throws ClassCastException.
                resetAllTabsColorAndImg();
                changeTabColorAndImageByIndex(index);

                ((BaseFragment) fragmentsList.get(index)).refulashView();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // A limit of 4 with five pages keeps every fragment alive while switching.
        mPager.setOffscreenPageLimit(4);
        // The adapter gets the same list instance, so the page indices in the adapter match those
        // in fragmentsList.
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentsList));
        // Setting page 0 during setup may not fire onPageSelected, so the html5 tab is highlighted
        // directly below.
        mPager.setCurrentItem(0);
        tv_html5.setTextColor(getResources().getColor(R.color.tabtextclo));
        iv_html5.setImageResource(R.drawable.fragment_html5_pressed);

    }

    /**
     * Sets every tab text back to the normal colour. Icons are reset for business, address book,
     * mine and html5 only; the publish and find icons keep whatever was last set.
     */
    public void resetAllTabsColorAndImg() {
        tv_shangxin.setTextColor(getResources().getColor(R.color.textclo2));
        tv_addressbook.setTextColor(getResources().getColor(R.color.textclo2));
        tv_publish.setTextColor(getResources().getColor(R.color.textclo2));
        tv_find.setTextColor(getResources().getColor(R.color.textclo2));
        tv_mine.setTextColor(getResources().getColor(R.color.textclo2));

        iv_shangxin
                .setImageResource(R.drawable.fragment_business);
        iv_addressbook
                .setImageResource(R.drawable.fragment_new_address);

        iv_mine.setImageResource(R.drawable.fragment_my);

        tv_html5.setTextColor(getResources().getColor(R.color.textclo2));
        iv_html5.setImageResource(R.drawable.fragment_html5);

    }

    /**
     * Only indices 0 to 4 are handled. Indices 0 and 4 leave the title text as it was.
     */
    public void changeTabColorAndImageByIndex(int index) {
        // Case 4 changes only the publish text colour, and any other index changes nothing.
        switch (index) {
            case 0:
                tv_html5.setTextColor(getResources().getColor(R.color.tabtextclo));
                iv_html5.setImageResource(R.drawable.fragment_html5_pressed);
                break;
            case 1:
                tv_shangxin.setTextColor(getResources().getColor(
                        R.color.tabtextclo));
                iv_shangxin
                        .setImageResource(R.drawable.fragment_business_pressed);
                title.setText(getResources().getString(R.string.tab_shangxin));
                break;
            case 2:
                tv_addressbook.setTextColor(getResources().getColor(
                        R.color.tabtextclo));
                iv_addressbook
                        .setImageResource(R.drawable.fragment_new_address_pressed);
                title.setText(getResources().getString(R.string.tab_addressbook));
                break;
            case 3:
                tv_mine.setTextColor(getResources().getColor(
                        R.color.tabtextclo));
                iv_mine.setImageResource(R.drawable.fragment_my_pressed);
                title.setText(getResources().getString(R.string.tab_mine));
                break;
            case 4:
                tv_publish.setTextColor(getResources().getColor(R.color.tabtextclo));
                break;

        }
    }

    /**
     * Page 0 is always open; other pages need a non-empty user_id in "loginMsgSettings". Otherwise
     * a login prompt is shown and the page stays where it is. Both paths switch without animation.
     */
    public void setIndex(int index) {

        if (index == 0) {
            mPager.setCurrentItem(index, false);
        } else {
            // Read fresh on each call instead of through the cached sharedPreferences, so a login
            // made elsewhere is picked up.
            String user_id_temp = getSharedPreferences("loginMsgSettings",
                    Context.MODE_PRIVATE).getString("user_id", null);
            // A null or empty user_id counts as a guest session.
            if (user_id_temp == null || "".equals(user_id_temp)) {

                new MyAlartDialog(TabsMainActivity.this, "提示",
                        "您现在是游客身份，登录查看更多详情", "再转转", "去登录",
                        new MyAlartDialog.DialogBtnClickListener() {

                            @Override
                            public void RightBtnOnClick(View v) {

                                // need_create is sent as false to LoginActivity; this activity
                                // stays on the back stack under it.
                                Intent in = new Intent(TabsMainActivity.this,
                                        LoginActivity.class);
                                // 跳转
                                in.putExtra("need_create", false);
                                startActivity(in);

                            }

                            @Override
                            public void LeftBtnOnClick(View v) {

                            }
                        }).show();

            } else {
                mPager.setCurrentItem(index, false);
            }
        }

    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * The pager position this tab opens, fixed when the listener is built.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // Before moving to the address book (2) or mine (3) page, a static flag on
            // Tabs_BusinessMessFragment is set to true. It is set even if the login check then
            // blocks the switch.
            if (index == 2 || index == 3) {
                Tabs_BusinessMessFragment.flag = true;
            }
            setIndex(index);

        }
    };

    /**
     * Used by DownloadService's binder to report back to this activity.
     */
    public interface ICallbackResult {
        void OnBackResult(Object result);
    }

    /**
     * Any result other than the string "finish" must be an Integer, because it is cast and sent as
     * the message code; anything else throws ClassCastException.
     */
    private ICallbackResult callback = new ICallbackResult() {

        @Override
        public void OnBackResult(Object result) {

            if (!"finish".equals(result)) {
                Integer i = (Integer) result;
                mHandler.sendEmptyMessage(i);

            } else {

            }

        }

    };

    /**
     * Receives the codes forwarded by callback; handleMessage is empty, so every message is
     * dropped.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {

        }

    };

    /**
     * 定义adapter
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Positions in this list are the pager positions.
         */
        private ArrayList<Fragment> fragmentsList;

        /**
         * This constructor leaves fragmentsList null, so getCount and getItem throw
         * NullPointerException; the pager here uses the two-argument form.
         */
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> fragments) {
            super(fm);
            fragmentsList = fragments;
        }

        @Override
        public int getCount() {

            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        /**
         * Returns the default from FragmentPagerAdapter, so existing pages are kept when
         * notifyDataSetChanged is called.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    /**
     * Back is always consumed (true is returned) and opens an exit confirmation; the activity
     * finishes only through the dialog's confirm button. Every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                new MyAlartDialog(TabsMainActivity.this, "退出程序",
                        "确定退出程序？", getString(R.string.btn_str_cancel),
                        getString(R.string.btn_str_ok),
                        new MyAlartDialog.DialogBtnClickListener() {

                            @Override
                            public void RightBtnOnClick(View v) {
                                finish();
                            }

                            @Override
                            public void LeftBtnOnClick(View v) {

                            }
                        }).show();

                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Finishes the activity when another component broadcasts
     * "com.android.action.TabsMainActivity".
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.android.action.TabsMainActivity")) {

                TabsMainActivity.this.finish();

            }
        }
    };

    /**
     * Scans the application's list for entries whose id equals Industry_id and returns the title.
     * There is no break, so with duplicate ids the last match wins. It returns null when nothing
     * matches, either input is empty, or an exception is caught.
     */
    private String getSupplyName(String Industry_id) {

        String industry = null;
        try {
            ArrayList<Industry> IndustryData = MyApplication.getInstance()
                    .getAllcity();

            if (!Tool.isEmpty(IndustryData)) {

                if (!Tool.isEmpty(Industry_id)) {

                    // Each id is compared with equals on the list value, so a null id in the list
                    // throws; the catch then returns whatever was matched before that entry.
                    for (int i = 0; i < IndustryData.size(); i++) {
                        String id = IndustryData.get(i).getId();

                        if (id.equals(Industry_id)) {

                            industry = IndustryData.get(i).getTitle();
                        }

                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return industry;

    }

    /**
     * The reverse lookup of getSupplyName: it matches on title and returns the id, with the same
     * last-match-wins and null-on-miss rules.
     */
    private String getCityId(String cityTitle) {
        String cityId = null;
        try {
            ArrayList<Industry> IndustryData = MyApplication.getInstance()
                    .getAllcity();

            if (!Tool.isEmpty(IndustryData)) {

                if (!Tool.isEmpty(cityTitle)) {

                    for (int i = 0; i < IndustryData.size(); i++) {
                        String name = IndustryData.get(i).getTitle();

                        if (name.equals(cityTitle)) {

                            cityId = IndustryData.get(i).getId();
                        }

                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cityId;

    }

    /**
     * resultCode is not checked; only requestCode 0 is handled, and it reads the extra "id" from
     * data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.w("tag", "dsdddddddddddddddddddddddddd");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 0:

                // String.valueOf turns a missing extra into the text "null", which is then stored
                // as the city id. A null data Intent throws NullPointerException here.
                pickedCityId = String.valueOf(data.getStringExtra("id"));
                settingsEditor.putString("firstcity", pickedCityId);
                settingsEditor.commit();

                // Tells listeners of "com.android.action.changefindlocation" that "firstcity" has
                // already been committed.
                Intent intentfind = new Intent();
                intentfind.setAction("com.android.action.changefindlocation");
                sendBroadcast(intentfind);
                break;

        }
    }

    // 绑定service回掉
    private boolean isBinded;
    /**
     * True from onResume until onStop, which lets onNewIntent tell whether the activity has been
     * stopped since it was last resumed.
     */
    private boolean isDestroy = true;
    /**
     * Shared by every bindService call in this class; the binder it receives is kept in the binder
     * field.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback is added before start() so the service has a receiver for the reports
            // it sends after starting.
            binder = (DownloadService.DownloadBinder) service;
            com.k.app.Log.d("服务启动!!!");
            isBinded = true;
            binder.addCallback(callback);
            binder.start();
        }
    };

    /**
     * 接收intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The download service is started and bound again only while the activity has not been
        // stopped and the application says a download is in progress.
        if (isDestroy) {
            if (MyApplication.getInstance().isDownload()) {
                Intent it = new Intent(TabsMainActivity.this,
                        DownloadService.class);
                startService(it);
                bindService(it, conn, Context.BIND_AUTO_CREATE);

            }
        }
        com.k.app.Log.d(" notification  onNewIntent");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared here so an intent delivered to a stopped activity does not rebind the download
        // service.
        isDestroy = false;
        com.k.app.Log.d(" notification  onStop");
    }

    private DownloadService.DownloadBinder binder;

    /**
     * All network work here depends on a non-empty user_id. The splash-image check runs on every
     * resume, but the contact and unread-message fetches run once per instance because of the
     * static NEW_CONTACT.
     */
    @Override
    protected void onResume() {
        isDestroy = true;
        String user_id_temp = sharedPreferences.getString("user_id", null);
        if (user_id_temp != null && !"".equals(user_id_temp)) {
            // Push setup is guarded by GT_INIT, which onDestroy clears.
            if (!GT_INIT) {
                System.out.println("初始化个推");
                PushManager pushManager = PushManager.getInstance();
                pushManager.initialize(this.getApplicationContext());
            }

            // Sends the stored image version each time; the server decides whether a new image
            // should be downloaded.
            postDownloadBusinessImage();// 获取加载图片信息
            // The flag is set right after the requests are queued, not when they succeed, so a
            // failed fetch is not retried until onDestroy resets it.
            if (!NEW_CONTACT) {
                httpGetPhoneBook();
                NEW_CONTACT = true;

                // 未读消息检测
                httpGetNewMessage("3");
                // One request is sent per request_type ("3", "5", "6"); each reply is stored under
                // its own type by DBMessageAdditionToThread.
                httpGetNewMessage("5");
                httpGetNewMessage("6");
                System.out.println("拉取未读消息");
            }
        } else {
            System.out.println("没有id不用初始化个推");
        }

        super.onResume();
    }

    /**
     * 版本更新信息
     */
    private void checkVersion() {
        // The version request runs on a worker thread because GetResultByParam blocks. The result
        // is passed to handler as message 5, or as -1 on an exception; handler's default case
        // ignores -1.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("type", "2");

                    String url = "/api/currentversion/check";

                    String result = RequestDataManager.GetResultByParam(url,
                            param);

                    com.k.app.Log.i("msg", "registerToken----result-----"
                            + result);
                    // msg.obj holds the raw response string for case 5 of handler to parse.
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = result;

                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-1);
                }

            }
        });
        t.start();
    }

    /**
     * Built during construction on the main thread, so the update dialogs below are shown on the
     * UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Only code 5 is handled; -1 from a failed check falls to default and is ignored.
            switch (msg.what) {
                case 5:
                    AndroidUpdate update = new AndroidUpdate();
                    try {
                        // Cleared before parsing, so a failed parse does not leave an older link
                        // in url.
                        url = "";
                        update = JsonDataGetApi.getObject(String.valueOf(msg.obj.toString()),
                                update);

                        // getVersionName returns "0" when the lookup fails, and in that case any
                        // server version other than "0" triggers a prompt.
                        String version = String
                                .valueOf(getVersionName(getApplicationContext()));

                        // Result "0" means the check succeeded. The installed version is then
                        // compared only for string equality with the first data entry, so any
                        // difference, higher or lower, offers the update. For example, installed
                        // "1.2" against server "1.10" prompts.
                        if ("0".equals(update.getResult())) {
                            // An empty data array throws ArrayIndexOutOfBoundsException here; the
                            // catch below prints it and no dialog is shown.
                            if (!version.equals(update.getData()[0].version)) {
                                // Forced updates make the cancel button finish the activity.
                                // Optional updates leave cancel with no action. In both cases the
                                // message text is longer off Wi-Fi.
                                if (update.getData()[0].is_forced.equals("1")) {
                                    // 强制更新
                                    url = update.getData()[0].url;

                                    // Wi-Fi and mobile networks get the same dialog and download
                                    // path; off Wi-Fi the message adds a mobile-network notice.
                                    if (NetworkTools.isWifi(TabsMainActivity.this)) {
                                        MyAlartDialog alartDialog = new MyAlartDialog(
                                                TabsMainActivity.this, "版本更新",
                                                update.getData()[0].message, "取消",
                                                "下载",
                                                new MyAlartDialog.DialogBtnClickListener() {

                                                    @Override
                                                    public void RightBtnOnClick(View v) {

                                                        // The link is handed to the application before the
                                                        // service starts; the service is started, so it
                                                        // keeps running after unbinding, and bound through
                                                        // conn so progress comes back to callback.
                                                        MyApplication.getInstance()
                                                                .setApkurl(url);
                                                        Intent it = new Intent(
                                                                TabsMainActivity.this,
                                                                DownloadService.class);
                                                        startService(it);
                                                        bindService(
                                                                it,
                                                                conn,
                                                                Context.BIND_AUTO_CREATE);

                                                    }

                                                    // Declining a forced update closes this activity.
                                                    @Override
                                                    public void LeftBtnOnClick(View v) {
                                                        finish();
                                                    }
                                                });
                                        alartDialog.show();
                                    } else {
                                        // Same forced-update dialog as the Wi-Fi case, with the
                                        // mobile-network warning appended to the server message.
                                        MyAlartDialog alartDialog = new MyAlartDialog(
                                                TabsMainActivity.this, "版本更新",
                                                update.getData()[0].message
                                                        + ",您处在移动网络环境下,建议您在wifi环境下进行更新。", "取消",
                                                "下载",
                                                new MyAlartDialog.DialogBtnClickListener() {

                                                    @Override
                                                    public void RightBtnOnClick(View v) {

                                                        MyApplication.getInstance()
                                                                .setApkurl(url);
                                                        Intent it = new Intent(
                                                                TabsMainActivity.this,
                                                                DownloadService.class);
                                                        startService(it);
                                                        bindService(
                                                                it,
                                                                conn,
                                                                Context.BIND_AUTO_CREATE);
                                                    }

                                                    @Override
                                                    public void LeftBtnOnClick(View v) {
                                                        finish();
                                                    }
                                                });
                                        alartDialog.show();
                                    }

                                } else {

                                    // 不强制更新
                                    url = update.getData()[0].url;
                                    // Optional update: the same download path as the forced case,
                                    // but cancelling only closes the dialog.
                                    if (NetworkTools.isWifi(TabsMainActivity.this)) {
                                        MyAlartDialog alartDialog = new MyAlartDialog(
                                                TabsMainActivity.this, "版本更新",
                                                update.getData()[0].message, "取消",
                                                "下载",
                                                new MyAlartDialog.DialogBtnClickListener() {

                                                    @Override
                                                    public void RightBtnOnClick(View v) {

                                                        MyApplication.getInstance()
                                                                .setApkurl(url);
                                                        Intent it = new Intent(
                                                                TabsMainActivity.this,
                                                                DownloadService.class);
                                                        startService(it);
                                                        bindService(
                                                                it,
                                                                conn,
                                                                Context.BIND_AUTO_CREATE);

                                                    }

                                                    // Declining an optional update keeps the app open on
                                                    // the current version.
                                                    @Override
                                                    public void LeftBtnOnClick(View v) {

                                                    }
                                                });
                                        alartDialog.show();
                                    } else {
                                        MyAlartDialog alartDialog = new MyAlartDialog(
                                                TabsMainActivity.this, "版本更新",
                                                update.getData()[0].message
                                                        + ",温情提示 ,您处在移动网络环境下,建议您在wifi环境下进行更新。",
                                                "取消", "下载",
                                                new MyAlartDialog.DialogBtnClickListener() {

                                                    @Override
                                                    public void RightBtnOnClick(View v) {

                                                        MyApplication.getInstance()
                                                                .setApkurl(url);
                                                        Intent it = new Intent(
                                                                TabsMainActivity.this,
                                                                DownloadService.class);
                                                        startService(it);
                                                        bindService(
                                                                it,
                                                                conn,
                                                                Context.BIND_AUTO_CREATE);
                                                    }

                                                    @Override
                                                    public void LeftBtnOnClick(View v) {

                                                    }
                                                });
                                        alartDialog.show();
                                    }
                                }
                            }
                        } else if ("4".equals(update.getResult())) {

                        } else {
                            // Any result other than "0" or "4" shows a failure toast; "4" is
                            // ignored without a message.
                            ToastUtil.showToastWaring(TabsMainActivity.this,
                                    "检查更新失败");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Reads versionName for the package named in the call, and returns "0" if that package is not
     * installed.
     */
    private String getVersionName(Context context) {
        String versionName = "0";
        try {
            // Flag 0 asks for the basic package info only, which includes versionName.
            versionName = context
                    .getPackageManager()
                    .getPackageInfo("com.calvania.samecitybusiness.organization",
                            0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 下载图片方法
     *
     * @param path
     *            图片链接
     * @param business_image_version
     *            版本号
     * @throws Exception
     */
    protected File getFileFromServer(String path,
                                     String business_image_version) throws Exception {

        // Runs only when external storage is mounted; otherwise it returns null and nothing is
        // downloaded or recorded.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // 如果相等的话表示sd卡存在
            URL url = new URL(path);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, to 10000 ms (10 seconds); getInputStream then opens
            // the response body.
            conn.setConnectTimeout(10000);
            // 获取数据的InputStream对象
            InputStream is = conn.getInputStream();

            // The folder is created on first use and reused by every later download.
            File dirFile = new File(Environment.getExternalStorageDirectory()
                    + "/TCSM_IMG");
            if (!dirFile.exists() && !dirFile.isDirectory()) {
                dirFile.mkdirs();// 创建文件夹

            }

            // The file name is fixed, so each download overwrites the previous splash image.
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/TCSM_IMG/", "bussinessSplash.jpg");
            // 创建一个FileOutputStream对象来将读取的数据写入指定的文件中

            FileOutputStream fos = new FileOutputStream(file);

            // 包装InputStream
            BufferedInputStream bis = new BufferedInputStream(is);

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);

            }
            fos.close();
            bis.close();
            is.close();

            // The version is recorded only after the whole copy finishes, so a download that
            // throws leaves the old version stored and the next resume asks again.
            editor.putString("business_image_version", business_image_version);
            editor.commit();

            return file;
        } else {
            return null;
        }

    }

    /**
     * 为开辟子线程下载图片做准备
     */
    public void postDownloadBusinessImage() {
        // An empty default means the first request sends "" as the current image version.
        String business_image_version = sharedPreferences.getString(
                "business_image_version", "");

        // Starts from the common parameter set and adds the image version.
        Map<String, String> map_params = PostParamsDefault.getParams();
        map_params.put("business_image_version", business_image_version);

        // Volley delivers onResponse on the main thread, which is why the file download below is
        // moved to its own thread.
        postBusinessImage = new StringRequest(RequestDataManager.pathUrl
                + "/api/user/getadimg", map_params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        final BusinessImage bean = new Gson().fromJson(response,
                                BusinessImage.class);

                        // A download starts only when the result is "0", the first data entry's
                        // flag is true, and its image_url is not null.
                        if ("0".equals(bean.getResult())) {
                            if (bean.getData()[0].flag == true) {
                                // getFileFromServer blocks on network and file I/O; errors are
                                // printed and the stored version is left unchanged.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // The URL and version come from the same data entry,
                                            // so the version written afterwards matches the
                                            // downloaded image.
                                            if (bean.getData()[0].image_url != null) {

                                                getFileFromServer(
                                                        bean.getData()[0].image_url,
                                                        bean.getData()[0].business_image_version);

                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(postBusinessImage);

    }

    /**
     * Passes the request straight to the MobileService singleton; the result is delivered through
     * the Interactive given by the caller.
     */
    public void exeRequest(int m_nReqid, Object m_vDetails,
                           Interactive interactive) {

        MobileService.getInstance().exeRequest(m_nReqid, m_vDetails,
                interactive);

    }

    /**
     * @Confide 获取通话录数据
     */
    public void httpGetPhoneBook() {

        // Only the common parameters are sent; the server returns the newest phone-book entries.
        Map<String, String> map_params = PostParamsDefault.getParams();

        // The field keeps only the last request built; it is queued right away, so each call still
        // sends its own request.
        post_phone_book = new StringRequest(RequestDataManager.pathUrl
                + "/api/phonebook/getNewest", map_params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        AcceptFriendBean bean = new Gson().fromJson(response,
                                AcceptFriendBean.class);

                        // A list is handed to the worker only for result "0"; other results and
                        // network errors are ignored.
                        if ("0".equals(bean.getResult())) {
                            List<AcceptFriendBean.AcceptFriendBeanData> list = bean
                                    .getData();

                            // The list must be set before start(), because run() iterates it
                            // straight away.
                            insertDbThread t = new insertDbThread();
                            t.setList(list);
                            t.start();

                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        mRequestQueue.add(post_phone_book);
    }

    /**
     * Writes each fetched contact to the database off the main thread, replacing any row with the
     * same friend_id so a re-fetch does not create duplicates.
     */
    private class insertDbThread extends Thread {

        List<AcceptFriendBean.AcceptFriendBeanData> list;

        @Override
        public void run() {
            // A null list throws NullPointerException on the worker thread; an empty list writes
            // nothing.
            for (int i = 0; i < list.size(); i++) {
                MyContact myContact = new MyContact();
                myContact.setFriend_id(list.get(i).stored_user_id);
                myContact.setFriend_name(list.get(i).name);
                myContact.setFriend_business_id(list.get(i).coc_id);
                myContact.setFriend_business_name(list.get(i).coc_name);
                myContact.setImage_url(list.get(i).image_url);
                myContact.setSortLetters(list.get(i).sortLetters);
                myContact
                        .setSortLettersBusiness(list.get(i).sortLettersBusiness);
                myContact.setUser_id(MyApplication.getInstance().getUser_id());
                myContact.setFriend_job(list.get(i).job);
                myContact.setFriend_company_name(list.get(i).company_name);
                myContact
                        .setBusiness_image_url(list.get(i).business_image_url);
                myContact
                        .setIndustry_id(String.valueOf(list.get(i).industry_id));

                // Resolves the industry title from the assets list loaded in onCreate; ids that
                // are not found are stored as "--".
                myContact
                        .setIndustry_name(findIndustryById(list.get(i).industry_id));
                // 保存之前先删除；单引号转义以免破坏查询语句
                MyApplication
                        .getInstance()
                        .getDb()
                        .deleteByWhere(MyContact.class,
                                "friend_id='" + String.valueOf(myContact.getFriend_id()).replace("'", "''") + "'");
                // Saved after the delete above, so each friend_id ends up with exactly the row
                // from this fetch.
                MyApplication.getInstance().getDb().save(myContact);
            }
        }

        public List<AcceptFriendBean.AcceptFriendBeanData> getList() {
            return list;
        }

        public void setList(List<AcceptFriendBean.AcceptFriendBeanData> list) {
            this.list = list;
        }
    }

    /**
     * Filled once from assets/tradesimple.xml in onCreate; read by findIndustryById from the
     * insert thread.
     */
    private ArrayList<Industry> IndustryData;

    /**
     * Returns the title of the first entry whose id equals id, and "--" otherwise. For example,
     * with entries ("7","A") and ("7","B"), id "7" gives "A", while a null id or no match gives
     * "--".
     */
    public String findIndustryById(String id) {
        String industry = null;
        // A null id never reaches the loop; it maps straight to "--".
        if (id == null) {
            industry = "--";
        } else {
            if (!Tool.isEmpty(IndustryData)) {

                if (!Tool.isEmpty(id)) {
                    int size = IndustryData.size();
                    for (int i = 0; i < size; i++) {
                        String id02 = IndustryData.get(i).getId();
                        if (id.equals(id02)) {
                            // Returns early, so the first match wins, unlike getSupplyName, which
                            // keeps the last.
                            return IndustryData.get(i).getTitle();
                        }

                    }
                }
            }

            // Reached when the list or the id is empty, or when no entry matched.
            industry = "--";
        }

        return industry;

    }

    private StringRequest post_new_message;

    /**
     * @Confide 未读消息检测
     */
    public void httpGetNewMessage(final String request_type) {

        Map<String, String> map_params = PostParamsDefault.getParams();
        map_params.put("user_id", MyApplication.getInstance().getUser_id());
        map_params.put("request_type", request_type);

        // request_type is final so the listener can pass the same type to the database thread
        // after the reply arrives.
        post_new_message = new StringRequest(RequestDataManager.pathUrl
                + "/api/notification/getnewest", map_params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);

                        JsonBeanMyLatestContact json_bean = new JsonBeanMyLatestContact();
                        MyLatestContact my_latest_contact = new MyLatestContact();
                        try {
                            json_bean = JsonDataGetApi.getObject(
                                    String.valueOf(response), json_bean);

                            // Only result "0" writes to the database. A null data field still
                            // starts the thread, with the empty MyLatestContact created above.
                            if (json_bean != null) {
                                if ("0".equals(json_bean.getResult())) {
                                    if (json_bean.getData() != null) {
                                        my_latest_contact = json_bean.getData();
                                    }

                                    // The database update runs on its own thread so the main
                                    // thread, where Volley delivers replies, is not blocked.
                                    DBMessageAdditionToThread t = new DBMessageAdditionToThread();
                                    t.setBean(my_latest_contact);
                                    t.setType(request_type);
                                    t.start();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        mRequestQueue.add(post_new_message);
    }

    /**
     * @Confide 消息信息记录
     */
    class DBMessageAdditionToThread extends Thread {

        /**
         * bean and type must both be set before start(); run() dereferences both.
         */
        private MyLatestContact bean;
        private String type;
        private Context context;

        @Override
        public void run() {
            // Looks up stored rows for this type; the type is put into the where clause as it is.
            List<MyLatestContact> list_contact_latest = MyApplication
                    .getInstance()
                    .getDb()
                    .findAllByWhere(MyLatestContact.class,
                            "type='" + type + "'");
            // When a row exists, the newest message replaces it and the unread count goes up by
            // one. When none exists, a new row is saved with count "1".
            if (list_contact_latest.size() > 0) {
                MyLatestContact my_latest_contact = new MyLatestContact();
                // A null community id is stored as "-1", so the column always has a value.
                my_latest_contact
                        .setCommunity_id(bean.getCommunity_id() == null ? "-1"
                                : bean.getCommunity_id());
                my_latest_contact.setUser_id(bean.getUser_id());
                my_latest_contact.setImage_url(bean.getImage_url());
                my_latest_contact.setTitle(bean.getTitle());
                my_latest_contact.setType(type);
                my_latest_contact.setMessage_type(bean.getMessage_type());
                my_latest_contact.setMy_id(MyApplication.getInstance()
                        .getUser_id());
                my_latest_contact.setMessage(bean.getMessage());
                my_latest_contact.setTime(bean.getTime());
                // The count is stored as text: "2" is read as 2, incremented, and written back as
                // "3". A non-numeric stored value throws NumberFormatException.
                my_latest_contact.setUnread_count(Integer.valueOf(list_contact_latest
                        .get(0).getUnread_count()) + 1 + "");
                // The update matches every row with this type, not only the first one read.
                MyApplication
                        .getInstance()
                        .getDb()
                        .update(my_latest_contact,
                                "type='"
                                        + list_contact_latest.get(0).getType()
                                        + "'");
            } else {
                // First message of this type: same fields as the update branch, but saved as a new
                // row.
                MyLatestContact my_latest_contact = new MyLatestContact();
                my_latest_contact
                        .setCommunity_id(bean.getCommunity_id() == null ? "-1"
                                : bean.getCommunity_id());
                my_latest_contact.setUser_id(bean.getUser_id());
                my_latest_contact.setImage_url(bean.getImage_url());
                my_latest_contact.setTitle(bean.getTitle());
                my_latest_contact.setType(type);
                my_latest_contact.setMessage_type(bean.getMessage_type());
                my_latest_contact.setMy_id(MyApplication.getInstance()
                        .getUser_id());
                my_latest_contact.setMessage(bean.getMessage());
                my_latest_contact.setTime(bean.getTime());
                // Starts the unread count at one for a type with no stored row.
                my_latest_contact.setUnread_count("1");
                MyApplication.getInstance().getDb().save(my_latest_contact);
            }

            // Sent through the application context after either branch, so listeners for this
            // action can re-read the updated row.
            Intent intent = new Intent("Tabs_BusinessMessFragment");
            MyApplication.getInstance().sendBroadcast(intent);
        }

        public MyLatestContact getBean() {
            return bean;
        }

        public void setBean(MyLatestContact bean) {
            this.bean = bean;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

    }
}
