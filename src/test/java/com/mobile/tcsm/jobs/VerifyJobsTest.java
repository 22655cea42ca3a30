/*
 * Drives the verification screen and the news and opportunity lists end to end under Robolectric
 * through a Driver, which launches the app from a seed file, runs text commands ("show", "click",
 * "item", "pull", "back", "open") and exposes the test backend's store. Before each test, login()
 * signs in by phone number, and after each test stop() shuts the driver down. Helpers open
 * VerifyActivity on a tab code, tap a row's accept button, drag a view and read the top activity's
 * intent extras. Assertions check the screen text that commands return, rows in the backend store
 * and MyContact rows in the app's local database.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.driver.Driver;
import com.mobile.tcsm.ui.businessmess.VerifyActivity;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.PullDownView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.backend.Store;

import java.util.List;

/** Verification requests (friends, activities, communities), news and opportunities, as user 1 (李四). */
@RunWith(RobolectricTestRunner.class)
public class VerifyJobsTest {
    /**
     * Driver for the running app, created fresh in login and stopped in stop.
     */
    private Driver d;

    @Before
    public void login() {
        // The seed file supplies the users, invitations and applications whose names and counts
        // the tests assert; launch() returns the driver, so the two calls chain.
        d = new Driver("src/test/resources/seed/verify.json").launch();
        // The store lookups below use user_id "1" for the signed-in user, so this number must
        // belong to user 1 in the seed.
        Login.home(d, "13900000001");
    }

    @After
    public void stop() {
        d.stop();
    }

    /** Opens the verification screen on a tab, as the business-messages list does. */
    private String verify(int type) {
        // The application context, not an activity, starts the screen, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that; "type" picks the tab, with 31, 32 and 33 used for the
        // friend, activity and community lists.
        d.app.startActivity(new Intent(d.app, VerifyActivity.class).putExtra("type", type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The returned text is what the assertions search, with each row shown as "name |
        // message".
        return d.run("show");
    }

    /** Taps the accept button of row n of a list. */
    private String accept(String list, int n) {
        // The item command names a list, a row index and a view inside that row to tap; unlike
        // tapAccept below, it goes through the driver and returns the screen afterwards.
        return d.run("item " + list + " " + n + " fr_btn");
    }

    /** A slow finger drag on a view from y0 to y1 (the driver has no pull or scroll command). */
    private String drag(View v, int y0, int y1) {
        // Every event shares the down time t and event i is stamped t + i*100 ms, so one drag
        // lasts 2.1 s.
        long t = SystemClock.uptimeMillis();
        // Twenty-two events: i = 0 is DOWN, 1 to 20 are MOVE and 21 is UP.
        for (int i = 0; i <= 21; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y moves in equal steps, so from 100 to 500 it is 300 at i = 10; Math.min(i, 20)
            // keeps the UP at y1, the same point as the last MOVE, while x stays at 50.
            MotionEvent e = MotionEvent.obtain(t, t + i * 100, action, 50, y0 + (y1 - y0) * Math.min(i, 20) / 20f, 0);
            v.dispatchTouchEvent(e);
            // Dispatch is synchronous, so the event can go back to the pool before the next one is
            // obtained.
            e.recycle();
        }
        // Settling before "show" makes the text reflect whatever the drag started.
        d.settle();
        return d.run("show");
    }

    private String extra(String key) {
        // Reads an extra from the activity now on top, that is, the screen a tap just opened.
        return d.top().getIntent().getStringExtra(key);
    }

    @Test
    public void acceptingFriendRequestMakesContactsBothWays() {
        String out = verify(31);
        assertTrue(out.contains("赵六 | 我是赵六") && out.contains("钱七 | 我是钱七"));
        // Row 1 is 钱七, so accepting it must leave one row, and that row must be 赵六.
        out = accept("validate_info_list_friend", 1);
        assertTrue(out.contains("1 row") && !out.contains("钱七"));
        // Accepting writes a contact row in both directions between user 1 and user 4.
        assertNotNull(d.backend.store.get("contact", "user_id", "1", "stored_user_id", "4"));
        assertNotNull(d.backend.store.get("contact", "user_id", "4", "stored_user_id", "1"));
        // Exactly one local MyContact for friend 4, so the accept saved it once.
        List<MyContact> saved = MyApplication.getInstance().getDb().findAllByWhere(MyContact.class, "friend_id='4'");
        assertEquals(1, saved.size());
        // Without a view id, the item command taps the remaining row itself, which opens user 3's
        // profile.
        assertTrue(d.run("item validate_info_list_friend 0").contains("=== ProsonInfoActivity"));
        assertEquals("3", extra("friend_id"));
    }

    @Test
    public void acceptingActivityApplicationAddsMember() {
        assertTrue(verify(32).contains("赵六 | 申请参加周末茶会"));
        // The accept button asks for confirmation first, naming the applicant.
        assertTrue(d.run("click fr_btn").contains("是否同意赵六参加活动？"));
        assertTrue(d.run("click 确定").contains("0 rows"));
        // Confirming adds user 3 to activity 5 in the backend.
        assertNotNull(d.backend.store.get("activitymember", "activity_id", "5", "user_id", "3"));
        assertTrue(d.run("click huodong_tv").contains("0 rows")); // "4": nothing pending
    }

    @Test
    public void acceptingCommunityApplicationUsesTappedRow() {
        // The community tab starts with three applications.
        assertTrue(verify(33).contains("3 rows"));
        // The dialog names 赵六, the applicant in row 1, which shows the dialog is bound to the
        // tapped row and not to another one.
        assertTrue(accept("validate_info_list_community", 1).contains("是否同意赵六加入社群？"));
        String out = d.run("click 确定");
        assertTrue(out.contains("2 rows") && !out.contains("赵六"));
        assertNotNull(d.backend.store.get("communitymember", "community_id", "7", "user_id", "3"));
        // The accepted application's status in the backend becomes "0".
        assertEquals("0", d.backend.store.get("communityapplication", "id", "1").get("status"));
    }

    /** Taps the accept button of row n of a list without letting the request finish. */
    private void tapAccept(String list, int n) {
        ((ListView) d.find(list)).getChildAt(n).findViewById(R.id.fr_btn).performClick();
    }

    @Test
    public void twoAcceptsSentTogetherRemoveTheirOwnRows() {
        verify(31);
        // Both taps go out before either reply arrives, so each reply must remove its own row; the
        // list ends with no rows, and local contacts for users 3 and 4 both exist.
        tapAccept("validate_info_list_friend", 0);
        tapAccept("validate_info_list_friend", 1);
        d.settle();
        assertTrue(d.run("show").contains("0 rows"));
        assertEquals(2, MyApplication.getInstance().getDb().findAllByWhere(MyContact.class, "friend_id in ('3','4')").size());
        // Leaves the friend tab before reopening the screen on the community tab.
        d.run("back");
        verify(33);
        tapAccept("validate_info_list_community", 1);
        // alart_right is the confirm button of the dialog each tap opens.
        d.find("alart_right").performClick(); // 赵六
        tapAccept("validate_info_list_community", 2);
        d.find("alart_right").performClick(); // 王五, a member already
        d.settle();
        String out = d.run("show");
        // 王五's accept is refused, so his row stays, while 赵六's row goes; the screen text is the
        // failure message.
        assertTrue(out, out.contains("2 rows") && out.contains("王五") && !out.contains("赵六"));
    }

    @Test
    public void newsPageByPullAndRowOpensItsPage() {
        String out = d.run("open BusinessNewsActivity");
        // The first load shows only the newer item; the older one comes from a pull.
        assertTrue(out.contains("茶叶出口回暖") && !out.contains("温州商会年会召开"));
        out = d.run("pull business_news_listView");
        // After the pull, the older item is listed above 茶叶出口回暖.
        assertTrue(out.indexOf("温州商会年会召开") < out.indexOf("茶叶出口回暖") && out.contains("温州商会年会召开"));
        assertTrue(d.run("click 茶叶出口回暖").contains("=== MyWebViewActivity"));
        // The web view gets the item's page on the local server.
        assertEquals("http://127.0.0.1/news/2.html", extra("URL"));
    }

    @Test
    public void opportunityTabsPageAndRowOpensProfile() {
        String out = d.run("open BusinessInfoActivity");
        // The first page holds the 10 and 100 ton demands but not the 110 ton one.
        assertTrue(out.contains("需求：采购钢材10吨") && out.contains("需求：采购钢材100吨") && !out.contains("110吨"));
        ListView list = ((PullDownView) d.find("business_info_listView")).getListView();
        // Up to six pulls, stopping as soon as the 110 ton item appears.
        for (int i = 0; i < 6 && !out.contains("110吨"); i++) {
            out = d.run("pull business_info_listView up"); // scrolling to the end fetches more
        }
        // The later page replaces the first page's rows rather than adding to them.
        assertTrue(out.contains("需求：采购钢材110吨") && !out.contains("采购钢材10吨"));
        out = d.run("pull business_info_listView up");
        assertFalse(out, out.contains("crash")); // the shown list is the one told of the new page
        // The businessinfo_xuqiu tab lists only supply items.
        out = d.run("click businessinfo_xuqiu");
        assertTrue(out.contains("供应：供应茶叶") && !out.contains("需求："));
        assertTrue(d.run("click 供应：供应茶叶").contains("=== ProsonInfoActivity"));
        assertEquals("3", extra("friend_id"));
    }

    @Test
    public void failedListsCloseTheProgressDialog() {
        // The friend-list request answers with result "1".
        d.backend.register("/api/friendinvitation/list", (p, f) -> Backend.fail("1"));
        verify(31);
        // The progress dialog must be closed even when the list request fails.
        assertFalse(DialogUtils.dialog.isShowing());
        // An HTML body where JSON is expected.
        d.backend.putFile("/api/communitymessage/list", "<html>busy</html>".getBytes());
        d.run("click shequn_tv");
        assertFalse(DialogUtils.dialog.isShowing());
        RequestDataManager.pathUrl = "http://127.0.0.1:1"; // the network is down
        d.run("click huodong_tv");
        assertFalse(DialogUtils.dialog.isShowing());
        // pathUrl is static, so it has to point back at the backend for the requests that follow.
        RequestDataManager.pathUrl = d.backend.url();
        d.backend.putFile("/api/opportunity/list", "<html>busy</html>".getBytes());
        d.run("open BusinessInfoActivity");
        assertFalse(DialogUtils.dialog.isShowing());
    }

    @Test
    public void communityAcceptRefusalsShowTheirToasts() {
        verify(33);
        d.run("click fr_btn");
        assertTrue(d.run("click 确定").contains("toast: 只能加入一个商会群")); // 钱七 is in another chamber group
        // Row 2 is 王五.
        accept("validate_info_list_community", 2);
        String out = d.run("click 确定");
        assertTrue(out.contains("toast: 已经加入该社群") && out.contains("3 rows")); // 王五 is a member already
        // The refusal creates no membership for user 4 in community 7.
        assertNull(d.backend.store.get("communitymember", "community_id", "7", "user_id", "4"));
    }

    @Test
    public void friendRequestHandledElsewhereFails() {
        verify(31);
        // Marks invitation 1 as handled in the backend after the screen loaded it, so the accept
        // on row 0 targets a request that is already settled.
        d.backend.store.update("friendinvitation", Store.row("status", "1"), "id", "1");
        String out = d.run("click fr_btn");
        // The accept fails with a toast, and both rows stay.
        assertTrue(out.contains("toast: 验证失败") && out.contains("2 rows"));
        // A failed accept saves no local contact for user 3.
        assertTrue(MyApplication.getInstance().getDb().findAllByWhere(MyContact.class, "friend_id='3'").isEmpty());
    }
}
