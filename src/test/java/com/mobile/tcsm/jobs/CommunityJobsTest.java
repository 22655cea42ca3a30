/*
 * Drives the app under Robolectric through its community screens: each test calls login, which
 * starts a new Driver from the book seed, keeps its backend Store and signs the given phone in.
 * The test then sends text commands with d.run and checks the returned screen dump, then reads
 * rows from the Store to confirm what the server side saved. login must run before either
 * community helper, because both use the driver and store it sets. stop ends the driver after
 * every test.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.mobile.tcsm.driver.Driver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import standin.backend.Store;

/**
 * Communities: 温州商会 (7, managed by 李四 = user 1, member 王五 = 2), 杭州商会 (8, open, managed by
 * user 4) and 五岳科技 (9, closed).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so picture files written
     * here never outlive a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Driver d;
    private Store store;

    /**
     * Builds a new Driver per call, so every test starts from the unchanged book seed and no test
     * sees rows another test wrote.
     */
    private void login(String phone) {
        d = new Driver("src/test/resources/seed/book.json").launch();
        // The Store is the same object the app's requests change, so assertions on it see each
        // save at once.
        store = d.backend.store;
        Login.home(d, phone);
    }

    @After
    public void stop() {
        d.stop();
    }

    /** The community page as the address book, the community list or a profile opens it. */
    private String community(String id, String membership) {
        // The membership value is passed on as given: the tests use 2 when the manager opens the
        // page, 1 for a member's view and 0 for an applicant's view.
        return d.run("open AboutCommunityActivity community_id=" + id + " membership=" + membership);
    }

    private Object community(String key) {
        // Always reads community 7, whichever page is open; after the community is dissolved the
        // row is gone and this returns null instead of throwing.
        Map<String, Object> c = store.get("community", "id", "7");
        return c == null ? null : c.get(key);
    }

    @Test
    public void communityListShowsTheUsersRoleAndOpensPages() {
        login("13900000001");
        String out = d.run("open SocialGroupActivity");
        // Rows print as "[index] name | role", and only the community the user manages carries the
        // role suffix.
        assertTrue(out, out.contains("[0] 温州商会 | 管理\n") && out.contains("[1] 杭州商会\n") && out.contains("[2] 五岳科技\n"));
        assertTrue(d.run("click 管理").contains("et_community_name \"温州商会\""));
        d.run("back");
        // Row 1 is the open community 8, so its page offers the apply button.
        out = d.run("item social_group_list 1");
        assertTrue(out, out.contains("tv_mc \"杭州商会\"") && out.contains("btn_login \"申请加入\""));
    }

    @Test
    public void communityPageShowsDetailPicturesMembersAndChat() {
        login("13900000001");
        // "page 0 of 2" is the picture pager on its first of two pages; the manager's view labels
        // btnExitGroup for management and shows btn_publish.
        String out = community("7", "2");
        assertTrue(out, out.contains("tv_mc \"温州商会\"") && out.contains("tv_address \"大连市 中山区\"")
                && out.contains("tv_manager \"李四\"") && out.contains("tv_membercount \"2人\"")
                && out.contains("page 0 of 2") && out.contains("btnExitGroup \"社群管理\"") && out.contains("btn_publish"));
        out = d.run("click 王"); // 王五's tile
        // The member list groups people under titles, and in this member view it offers no button
        // for adding a title.
        assertTrue(out, out.contains("=== ManageMemberGroupActivity") && out.contains("[1] 会员")
                && out.contains("[0] 李四 | 会长") && !out.contains("添加称谓"));
        d.run("back");
        assertTrue(d.run("click btn_chat").contains("=== ChitchatActivity \"温州商会\""));
        d.run("back");
        assertTrue(d.run("click layout_manager").contains("=== ProsonInfoActivity \"李四\""));
    }

    @Test
    public void applicationReachesTheManagerOnce() {
        login("13900000001");
        community("8", "0");
        assertTrue(d.run("click btn_login").contains("tv \"申请已发送\""));
        // The first press stores one pending application and one notification addressed to user 4,
        // the manager of community 8.
        assertNotNull(store.get("communityapplication", "sender_id", "1", "community_id", "8", "status", "0"));
        assertNotNull(store.get("notification", "to_id", "4", "type", "3", "message_type", "33"));
        // A second press is refused with a toast and adds no row, so exactly one application
        // remains.
        assertTrue(d.run("click btn_login").contains("toast: 您已申请过，请等待审核"));
        assertEquals(1, store.find("communityapplication", "sender_id", "1").size());
    }

    @Test
    public void aMemberCannotApplyAgainAndAClosedCommunityTakesNone() {
        login("13900000002");
        community("7", "0");
        // User 2 already belongs to community 7, so the application fails even though the page was
        // opened with membership 0.
        assertTrue(d.run("click btn_login").contains("toast: 发送失败"));
        // The closed community 9 shows the join button with empty text, and the checked store
        // proves that neither attempt created any application.
        assertTrue(community("9", "0").contains("btn_login \"\""));
        assertTrue(store.find("communityapplication").isEmpty());
    }

    @Test
    public void aMemberQuits() {
        login("13900000002");
        String out = community("7", "1");
        // A member's view (membership 1) offers chat but not publishing.
        assertTrue(out, out.contains("btn_chat") && !out.contains("btn_publish"));
        assertTrue(d.run("click 退出社群").contains("=== TabsMainActivity"));
        assertNull(store.get("communitymember", "community_id", "7", "user_id", "2"));
        // Quitting both deletes the membership row and resets the user's own membership field to
        // "0".
        assertEquals("0", store.get("user", "user_id", "2").get("membership"));
    }

    @Test
    public void postWithAPictureGoesToThePickedMembers() throws Exception {
        login("13900000001");
        community("7", "2");
        d.run("click btn_publish");
        d.run("type content_et 周六开会");
        // Sending is refused until at least one receiver has been picked.
        assertTrue(d.run("click btn_login").contains("toast: 请选择发送的好友"));
        String out = d.run("click layout_sendto");
        // The receiver picker lists the members grouped by title and leaves out the sender.
        assertTrue(out, out.contains("[0] 会员") && out.contains("王五") && !out.contains("李四"));
        d.run("click 王五");
        assertTrue(d.run("click btn_login").contains("tv_names \"王五\""));
        File png = Login.png(tmp.newFile("p.png"));
        // The queued PNG answers both the album and the camera request, so one file yields two
        // uploaded pictures.
        d.run("pick " + png);
        d.run("click btn_addPic");
        d.run("click op_album");
        d.run("click btn_addPic");
        d.run("click op_camera");
        assertTrue(d.run("click btn_login").contains("=== AboutCommunityActivity"));
        Map<String, Object> post = store.get("communitydynamic", "content", "周六开会");
        // receiver_ids holds the picked member id, and image_ids is a comma-separated list, here
        // of two ids.
        assertEquals("2", post.get("receiver_ids"));
        String[] ids = String.valueOf(post.get("image_ids")).split(",");
        assertEquals(2, ids.length); // the album's picture and the camera's
        assertEquals("5", store.get("image", "id", ids[0]).get("type_id"));
    }

    @Test
    public void postsAreListedAndTheManagerDeletesOne() {
        login("13900000001");
        community("7", "2");
        d.run("click btnExitGroup");
        String out = d.run("click btn_community_dynamics");
        // Post rows show date, author and text separated by "|".
        assertTrue(out, out.contains("[0] 2023-11-1") && out.contains("| 王五 | 欢迎新会员"));
        d.run("longitem lv_communitydynamics 0");
        // Long-pressing row 0 and confirming deletes the only post, which leaves the empty-list
        // text and no post rows.
        assertTrue(d.run("click alart_right").contains("tv_communitydynamics_empty \"暂无动态\""));
        assertTrue(store.find("communitydynamic").isEmpty());
    }

    @Test
    public void managerEditsTheCommunityAndHandsItOver() {
        login("13900000001");
        community("7", "2");
        d.run("click btnExitGroup");
        // A type command with no text clears the field, so saving triggers the missing-name toast.
        d.run("type et_community_name");
        assertTrue(d.run("click btn_login").contains("toast: 请输入社群名称"));
        d.run("type et_community_name 温州总商会");
        assertTrue(d.run("click btn_login").contains("toast: 操作成功"));
        assertEquals("温州总商会", community("name"));
        d.run("click btnExitGroup");
        d.run("click btn_change_manager");
        d.run("click 王五");
        String out = d.run("click btn_login");
        // After a hand-over the former manager is not returned to the community page.
        assertTrue(out, out.contains("toast: 操作成功") && !out.contains("AboutCommunityActivity"));
        assertEquals("2", community("manager_id"));
        // The new manager's membership field becomes "2" as well as the community's manager_id.
        assertEquals("2", store.get("user", "user_id", "2").get("membership"));
    }

    @Test
    public void managerSortsMembersByTitleAndRemovesOne() {
        login("13900000001");
        // Opens management directly, without passing through the community page.
        d.run("open CommunityManageActivity community_id=7 usertype=manager");
        d.run("click btn_member_manage");
        d.run("click 添加称谓");
        d.run("type edit_dialog_input 理事");
        assertTrue(d.run("click edit_dialog_right").contains("[2] 理事"));
        // Title row 1 holds the members without a special title, here only user 2.
        assertTrue(d.run("item title_list 1").contains("[0] 王五 | 会员"));
        d.run("longitem member_list 0");
        d.run("click 设置称谓");
        d.run("click 理事");
        assertTrue(d.run("item title_list 2").contains("[0] 王五 | 理事"));
        d.run("longitem title_list 2");
        d.run("click 修改称谓");
        d.run("type edit_dialog_input 副会长");
        // Renaming the title keeps its members, so user 2 now shows under the new name.
        assertTrue(d.run("click edit_dialog_right").contains("[0] 王五 | 副会长"));
        d.run("longitem title_list 1");
        // Deleting title row 1 leaves two titles, so the renamed one moves up to row 1.
        assertTrue(d.run("click 删除称谓").contains("2 rows\n        [0] 会长\n        [1] 副会长"));
        d.run("item title_list 1");
        d.run("longitem member_list 0");
        d.run("click 移出社群");
        // Row 1 is now the renamed title with user 2 as its only member, so removing him empties
        // the list.
        assertTrue(d.run("click alart_right").contains("0 rows"));
        assertNull(store.get("communitymember", "community_id", "7", "user_id", "2"));
    }

    @Test
    public void managerDissolvesTheCommunity() {
        login("13900000001");
        community("7", "2");
        d.run("click btnExitGroup");
        d.run("click btn_community_delete");
        String out = d.run("click alart_right");
        assertTrue(out, out.contains("toast: 操作成功") && out.contains("=== TabsMainActivity"));
        // Dissolving removes the community row itself as well as all its member rows.
        assertNull(community("name"));
        assertTrue(store.find("communitymember", "community_id", "7").isEmpty());
    }

    @Test
    public void aMemberCannotManage() {
        login("13900000002");
        // A member forces the manager mode through the intent; the server refuses the change, so
        // the stored name stays the same.
        d.run("open CommunityManageActivity community_id=7 usertype=manager");
        d.run("type et_community_name 王五的商会");
        assertTrue(d.run("click btn_login").contains("toast: 提交失败"));
        assertEquals("温州商会", community("name"));
    }
}
