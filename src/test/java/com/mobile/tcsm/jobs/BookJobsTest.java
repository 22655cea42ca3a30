/*
 * Robolectric tests of the address-book tab and of a friend's profile screen. Before each test a
 * Driver is launched from the book seed and logged in as user 1, and after each test it is
 * stopped. Each test sends text commands through d.run and checks the screen dump that comes back.
 * It then reads d.backend.store to confirm what the backend recorded. The addressBook and profile
 * helpers open the two screens, and a fresh Driver per test keeps store changes from one test out
 * of the next.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.driver.Driver;
import com.mobile.tcsm.ui.addressbook.sortlistview.PinyinComparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address book tab and a user's profile, as user 1 (李四; contacts 陈七 and 王五). */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {
    /**
     * Created anew by login() for every test and released by stop(); every screen command and
     * backend lookup goes through it.
     */
    private Driver d;

    @Before
    public void login() {
        d = new Driver("src/test/resources/seed/book.json").launch();
        Login.home(d, "13900000001");
    }

    @After
    public void stop() {
        d.stop();
    }

    private String addressBook() {
        d.run("click tab_addressbook");
        // 5500 ms gives half a second of margin past the 5 s first load, so the returned dump
        // already holds the loaded list.
        return d.run("wait 5500"); // the first load waits 5 s
    }

    private String profile(String id) {
        return d.run("open ProsonInfoActivity friend_id=" + id);
    }

    @Test
    public void addressBookSortsByLetterFiltersJumpsAndInvites() {
        String out = addressBook();
        // Rows 0 and 1 are fixed community entries and contacts follow, each prefixed by its sort
        // letter, so the C contact lands at 2 and the W contact at 3.
        assertTrue(out, out.contains("[0] 全部社群\n") && out.contains("[1] 温州商会\n")
                && out.contains("[2] C | 陈七") && out.contains("[3] W | 王五"));
        out = d.run("type filter_edit 五");
        // Filtering keeps both community rows and one matching contact, which gives 3 rows with
        // that contact moved up to index 2.
        assertTrue(out, out.contains("3 rows") && out.contains("[2] W | 王五"));
        assertTrue(d.run("item contact_lvcontact 2").contains("=== ProsonInfoActivity \"王五\""));
        d.run("back");
        // Typing with no text clears the filter and restores all 4 rows.
        assertTrue(d.run("type filter_edit").contains("4 rows"));
        View bar = d.find("sidrbar");
        long t = SystemClock.uptimeMillis();
        // The y coordinate height * 22.5 / 27 hits the middle of slot 22 (counting from 0) of 27
        // equal slots down the bar; the next check expects that slot to be W.
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0);
        bar.dispatchTouchEvent(e);
        assertTrue(d.run("show").contains("TextView dialog \"W\""));
        // Index 3 because two community rows and the C contact come before the first W row.
        assertEquals(3, ((ListView) d.find("contact_lvcontact")).getSelectedItemPosition()); // 王五's row
        out = d.run("click iv_search_friends");
        assertTrue(out, out.contains("[0] 发送邀请到微信朋友圈") && out.contains("[1] 发送邀请给微信好友"));
        assertTrue(d.run("click 发送邀请给微信好友").contains("=== TabsMainActivity"));
        // One invite sent through the chosen share option must leave share_count at "1" on user
        // 1's row.
        assertEquals("1", d.backend.store.get("user", "user_id", "1").get("share_count")); // the share is counted
        MyContact a = new MyContact(), b = new MyContact();
        a.setSortLetters("#");
        b.setSortLetters("#");
        assertEquals(0, new PinyinComparator().compare(a, b)); // two contacts under "#" are equal
    }

    @Test
    public void addressBookRowsOpenCommunitiesAndProfiles() {
        addressBook();
        assertTrue(d.run("item contact_lvcontact 0").contains("=== SocialGroupActivity"));
        d.run("back");
        String out = d.run("item contact_lvcontact 1");
        assertTrue(out, out.contains("=== AboutCommunityActivity") && out.contains("tv_mc \"温州商会\""));
        // The community screen reads its membership from the intent extras, and here that extra
        // must be "2".
        assertEquals("2", d.top().getIntent().getStringExtra("membership"));
        d.run("back");
        out = d.run("item contact_lvcontact 2");
        assertTrue(out, out.contains("=== ProsonInfoActivity \"陈七\""));
    }

    @Test
    public void profileShowsTheFriendAsSeenByTheViewer() {
        String out = profile("2");
        assertTrue(out, out.contains("business_job_text \"会员\"") && out.contains("phone \"13900000002\"")
                && out.contains("Button btnchat") && out.contains("btn_login \"更多\"") && out.contains("page 0 of 3"));
        // For a contact, the email row and the add-friend button are hidden.
        assertFalse(out, out.contains("email_rel") || out.contains("addfriend"));
    }

    @Test
    public void profileOpensChatProductWebsiteDialerAndCopies() {
        profile("2");
        String out = d.run("longclick company_rel");
        assertTrue(out, out.contains("toast: 内容已经复制到剪切板"));
        // The long press copies the company name to the system clipboard, which is read back here
        // through ClipboardManager.
        assertEquals("五岳科技", ((ClipboardManager) d.app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertTrue(d.run("click phone_rel").contains("external: android.intent.action.DIAL tel:13900000002"));
        assertTrue(d.run("click company_website_rel").contains("=== MyWebViewActivity"));
        d.run("back");
        out = d.run("click Product");
        assertTrue(out, out.contains("tv_product_name \"五岳路由器\"") && out.contains("tv_product_price \"199\""));
        d.run("back");
        assertTrue(d.run("click btnchat").contains("=== ChitchatActivity \"王五\""));
    }

    @Test
    public void addFriendSendsTheInvitationWithItsMessage() {
        String out = profile("4");
        // User 4 is not a contact of user 1, so the profile shows add-friend instead of the chat
        // button.
        assertTrue(out, out.contains("addfriend \"加为好友\"") && !out.contains("btnchat"));
        d.run("click addfriend");
        d.run("type edit_dialog_input 我是李四");
        assertTrue(d.run("click edit_dialog_right").contains("tv \"申请已发送\""));
        // The invitation is stored with its typed message and status "0", and a type 3 /
        // message_type 31 notification goes to the receiver.
        assertNotNull(d.backend.store.get("friendinvitation", "sender_id", "1", "receiver_id", "4", "message", "我是李四",
                "status", "0"));
        assertNotNull(d.backend.store.get("notification", "to_id", "4", "type", "3", "message_type", "31"));
    }

    @Test
    public void deleteFriendEndsTheFriendship() {
        addressBook();
        d.run("item contact_lvcontact 3");
        d.run("click btn_login");
        String out = d.run("click 删除好友");
        assertTrue(out, out.contains("toast: 操作成功") && out.contains("=== TabsMainActivity") && !out.contains("王五"));
        // The friendship is removed in both directions, so neither user keeps the other as a
        // stored contact.
        assertNull(d.backend.store.get("contact", "user_id", "1", "stored_user_id", "2"));
        assertNull(d.backend.store.get("contact", "user_id", "2", "stored_user_id", "1"));
    }

    @Test
    public void reportNeedsAReasonAndIsStored() {
        profile("4");
        assertTrue(d.run("click btn_login").contains("op_report \"举报\""));
        assertTrue(d.run("click op_report").contains("=== ReportActivity"));
        // On the report screen btn_login acts as submit, and empty report content is refused with
        // a toast.
        assertTrue(d.run("click btn_login").contains("toast: 请填写举报原因"));
        d.run("type report_content 发布虚假广告");
        String out = d.run("click btn_login");
        assertTrue(out, out.contains("toast: 举报成功") && out.contains("=== ProsonInfoActivity"));
        assertNotNull(d.backend.store.get("report", "user_id", "1", "reported_user_id", "4", "content", "发布虚假广告"));
    }

    @Test
    public void ownProfileOffersNoFriendingAndAnUnknownUserCloses() {
        String out = profile("1");
        assertTrue(out, out.contains("person_info_personal") && !out.contains("addfriend") && !out.contains("btn_login"));
        out = profile("99");
        // An unknown id (99) gives error code 4 and closes that profile, which leaves the earlier
        // own-profile screen on top.
        assertTrue(out, out.contains("toast: 操作失败（错误码4）") && out.contains("=== ProsonInfoActivity \"李四\""));
    }
}
