/*
 * Account flows are tested by driving the app through a Driver with text commands (item, click,
 * type, wait, sms, open), then checking the screen text it returns, shared preferences, the local
 * database and the backend's store. Each test builds its own Driver, either with a null seed
 * (empty backend) or with the account seed file. The after-test hook stops it. Login.login stands
 * in for the full login steps where a test only needs a logged-in user.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.driver.Driver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String SEED = "src/test/resources/seed/account.json";
    private Driver d;

    /**
     * Runs after every test, so each test must assign d before it can reach this point.
     */
    @After
    public void stop() {
        d.stop();
    }

    private SharedPreferences prefs(String name) {
        return d.app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns the error text set on the EditText with this id, or null when none is set; the cast
     * needs the found view to be an EditText.
     */
    private String error(String id) {
        CharSequence e = ((EditText) d.find(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void startRoutesFirstRunToGuideAndLaterRunsThroughWelcome() throws Exception {
        // With a null seed nothing is stored yet, so the first launch opens the guide pages rather
        // than the welcome screen.
        d = new Driver(null).launch();
        assertTrue(d.screen().contains("=== GuidePageActivity"));
        // Moves the guide pager to page 2 so that the start button can be clicked.
        d.run("item guide_pager 2");
        assertTrue(d.run("click btn_guide_start").contains("=== LoginActivity"));
        Login.login(d, "13800001111");
        d.relaunch();
        assertTrue(d.screen().contains("=== WelcomeActivity"));
        // Once logged in, a relaunch passes through WelcomeActivity; waiting 1500 ms lets it move
        // on to the tabs, which show page 0 of 5.
        String out = d.run("wait 1500");
        assertTrue(out.contains("=== TabsMainActivity") && out.contains("page 0 of 5"));
        // A one-byte file at this path is enough for the next launch to go on to
        // BusinessSplashActivity after the welcome screen.
        File splash = new File(Environment.getExternalStorageDirectory() + "/TCSM_IMG/", "bussinessSplash.jpg");
        splash.getParentFile().mkdirs();
        Files.write(splash.toPath(), new byte[] {1});
        d.relaunch();
        String out2 = d.screen();
        // Polls in 100 ms steps, at most 20 times (2000 ms in all), until the screen is no longer
        // WelcomeActivity.
        for (int i = 0; i < 20 && out2.startsWith("=== WelcomeActivity"); i++) {
            out2 = d.run("wait 100");
        }
        assertTrue(out2.contains("=== BusinessSplashActivity"));
        assertTrue(d.run("wait 2000").contains("=== TabsMainActivity"));
    }

    @Test
    public void loginStoresUserSettingsContactsAndShareCount() {
        d = new Driver(SEED).launch();
        d.run("item guide_pager 2");
        d.run("click btn_guide_start");
        d.run("type et_account 13900000001");
        // Sending the code disables the button, and after 1500 ms its label shows the resend
        // countdown.
        assertTrue(d.run("click BtnSend").contains("BtnSend \"获取验证码\" (disabled)"));
        assertTrue(d.run("wait 1500").contains("秒后重发"));
        // This uses the driver's sms command for the code field, while the wrong-code test types
        // 99999 by hand.
        d.run("sms et_password");
        assertTrue(d.run("click loginBtn").contains("=== TabsMainActivity"));
        assertEquals("1", prefs("loginMsgSettings").getString("user_id", null));
        assertEquals("温州商会", prefs("loginMsgSettings").getString("business_name", null));
        assertEquals(false, prefs("tcsm_settings").getBoolean("phone", true));
        assertEquals("3", prefs("share_data").getString("SP_SHARE_TIMES", null));
        List<MyContact> contacts = MyApplication.getInstance().getDb().findAllByWhere(MyContact.class, "user_id='1'");
        assertEquals(1, contacts.size());
        assertEquals("王五", contacts.get(0).getFriend_name());
    }

    @Test
    public void firstLoginCreatesUserWhoPicksName() {
        d = new Driver(null).launch();
        assertTrue(Login.login(d, "13800001111").contains("=== TabsMainActivity"));
        // A number unknown to the backend creates a user named after its last four digits:
        // 13800001111 gives 用户1111.
        assertEquals("用户1111", d.backend.store.get("user", "phone", "13800001111").get("name"));
        assertEquals("用户1111", prefs("loginMsgSettings").getString("user_name", null));
    }

    @Test
    public void passwordIsResetWithCodeSentForIt() {
        d = new Driver(SEED).launch();
        d.run("item guide_pager 2");
        d.run("click btn_guide_start");
        d.run("click tv_forgetPW");
        d.run("type et_account 13900000001");
        assertTrue(d.run("click 获取验证码").contains("toast: 发送成功"));
        d.run("sms et_code");
        d.run("type et_password abc123");
        d.run("type et_password2 abc123");
        String out = d.run("click 确定");
        assertTrue(out.contains("toast: 操作成功") && out.contains("=== LoginActivity"));
        assertEquals("abc123", d.backend.store.get("user", "phone", "13900000001").get("password"));
    }

    @Test
    public void guideReportsChannelThenRoutesToLoginOrTabs() {
        // The app is not launched here; GuideActivity is opened directly each time.
        d = new Driver(SEED);
        // The first open reports the channel to the backend and still shows the guide pages; the
        // second open goes to login, and once logged in, a third goes to the tabs.
        assertTrue(d.run("open GuideActivity login=others").contains("=== GuidePageActivity"));
        assertNotNull(d.backend.store.get("channel", "code", "tcsm"));
        assertTrue(d.run("open GuideActivity login=others").contains("=== LoginActivity"));
        Login.login(d, "13900000001");
        assertTrue(d.run("open GuideActivity login=others").contains("=== TabsMainActivity"));
    }

    @Test
    public void visitorApplicationIsStoredAndItsLoginWaits() {
        d = new Driver(null);
        d.run("open RegisterVisitorActivity");
        d.run("type et_name 赵六");
        d.run("type et_telephone 13700000003");
        d.run("type et_business_name 台州商会");
        d.run("type et_business_contactor 钱七");
        d.run("type et_business_telephone 13700000004");
        assertTrue(d.run("click btn_submit").contains("toast: 申请已经提交，请等待审核"));
        assertEquals("台州商会", d.backend.store.get("tourist", "mobile", "13700000003").get("coc_name"));
        // The applicant's number only exists as a tourist record, so logging in with it shows the
        // not-joined message instead of the tabs.
        d.launch();
        assertTrue(Login.login(d, "13700000003").contains("您的商会目前还没有加入我们"));
    }

    @Test
    public void loginRefusesEmptyOrShortNumberAndWrongCode() {
        d = new Driver(null).launch();
        d.run("item guide_pager 2");
        d.run("click btn_guide_start");
        // Sending with an empty account sets the empty-account error; the 7-digit 1380000 then
        // gets the wrong-number error on login.
        d.run("click BtnSend");
        assertEquals(d.app.getString(R.string.login_emptyAccount), error("et_account"));
        d.run("type et_account 1380000");
        d.run("click loginBtn");
        assertEquals(d.app.getString(R.string.login_errorAccountNum), error("et_account"));
        d.run("type et_account 13800001111");
        d.run("click BtnSend");
        d.run("type et_password 99999");
        assertTrue(d.run("click loginBtn").contains("toast: 验证码错误"));
        // A wrong code must not create a user for the number.
        assertEquals(null, d.backend.store.get("user", "phone", "13800001111"));
    }

    @Test
    public void offlineRequestsShowOneNetworkDialog() {
        d = new Driver(null).launch();
        d.run("item guide_pager 2");
        d.run("click btn_guide_start");
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        d.run("type et_account 13800001111");
        d.run("click BtnSend");
        // Splitting on the dialog marker and subtracting one counts dialogs, so the second offline
        // click must show exactly one.
        assertEquals(1, d.run("click BtnSend").split("--- dialog MyAlartDialog").length - 1);
    }
}
