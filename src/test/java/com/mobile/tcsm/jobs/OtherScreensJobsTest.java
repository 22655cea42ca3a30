/*
 * Drives app screens through the Driver's text commands and checks two things: the screen text
 * each command returns, and the rows the app wrote into the backend Store. Most tests first call
 * login(), which creates and launches the Driver, keeps its Store and signs in user 1. The last
 * two tests build a Driver without launching it or logging in, and open their screens directly.
 * stop() runs after every test, so each test has to assign d. Shares are read back from
 * ShareSDK.shared, whose last entry is the newest.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.driver.Driver;
import com.mobile.tcsm.ui.my.MyHobbyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import standin.backend.Store;

/** Sharing, and the screens the app itself does not start (opened from outside). */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobsTest {
    /**
     * The values asserted below come from this seed, such as user 1's stored password and share
     * counts.
     */
    private static final String SEED = "src/test/resources/seed/products.json";
    private Driver d;
    private Store store;

    @After
    public void stop() {
        // Each test builds its own Driver, so stopping it here leaves no app or backend state for
        // the next test.
        d.stop();
    }

    /** User 1 logs in; the home page's offer to switch city is declined. */
    private void login() {
        // launch() returns the same Driver, so the Store is taken from a running app.
        d = new Driver(SEED).launch();
        store = d.backend.store;
        Login.home(d, "13900000001");
    }

    private Map<String, Object> lastShare() {
        // Takes the entry at size minus one, the most recent share; at least one share must have
        // been recorded first.
        return ShareSDK.shared.get(ShareSDK.shared.size() - 1);
    }

    @Test
    public void addressBookInviteIsSharedToWeChatAndCounted() {
        login();
        d.run("click tab_addressbook");
        // Row 1 of the share menu is the WeChat invite, which the next command selects.
        assertTrue(d.run("click iv_search_friends").contains("[1] 发送邀请给微信好友"));
        d.run("item lv_share_type 1");
        // The share finishes asynchronously, so the test waits before reading the last share.
        d.run("wait 500");
        assertEquals("Wechat", lastShare().get("platform"));
        assertEquals("www.share-dialog.example", lastShare().get("url"));
        assertEquals("下载六脉神剑", lastShare().get("title"));
        // The same count is checked in two places: the server-side user row and the local
        // share_data preferences.
        assertEquals("4", store.get("user", "user_id", "1").get("share_count"));
        assertEquals("4", d.app.getSharedPreferences("share_data", 0).getString("SP_SHARE_TIMES", null));
    }

    @Test
    public void editedActivityIsSharedToQQFromItsDetail() {
        login();
        d.run("open MyHuodongDetaile id=1");
        // In the detail screen, btn_login opens the activity editor; two backs then come back to
        // the detail, which shows the share menu where row 2 is QQ.
        assertTrue(d.run("click btn_login").contains("=== ActivityEditActivity"));
        d.run("back");
        assertTrue(d.run("back").contains("[2] 分享给QQ好友"));
        d.run("item lv_share_type 2");
        d.run("wait 500");
        assertEquals("QQ", lastShare().get("platform"));
        assertEquals("茶叶品鉴会", lastShare().get("title"));
        assertEquals("4", store.get("user", "user_id", "1").get("share_count"));
    }

    @Test
    public void hobbyPickerSendsUpToThreeHobbies() {
        login();
        assertTrue(d.run("open MyHobbyActivity").contains("[0] 阅读"));
        // Tapping cells 0, 2 and 3 selects ids 1, 3 and 4; the fourth tap on cell 4 is not added,
        // so the list stops at three.
        for (int i : new int[] {0, 2, 3, 4}) {
            d.run("item hobby_gridview " + i);
        }
        assertEquals(Arrays.asList("1", "3", "4"), MyHobbyActivity.idList);
        String out = d.run("click btn_login");
        // Success means returning to the tab screen with no failure toast in the output.
        assertTrue(out.startsWith("=== TabsMainActivity") && !out.contains("toast: 操作失败"));
        // Hobbies are stored as a list of maps keyed by content, in the order they were picked.
        assertEquals("[{content=阅读}, {content=运动健身}, {content=音乐}]", store.get("user", "user_id", "1").get("hobbies").toString());
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        login();
        d.run("open ChangePasswordActivity");
        // On this screen et_account holds the old password.
        d.run("type et_account old123");
        d.run("type et_password new456");
        d.run("type et_password2 new456");
        assertTrue(d.run("click 确定").contains("toast: 操作成功"));
        assertEquals("new456", store.get("user", "user_id", "1").get("password"));
    }

    @Test
    public void passwordChangeRefusesWrongOldPasswordOrMismatch() {
        login();
        d.run("open ChangePasswordActivity");
        d.run("type et_account wrong1");
        d.run("type et_password new456");
        d.run("type et_password2 new457");
        // The mismatch is caught on the screen as a field error; once the entries match, the wrong
        // old password reaches the server and fails, so the stored password stays old123.
        assertTrue(d.run("click 确定").contains("error=\"两次输入的密码不一致\""));
        d.run("type et_password2 new456");
        assertTrue(d.run("click 确定").contains("toast: 操作失败"));
        assertEquals("old123", store.get("user", "user_id", "1").get("password"));
    }

    @Test
    public void freeAppsAreListedPagedAndOpensCounted() {
        login();
        String out = d.run("open MyHuanLiangActivity");
        assertTrue(out.contains("[0] 记账本 | 随手记账") && out.contains("[1] 名片夹 | 扫描名片"));
        // Opening row 1 raises the open count of software id 2 to 1.
        d.run("item listview 1");
        assertEquals("1", String.valueOf(store.get("software", "id", "2").get("count")));
        // Pulling the list asks for the next page, which here has no rows.
        assertTrue(d.run("pull listview").contains("toast: 没有更多数据了"));
    }

    @Test
    public void supplyTextIsSaved() {
        login();
        // The gongying extra pre-fills the field; the typed text is what gets saved.
        d.run("open MyGongYingActivity gongying=旧的");
        d.run("type gongying_text_edit 茶叶批发");
        assertTrue(d.run("click btn_login").startsWith("=== TabsMainActivity"));
        assertEquals("茶叶批发", store.get("user", "user_id", "1").get("supply_text"));
    }

    @Test
    public void qrCodeAndChamberScreensShow() {
        // Neither launched nor logged in, so both screens open as they would from outside the app.
        d = new Driver(SEED);
        assertTrue(d.run("open MyTwoDimensionCodeActivity").contains("=== MyTwoDimensionCodeActivity \"二维码\""));
        d.run("back");
        d.run("open AllBusinessActivity");
        assertNotNull(d.find("商会"));
    }

    @Test
    public void imageListShowsTheServersPictures() {
        d = new Driver(SEED);
        // The list has 72 rows; the two-second wait lets image loads finish, after which only the
        // first two visible rows have a drawable.
        assertTrue(d.run("open MainActivity").contains("72 rows"));
        d.run("wait 2000");
        ListView list = (ListView) d.top().findViewById(R.id.afinal_list);
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.afinal_img)).getDrawable());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.afinal_img)).getDrawable());
        assertNull(((ImageView) list.getChildAt(2).findViewById(R.id.afinal_img)).getDrawable());
    }
}
