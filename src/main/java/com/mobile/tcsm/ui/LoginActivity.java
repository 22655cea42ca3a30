/*
 * Drives phone-number login by SMS code. On start it sends a first launch to the guide screen and
 * a device with a stored user id straight to the main tabs; otherwise it wires up the login form.
 * The form's two buttons check their input and call exeRequest with a number and the shared
 * interactive callback, whose doInBackground builds the request for that id and whose
 * onPostExecute parses the reply under the same id. A successful login (id 0) stores user data in
 * several SharedPreferences files and chains requests 1, 2 and 4 for detail, settings and
 * contacts, and a worker thread saves the contacts to the database. Sending a code (id 3) starts a
 * 90-second countdown thread whose ticks reach the send button through myTimerSendHandler.
 */
package com.mobile.tcsm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvania.samecitybusiness.organization.R;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.k.File.UtilSharedPreferences;
import com.k.app.Log;
import com.mobile.tcsm.BaseActivity;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.dialog.MyAlartDialog;
import com.mobile.tcsm.dialog.MyAlartDialog.DialogBtnClickListener;
import com.mobile.tcsm.jsonbean.BeanGetShareTimes;
import com.mobile.tcsm.jsonbean.ContactBean;
import com.mobile.tcsm.jsonbean.ContactBean.MyContactBean;
import com.mobile.tcsm.jsonbean.Industry;
import com.mobile.tcsm.jsonbean.OneResult;
import com.mobile.tcsm.jsonbean.UserConfig;
import com.mobile.tcsm.jsonbean.UserDetail;
import com.mobile.tcsm.jsonbean.UserId;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.addressbook.sortlistview.NewAddressBookFragment;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.MyXmlSerializer;
import com.mobile.tcsm.utils.SoftInputMethodUtil;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.utils.UtilHttp;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 验证码发送成功之后，发送按钮禁用；
 * <p>
 * 随之开始倒计时90秒。倒计时为0之后，按钮可用。
 */
public class LoginActivity extends BaseActivity {

    private Toast mToast;
    private static String TAG = "IatDemo";
    /**
     * Only this initializer assigns it, so saveSPAutoLogin stores true under "autologin".
     */
    private boolean isAutoLogin = true;
    private ImageView check_autoLogin;
    private EditText et_account;
    private EditText et_password;
    private Button BtnSend;
    protected String str_accout;
    protected String str_pwd;
    private RecognizerDialog iatDialog;
    private ImageView iv_empty;
    private Button voice_btn;
    /**
     * Industry list parsed in init from the tradesimple.xml asset; findIndustryById searches it to
     * turn a contact's industry id into a title.
     */
    private ArrayList<Industry> IndustryData;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏键盘
            SoftInputMethodUtil.hideSoftKeyboard(LoginActivity.this, et_account);
            SoftInputMethodUtil.hideSoftKeyboard(LoginActivity.this, et_password);
        }
        // Returns true, so every touch that reaches this method is reported as handled, whatever
        // its action.
        return true;
    }

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        // Set on every start, before the branch below decides which screen to show.
        NewAddressBookFragment.need_load=true;
        // The "share" file holds the first-run flag. It defaults to true when absent and is set to
        // false before the guide opens, so later starts skip the guide.
        SharedPreferences preferences = getSharedPreferences("share", Context.MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        boolean isFirstIn = preferences.getBoolean("isFirstRun", true);
        // 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
        Editor editor = preferences.edit();

        if (isFirstIn) {
            Log.i("MyLog", "第一次运行");
            // 存入数据
            editor.putBoolean("isFirstRun", false);
            // 提交修改
            editor.commit();
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, GuidePageActivity.class);
            startActivity(intent);
            finish();

        } else {
            // user_id is written by saveLoginMsg after a successful login, so a non-empty value
            // means a user is already signed in and the form is never built.
            SharedPreferences LoginSetups = getSharedPreferences("loginMsgSettings",
                    Context.MODE_PRIVATE);
            String uid = LoginSetups.getString("user_id", null);
            if (uid != null && !"".equals(uid)) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, TabsMainActivity.class);
                startActivity(intent);
                finish();
            } else {  //初始化登陆界面
                setTitleString(getString(R.string.login_title));
                setForgetpassword();
                et_account = (EditText) findViewById(R.id.et_account);
                et_password = (EditText) findViewById(R.id.et_password);
                iv_empty = (ImageView) findViewById(R.id.iv_empty);
                iv_empty.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        et_account.setText("");
                    }
                });
                //获取保存在本地的上次登陆的手机号
                if (getSharedPreferences("saveAccountSp", Context.MODE_PRIVATE).getString("account", null) != null) {
                    et_account.setText(getSharedPreferences("saveAccountSp", Context.MODE_PRIVATE).getString("account", null));
                    // Focus moves to the code field when saveAccount has stored an account, since
                    // only the code is left to type.
                    et_password.setFocusable(true);
                    et_password.requestFocus();
                }
                BtnSend = (Button) findViewById(R.id.BtnSend);
                BtnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only presence and an exact length of 11 characters are checked; a
                        // 10-character entry gets the wrong-number error, and nothing checks that
                        // the characters are digits.
                        String telephone = et_account.getText().toString();
                        if (Tool.isEmpty(telephone)) {
                            et_account.setError(getString(R.string.login_emptyAccount));
                        } else if (telephone.length() != 11) {
                            et_account.setError(getString(R.string.login_errorAccountNum));
                        } else {
                            // Request 3 reads the number from et_account again in doInBackground
                            // rather than using this local.
                            exeRequest(3, null, interactive);
                        }
                    }
                });
                findViewById(R.id.loginBtn).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Copied into fields because doInBackground for request 0 reads str_accout
                        // and str_pwd, not the views.
                        str_accout = et_account.getText().toString();
                        str_pwd = et_password.getText().toString();
                        if (Tool.isEmpty(str_accout)) {
                            et_account.setError(getString(R.string.login_emptyAccount));
                        } else if (str_accout.length() != 11) {
                            et_account.setError(getString(R.string.login_errorAccountNum));
                        } else if (Tool.isEmpty(str_pwd)) {
                            et_password.setError(getString(R.string.login_emptyPW));
                        } else if (str_pwd.length() < 4) {
                            et_password.setError(getString(R.string.login_errorPWNum));
                        } else {
                            // Every branch of the request-0 handler dismisses this progress
                            // dialog, including the catch for a parse failure.
                            DialogUtils.startProgressDialog(LoginActivity.this);
                            exeRequest(0, null, interactive);
                        }
                    }
                });
                try {
                    // Any failure, a missing asset included, is only printed, and IndustryData
                    // keeps its previous value.
                    IndustryData = MyXmlSerializer.readXml(this, getResources().getAssets().open("tradesimple.xml"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setForgetpassword() {
        TextView tv_forgetPW = (TextView) findViewById(R.id.tv_forgetPW);
        // setFlags replaces all of the paint's flags with the underline flag alone.
        tv_forgetPW.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_forgetPW.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);

            }
        });
    }

    protected void saveSPAutoLogin() {
        // Writes to tcsm_settings, the same file used by saveConfigMsg and by the membership entry
        // in the login handler.
        SharedPreferences settings = getSharedPreferences("tcsm_settings", Context.MODE_PRIVATE);
        Editor mEditor = settings.edit();
        mEditor.putBoolean("autologin", isAutoLogin);
        mEditor.commit();
    }

    /**
     * 保存用户信息
     */
    private void saveLoginMsg(UserId user) {
        SharedPreferences LoginSetups = getSharedPreferences("loginMsgSettings", Context.MODE_PRIVATE);
        Editor mEditor = LoginSetups.edit();
        // Only the first element of the returned data array is read. An empty array throws here,
        // inside the login handler's try, and its catch then shows the network dialog.
        mEditor.putString("user_id", user.getData()[0].getUser_id());    //用户id
        mEditor.putString("user_name", user.getData()[0].getUser_name());  //用户名
        mEditor.putString("image_url", user.getData()[0].getImage_url());  //头像url
        // The business image version and the current city are reset to empty for the new user,
        // while the default city comes from the server reply.
        mEditor.putString("business_image_version", "");
        mEditor.putString("city_id", "");
        mEditor.putString("city_name", "");
        mEditor.putString("city_id_default", user.getData()[0].city_id_default);
        mEditor.putString("city_name_default", user.getData()[0].city_name_default);
        mEditor.commit();
        // The contact sync (request 4) starts only after user_id is committed, so it runs after
        // every successful login.
        exeRequest(4, null, interactive);
    }

    /**
     * Worker thread that turns each synced contact into a MyContact row for the current user and
     * saves it. setList must be called before start, because run iterates the list without
     * checking it.
     */
    private class InsertDbThread extends Thread {
        private List<ContactBean.MyContactBean> list;

        @Override
        public void run() {
            MyContact myContact = null;
            for (int i = 0; i < list.size(); i++) {
                myContact = new MyContact();
                myContact.setFriend_business_id(list.get(i).coc_id);
                myContact.setFriend_business_name(list.get(i).coc_name);
                myContact.setFriend_id(list.get(i).stored_user_id);
                myContact.setFriend_name(list.get(i).name);
                myContact.setImage_url(list.get(i).image_url);
                myContact.setFriend_job(list.get(i).job);
                myContact.setFriend_company_name(list.get(i).company_name);
                myContact.setUser_id(MyApplication.getInstance().getUser_id());
                myContact.setSortLetters(list.get(i).sortLetters);
                myContact.setSortLettersBusiness(list.get(i).sortLettersBusiness);
                myContact.setBusiness_image_url(list.get(i).business_image_url);
                myContact.setIndustry_id(list.get(i).industry_id);
                // Resolved through findIndustryById, so a missing or unknown industry id is stored
                // as "--".
                myContact.setIndustry_name(findIndustryById(list.get(i).industry_id));
                // Rows are saved one at a time, in list order, on this thread.
                MyApplication.getInstance().getDb().save(myContact);
            }
        }

        public List<ContactBean.MyContactBean> getList() {
            return list;
        }

        public void setList(List<ContactBean.MyContactBean> list) {
            this.list = list;
        }
    }

    private void saveConfigMsg(UserConfig userconfig) {
        SharedPreferences mySharedPreferences = getSharedPreferences("tcsm_settings", Activity.MODE_PRIVATE);
        Editor edit = mySharedPreferences.edit();
        // Each flag is true only for the exact string "1"; "0", null or any other value stores
        // false.
        edit.putBoolean("phone", "1".equals(userconfig.getData().mobile_visibility));//手机号是否可见
        edit.putBoolean("email", "1".equals(userconfig.getData().email_visibility));//邮箱
        edit.putBoolean("friend", "1".equals(userconfig.getData().friend_verification));//好友验证
        edit.putBoolean("newmessage", "1".equals(userconfig.getData().personal_reminder));//好友提醒
        edit.putBoolean("newgroupmessage", "1".equals(userconfig.getData().community_reminder));//群组提醒
        edit.commit();

    }

    /**
     * Shared callback for all numbered requests. Ids 0 to 4 are handled; any other id yields a
     * null response and no action.
     */
    Interactive interactive = new Interactive() {

        @Override
        public void onPreExecute(int requestID) {

        }

        @Override
        public Object doInBackground(Object params, int requestID) {
            // Stays null when no branch below matches the id.
            String response = null;
            if (requestID == 0) {//登陆
                Map<String, String> map = new HashMap<String, String>();
                map.put("account", str_accout);//账号
                // The value typed in the password field is sent as the verification code, and
                // type_id "1" is sent with both the login and the send-code requests.
                map.put("code", str_pwd);//验证码
                map.put("type_id", "1");
                response = RequestDataManager.GetResultByParam("/api/user/loginnew", map);
            } else if (requestID == 1) {//用户详情
                Map<String, String> map = new HashMap<String, String>();
                // Requests 1 and 2 take the user id from the application context cast to
                // MyApplication, while request 4 uses MyApplication.getInstance(). All three are
                // started only from the login success path.
                map.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
                map.put("request_type", "2");
                response = RequestDataManager.GetResultByParam("/api/user/getdetail", map);
            } else if (requestID == 2) {//用户配置
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", ((MyApplication) getApplicationContext()).getUser_id());
                response = RequestDataManager.GetResultByParam("/api/userconfig/get", map);
            } else if (requestID == 3) {//发送验证码
                Map<String, String> map = new HashMap<String, String>();
                map.put("account", et_account.getText().toString());//手机号
                map.put("type_id", "1");
                response = RequestDataManager.GetResultByParam("/api/verifycode/send", map);
                Log.i("MyLog", "发送验证码:::" + response);
            } else if (requestID == 4) {//同步通信录
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", MyApplication.getInstance().getUser_id());
                response = RequestDataManager.GetResultByParam("/api/phonebook/list", map);
                Log.i("MyLog", "拉取数据::" + response);
            }
            return response;
        }

        @Override
        public void onPostExecute(Object result, int requestID) {
            if (requestID == 0) {
                UserId uid = new UserId();
                try {
                    // String.valueOf turns a null result into the text "null"; if that cannot be
                    // parsed, the catch below reports no network.
                    uid = JsonDataGetApi.getObject(String.valueOf(result), uid);
                    // Result "0" means success, "5" a wrong code, "6" that the user's organization
                    // has not joined, and any other a failed login. A parse failure is reported as
                    // no network.
                    if ("0".equals(uid.getResult())) {//登陆成功
                        // membership is stored in tcsm_settings before saveLoginMsg writes the
                        // user record to loginMsgSettings and starts the contact sync.
                        SharedPreferences settings = getSharedPreferences("tcsm_settings", MODE_PRIVATE);
                        Editor editor = settings.edit();
                        editor.putString("membership", uid.getData()[0].membership);
                        editor.commit();
                        DialogUtils.DismissProgressDialog();
                        saveLoginMsg(uid);
                        // Requests 1 and 2 write different keys (business fields in
                        // loginMsgSettings, privacy and reminder flags in tcsm_settings), so
                        // neither reply overwrites the other.
                        exeRequest(1, null, interactive); //获取对应用户的详情
                        exeRequest(2, null, interactive); //获取对应用户的配置
                        // Remembers the account so init can prefill it on the next login screen.
                        saveAccount(et_account.getText().toString());
                        saveSPAutoLogin();
                        getShareTimes2SP();
                        NewAddressBookFragment.first_create = true;
                        // A null or empty name, or one containing "尾号", sends the user to choose a
                        // name. The UserId travels as the "user" extra, and need_create is copied
                        // from the intent that opened this screen, so the two branches below
                        // differ only in that flag.
                        if (uid.getData()[0].getUser_name() == null || "".equals(uid.getData()[0].getUser_name()) || uid.getData()[0].getUser_name().contains("尾号")) {
                            Intent intent = new Intent(LoginActivity.this, PickNameActivity.class);
                            if (getIntent().getBooleanExtra("need_create", false)) {
                                intent.putExtra("need_create", true);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("user", uid);
                                intent.putExtras(bundle);
                            } else {
                                intent.putExtra("need_create", false);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("user", uid);
                                intent.putExtras(bundle);
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            // Sends the same action broadcast as the back and top-left handlers
                            // before leaving.
                            intent.setAction("com.android.action.finishguidactivity");
                            sendBroadcast(intent);
                            // With need_create set, the main tabs are opened explicitly; otherwise
                            // this screen just finishes and the screen below it shows again.
                            if (getIntent().getBooleanExtra("need_create", false)) {
                                intent = new Intent(LoginActivity.this, TabsMainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }
                        }
                    } else if ("5".equals(uid.getResult())) {
                        DialogUtils.DismissProgressDialog();
                        Toast.makeText(LoginActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    } else if ("6".equals(uid.getResult())) {
                        DialogUtils.DismissProgressDialog();
                        // toDBC maps any full-width characters in the message to half-width ones
                        // before it is shown.
                        new MyAlartDialog(LoginActivity.this, "提示", toDBC("您的商会目前还没有加入我们,申请加入请联系400-000-0000"),
                                "取消", "确定", new DialogBtnClickListener() {
                            @Override
                            public void RightBtnOnClick(View v) {
                            }

                            @Override
                            public void LeftBtnOnClick(View v) {

                            }
                        }).show();
                    } else {
                        DialogUtils.DismissProgressDialog();
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    DialogUtils.DismissProgressDialog();
                    // Any exception above, including a null or unparseable response, is shown as
                    // no network.
                    new MyAlartDialog(LoginActivity.this, "提示", "当前网络不可用", "我知道了", "哦", new DialogBtnClickListener() {
                        @Override
                        public void RightBtnOnClick(View v) {
                        }

                        @Override
                        public void LeftBtnOnClick(View v) {
                        }
                    }).show();
                    e.printStackTrace();
                }
            } else if (requestID == 1) {
                UserDetail detail = new UserDetail();
                try {
                    detail = JsonDataGetApi.getObject(String.valueOf(result), detail);
                    if ("0".equals(detail.getResult())) {
                        // The raw detail JSON is saved whole through Tool.saveObject under
                        // "seriableSpf"; only the business id, image URL and name are also copied
                        // into loginMsgSettings.
                        Tool.saveObject(LoginActivity.this, result.toString(), "seriableSpf");
                        SharedPreferences LoginSetups = getSharedPreferences("loginMsgSettings", Context.MODE_PRIVATE);
                        Editor mEditor = LoginSetups.edit();
                        mEditor.putString("business_id", detail.getData()[0].business_id);  //【通信录】用户所属商会id
                        mEditor.putString("business_image_url", detail.getData()[0].business_image_url);   //【通信录】用户所属商会头像url
                        mEditor.putString("business_name", detail.getData()[0].business_name);  //【通信录】用户所属商会名
                        mEditor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestID == 2) {
                UserConfig userconfig = new UserConfig();
                try {
                    userconfig = JsonDataGetApi.getObject(String.valueOf(result), userconfig);
                    if ("0".equals(userconfig.getResult())) {
                        saveConfigMsg(userconfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestID == 3) {
                OneResult res = new OneResult();
                try {
                    res = JsonDataGetApi.getObject(String.valueOf(result), res);
                    if ("0".equals(res.getResult())) {//发送验证码成功
                        // The button stays disabled until the handler sees the countdown reach 0.
                        BtnSend.setEnabled(false);//让这个按钮不可用
                        // Reset to 90 before the thread starts. The field is static, so every
                        // instance of this screen shares it.
                        currntTime = 90;
                        countdownThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each pass sleeps one second, decrements and posts message 0. For
                                // example, the first post shows 89, and the ninetieth finds 0, so
                                // the button is re-enabled and the loop ends.
                                while (currntTime > 0) {
                                    try {
                                        Thread.sleep(1000);
                                        --currntTime;
                                        myTimerSendHandler.sendEmptyMessage(0);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        countdownThread.start();
                    } else {
                        // A non-zero result and a parse failure both show the same send-failed
                        // warning and leave the button enabled, so the user can try again at once.
                        ToastUtil.showToastWaring(LoginActivity.this, getString(R.string.sendfile));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastWaring(LoginActivity.this, getString(R.string.sendfile));
                }
            } else if (requestID == 4) {//同步用户 通信录
                ContactBean bean = new ContactBean();
                try {
                    bean = JsonDataGetApi.getObject(String.valueOf(result), bean);
                    if ("0".equals(bean.getResult())) {
                        // Only the my_business list is synced, and the inserts run on
                        // InsertDbThread rather than in this callback.
                        List<MyContactBean> list = bean.getData().my_business;
                        InsertDbThread t = new InsertDbThread();
                        t.setList(list);
                        t.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCancelled(int requestID) {

        }
    };
    /**
     * Seconds left on the send button. The countdown thread writes it and the handler reads it on
     * each message.
     */
    public static int currntTime = 90;
    private Thread countdownThread;
    /**
     * Created with the no-argument constructor while the activity is being constructed, so
     * messages are handled on that thread's looper, the UI thread, where BtnSend may be changed.
     */
    Handler myTimerSendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currntTime > 0) {
                // send_xliff is formatted with the seconds left, for example 45.
                BtnSend.setText(getString(R.string.send_xliff, currntTime));
            } else {

                BtnSend.setText(getString(R.string.btn_getcode));
                BtnSend.setEnabled(true);//btn恢复可以点
            }
        }
    };

    private void saveAccount(String account) {
        // commit writes synchronously; init reads the value back to prefill et_account.
        getSharedPreferences("saveAccountSp", Context.MODE_PRIVATE).edit().putString("account", account).commit();
    }

    @Override
    protected void RightTopButtonClick() {

    }

    @Override
    protected void LeftTopButtonClick() {
        // Sends the action broadcast and then closes this screen, the same as onBackKeyDown.
        Intent intent = new Intent();
        intent.setAction("com.android.action.finishguidactivity");
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onBackKeyDown() {
        Intent intent = new Intent();
        intent.setAction("com.android.action.finishguidactivity");
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void VoiceButtonClick() {

    }

    /**
     * Fetches the share count through UtilHttp.enqueue and stores it through UtilSharedPreferences
     * as "SP_SHARE_TIMES". A network failure or a parse error leaves the stored value unchanged.
     */
    public void getShareTimes2SP() {
        // 获取分享次数
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("user_id", MyApplication.getInstance().getUser_id());
        UtilHttp.enqueue("/api/user/getsharecount", map, new Callback() {

            @Override
            public void onResponse(Response arg0) throws IOException {
                // The body can be read only once, so the text is kept and used for both logging
                // and parsing.
                String temp = arg0.body().string();
                Log.i(temp);
                BeanGetShareTimes beanGetShareTimes = new BeanGetShareTimes();
                try {
                    beanGetShareTimes = JsonDataGetApi.getObject(temp, beanGetShareTimes);
                    UtilSharedPreferences.setParam(getApplicationContext(), "SP_SHARE_TIMES",
                            beanGetShareTimes.data.getShare_count());
                    Log.i("分享次数：" + beanGetShareTimes.data.getShare_count());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request arg0, IOException arg1) {

            }
        });
    }

    /**
     * 通过id找到在industry表中对应的name
     */
    public String findIndustryById(String industryId) {
        // Returns "--" for a null or empty id, for an empty table, and for an id with no match.
        // Otherwise it returns the title of the first entry whose id equals it, found by a linear
        // scan.
        if (industryId == null) {
            return "--";
        }
        if (Tool.isEmpty(IndustryData) || Tool.isEmpty(industryId)) {
            return "--";
        }
        int len = IndustryData.size();

        for (int i = 0; i < len; i++) {
            if (industryId.equals(IndustryData.get(i).getId())) {
                return IndustryData.get(i).getTitle();
            }
        }
        return "--";
    }

    public String toDBC(String input) {
        // Converts full-width characters to half-width: U+3000 becomes an ASCII space, and each
        // character strictly between U+FF00 and U+FF5F is shifted down by 65248 (0xFEE0). A null
        // input throws at toCharArray.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                // For example, the full-width comma U+FF0C (65292) becomes 65292 − 65248 = 44, the
                // ASCII comma.
                c[i] = (char) (c[i] - 65248);

            }
        }
        String returnString = new String(c);

        return returnString;
    }
}
