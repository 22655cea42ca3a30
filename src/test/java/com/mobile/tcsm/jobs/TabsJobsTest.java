/*
 * Tests the main tab screen and the jobs the app runs at start. These are guest prompts, page
 * switching, font broadcasts, version updates, splash adverts, contact sync and the home page's
 * web links. Each test builds its own Driver from the profile seed. Tests that need a newer
 * version call publish() after building the Driver but before launch(), so the start-up check
 * already sees that row. CLOSED is the screen text the driver reports once the app has no screen
 * left, and exit paths assert on it.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.driver.Driver;
import com.mobile.tcsm.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    private static final String SEED = "src/test/resources/seed/profile.json";
    private static final String CLOSED = "=== (no screen: the app is closed)";
    private Driver d;


    @After
    public void stop() {
        d.stop();
    }

    /** The server publishes a newer version (the seeded 1.0 row with another number). */
    private void publish(String version, String forced) {
        // A copy of the seeded 1.0 row is made, so the seeded row is not changed; its id is
        // removed so the inserted row does not reuse it.
        Map<String, Object> v = new LinkedHashMap<>(d.backend.store.get("currentversion", "version", "1.0"));
        v.remove("id");
        v.put("version", version);
        v.put("is_forced", forced);
        v.put("message", "新版本" + version);
        d.backend.store.insert("currentversion", v);
    }

    private String login() {
        // Returns the screen text after login, where callers look for the update dialog.
        return Login.home(d, "13900000001");
    }

    @Test
    public void guestGetsLoginDialogForOtherPagesAndBackAsksBeforeLeaving() {
        d = new Driver(SEED).launch();
        // Finishes the guide and leaves; the relaunch then starts as a guest on home page 0.
        d.run("item guide_pager 2");
        d.run("click btn_guide_start");
        d.run("back");
        d.relaunch();
        assertTrue(d.run("wait 1500").contains("page 0 of 5"));
        // Pages other than home show a login dialog to guests; 再转转 dismisses it and stays on page
        // 0, while 去登录 opens the login screen.
        assertTrue(d.run("click tab_mine").contains("您现在是游客身份，登录查看更多详情"));
        assertTrue(d.run("click 再转转").contains("page 0 of 5"));
        d.run("click tab_publish");
        assertTrue(d.run("click 去登录").contains("=== LoginActivity"));
        assertTrue(d.run("back").contains("=== TabsMainActivity"));
        // Back on the tabs asks before exiting, and confirming closes the app.
        assertTrue(d.run("back").contains("确定退出程序？"));
        assertTrue(d.run("click 确定").contains(CLOSED));
    }

    @Test
    public void tabsAndSwipesSwitchPagesAndBroadcastClosesTabs() {
        d = new Driver(SEED).launch();
        login();
        assertTrue(d.run("click tab_shangxin").contains("page 1 of 5"));
        assertTrue(d.run("click tab_addressbook").contains("page 2 of 5"));
        String mine = d.run("click tab_mine");
        assertTrue(mine.contains("page 3 of 5") && mine.contains("name_text \"李四\""));
        assertTrue(d.run("click tab_publish").contains("publish_btn_hd"));
        // Swiping the pager changes pages like the tabs do; page 3 carries the title shown for the
        // mine tab.
        assertTrue(d.run("item vPager 0").contains("page 0 of 5"));
        assertTrue(d.run("item vPager 3").contains("=== TabsMainActivity \"我的\""));
        // This broadcast action finishes the tab screen, leaving no screen at all.
        d.app.sendBroadcast(new Intent("com.android.action.TabsMainActivity"));
        assertTrue(d.run("show").contains(CLOSED));
    }

    @Test
    public void fontChangesSizeThePublishLabelsOnceAndBack() {
        d = new Driver(SEED).launch();
        login();
        d.run("click tab_publish");
        TextView label = (TextView) d.find("publish_txt_hd");
        float normal = label.getTextSize();
        // the mine page stores the font and broadcasts "changettf" at each change
        for (int font : new int[] {1, 1, 0}) {
            d.app.getSharedPreferences("tcsm_settings", Context.MODE_PRIVATE).edit().putInt("font", font).commit();
            d.app.sendBroadcast(new Intent("changettf"));
            d.settle();
            assertEquals(font == 1 ? normal + 2 : normal, label.getTextSize(), 0.01);
        }
        // Exactly one receiver may listen for changettf, so switching pages must not register it
        // again.
        assertEquals(1, shadowOf(d.app).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("changettf")).count());
    }

    @Test
    public void newerVersionIsDownloadedThroughDownloadService() throws Exception {
        d = new Driver(SEED);
        // Not forced (is_forced 0), so the dialog offers a download instead of closing.
        publish("2.0", "0");
        d.launch();
        assertTrue(login().contains("新版本2.0"));
        // The download finishes by starting a VIEW intent on a local file.
        assertTrue(d.run("click 下载").contains("external: android.intent.action.VIEW file://"));
        File apk = new File(CommonUtils.MOREFUN_PATH + "update", "tcsm.apk");
        byte[] served = Base64.getDecoder().decode((String) d.backend.store.get("currentversion", "version", "2.0").get("apk"));
        // The saved file must equal the served Base64 apk after decoding.
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertTrue(d.run("show").contains("=== TabsMainActivity"));
    }

    @Test
    public void forcedUpdateCancelClosesApp() {
        d = new Driver(SEED);
        // Forced (is_forced 1), so cancelling the dialog closes the app.
        publish("2.0", "1");
        d.launch();
        assertTrue(login().contains("新版本2.0"));
        assertTrue(d.run("click 取消").contains(CLOSED));
        assertFalse(d.run("wait 6000").contains("crash:")); // the address book's first load ends after the tabs
    }

    @Test
    public void advertIsDownloadedAndShownAtNextLaunch() throws Exception {
        d = new Driver(SEED).launch();
        login();
        // The advert is written to this file on external storage during the first run.
        File splash = new File(Environment.getExternalStorageDirectory() + "/TCSM_IMG/", "bussinessSplash.jpg");
        byte[] seeded = Base64.getDecoder().decode((String) d.backend.store.get("adimg").get("image"));
        assertArrayEquals(seeded, Files.readAllBytes(splash.toPath()));
        // The advert's version is stored, so the next launch can show it.
        assertEquals("3", d.app.getSharedPreferences("loginMsgSettings", Context.MODE_PRIVATE)
                .getString("business_image_version", null));
        d.relaunch();
        String out = d.screen();
        // Polls every 100 ms, at most 20 times, while the welcome screen is still showing.
        for (int i = 0; i < 20 && out.startsWith("=== WelcomeActivity"); i++) {
            out = d.run("wait 100");
        }
        assertTrue(out.contains("=== BusinessSplashActivity") && out.contains("iv_splash"));
        // The splash stays about two seconds before the tabs open.
        assertTrue(d.run("wait 2000").contains("=== TabsMainActivity"));
    }

    @Test
    public void contactsSyncAtMainStart() {
        d = new Driver(SEED).launch();
        login();
        // The contact row is added after login, so only the sync at the next main start can bring
        // it into the local database.
        d.backend.store.insert("contact", Store.row("user_id", "1", "stored_user_id", "3"));
        d.relaunch();
        d.run("wait 1500");
        // The synced row takes name and industry from user 3's record and keeps user 1 as its
        // owner.
        List<MyContact> rows = MyApplication.getInstance().getDb().findAllByWhere(MyContact.class, "friend_id='3'");
        assertEquals(1, rows.size());
        assertEquals("赵六", rows.get(0).getFriend_name());
        assertEquals("金融服务", rows.get(0).getIndustry_name());
        assertEquals("1", rows.get(0).getUser_id());
    }

    @Test
    public void homePageLoadsUserCityPageAndRoutesItsLinks() {
        d = new Driver(SEED).launch();
        assertTrue(login().contains("tv_html5_city \"大连\""));
        WebView web = (WebView) d.find("my_webview");
        // The home URL is built from the logged-in user id and the city id.
        assertEquals("http://m.citybiz.example/index.php?user_id=1&city_id=3404", shadowOf(web).getLastLoadedUrl());
        // Tapping the city label lists cities; choosing one reloads the page with the new city id
        // and stores it in loginMsgSettings.
        assertTrue(d.run("click tv_html5_city").contains("沈阳"));
        assertTrue(d.run("click 沈阳").contains("tv_html5_city \"沈阳\""));
        assertEquals("http://m.citybiz.example/index.php?user_id=1&city_id=3401", shadowOf(web).getLastLoadedUrl());
        assertEquals("3401", d.app.getSharedPreferences("loginMsgSettings", Context.MODE_PRIVATE).getString("city_id", null));
        // An ordinary link loads in the same web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.citybiz.example/news.php?id=5");
        assertEquals("http://m.citybiz.example/news.php?id=5", shadowOf(web).getLastLoadedUrl());
        // A link ending in encoded hashes (%23 four times) opens the detail screen instead, and
        // the url extra arrives decoded with four # characters.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.citybiz.example/news.php?id=5%23%23%23%23");
        Intent detail = shadowOf(d.app).peekNextStartedActivity();
        assertEquals("http://m.citybiz.example/news.php?id=5####", detail.getStringExtra("url"));
        assertTrue(d.run("show").contains("=== Html5DetailActivity"));
        d.run("back");
        // The site's login link opens LoginActivity with need_create set to false.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.citybiz.example/user/login");
        Intent login = shadowOf(d.app).peekNextStartedActivity();
        assertEquals("com.mobile.tcsm.ui.LoginActivity", login.getComponent().getClassName());
        assertEquals(false, login.getBooleanExtra("need_create", true));
    }
}
