/*
 * Robolectric tests of the business-circle feed: listing, paging, publishing with pictures,
 * comments and replies, praise, deleting and forwarding posts, the picture pager, and one user's
 * own posts. Each test calls feed() to launch a fresh Driver from the circle seed, log in as user
 * 1 and open the feed. Some checks go through d.run commands and screen dumps; others reach into
 * the list view directly through rowView, clickIn and row, then read d.backend.store. Row 0 of the
 * list is always a header, so post rows start at 1.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.driver.Driver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The business circle: feed, publishing, comments, praise, delete/forward, pictures, one user's posts. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    private static final String SEED = "src/test/resources/seed/circle.json";
    /**
     * Assigned by feed(), so every test must call feed() before stop() runs.
     */
    private Driver d;

    @After
    public void stop() {
        d.stop();
    }

    /** Logs in as 李四 (user 1, contact of 王五) and opens the feed. */
    private String feed() {
        d = new Driver(SEED).launch();
        Login.home(d, "13900000001");
        return d.run("open DynamicActivity");
    }

    private ListView list() {
        // The list id is spelled as the layout declares it.
        return (ListView) d.find("dyanmic_list");
    }

    /** List row n (0 is the header), scrolled into view. */
    private View rowView(int n) {
        ListView lv = list();
        // Scrolls only when row n is not laid out, and the short wait lets layout run before the
        // child is read.
        if (n < lv.getFirstVisiblePosition() || n > lv.getLastVisiblePosition()) {
            lv.setSelection(n);
            d.run("wait 50");
        }
        // getChildAt takes an index among visible children, hence the offset by the first visible
        // position.
        return lv.getChildAt(n - lv.getFirstVisiblePosition());
    }

    /** Taps view id inside list row n. */
    private String clickIn(int n, int id, boolean longTap) {
        // If the row lacks that id, v is null and the click throws NullPointerException.
        View v = rowView(n).findViewById(id);
        if (longTap) {
            v.performLongClick();
        } else {
            v.performClick();
        }
        return d.run("show");
    }

    /** All visible texts of row n, comments included. */
    private String row(int n) {
        StringBuilder sb = new StringBuilder();
        texts(rowView(n), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // Hidden or gone subtrees are skipped entirely, so buttons the row hides never appear in
        // the text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text ends with '|', so checks such as "取消|" match a whole label rather than
            // part of a longer one.
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Drags the feed down (refresh) or up (more) by a finger. */
    private String pull(boolean down) {
        d.run(down ? "pull mess_list" : "pull mess_list up");
        // The 300 ms wait lets the reload finish before the dump is taken.
        return d.run("wait 300");
    }

    /** From the feed: publishes text with one picked picture and returns to the feed. */
    private String publish(String text) throws Exception {
        // Writes a real PNG into the cache directory so the picture decodes.
        File f = Login.png(new File(d.app.getCacheDir(), "goods.png"));
        // From the feed, btn_login opens the publisher; the final btn_login submits the post and
        // returns to the feed.
        d.run("click btn_login");
        d.run("type et_publish_content " + text);
        d.run("pick " + f);
        d.run("item gv_publish_pics 0");
        d.run("item gvSelectPicture 0");
        d.run("click btnSelectPictureDone");
        return d.run("click btn_login");
    }

    @Test
    public void feedShowsOwnAndContactsPostsWithHeaderAndNewCommentsBanner() {
        String out = feed();
        // The header row shows the user's name and signature, and a banner with the commenter's
        // initial and the count 1.
        assertTrue(out.contains("[0] 李 | 李四 | 诚信经营 | 王 | 1"));
        assertTrue(out.contains("[1] 李 | 李四 | 李四的贸易洽谈") && out.contains("[2] 王 | 王五 | 王五的新品发布会"));
        assertFalse(out.contains("赵六"));
        out = d.run("click sq_new_comments_list");
        assertTrue(out.contains("=== Comments_List") && out.contains("王五 | 王五来捧场"));
        // Opening the comment list marks comment 1 read, so after a refresh the banner with count
        // 1 is gone.
        assertEquals("1", d.backend.store.get("comment", "id", "1").get("read"));
        d.run("back");
        assertFalse(pull(true).contains("| 王 | 1"));
    }

    @Test
    public void feedPagesByPulling() {
        feed();
        for (int i = 1; i <= 10; i++) {
            d.run("server /api/userdynamic/add user_id=2 content=新品" + i);
        }
        // 10 new posts plus the 2 seeded ones make 12. The first page holds 10, so header plus 10
        // gives 11.
        assertTrue(pull(true).contains("[1] 王 | 王五 | 新品10") && list().getCount() == 11);
        list().setSelection(10);
        d.run("wait 100");
        pull(false);
        // Loading more adds the remaining 2 posts, for 13 rows.
        assertEquals(13, list().getCount());
        assertTrue(row(12).contains("王五的新品发布会"));
        list().setSelection(12);
        d.run("wait 100");
        pull(false);
        assertEquals(13, list().getCount()); // the partial last page is not asked for again
    }

    @Test
    public void reloadsAfterASecondPageShowNothingTwice() {
        feed();
        for (int i = 1; i <= 10; i++) {
            d.run("server /api/userdynamic/add user_id=2 content=新品" + i);
        }
        pull(true);
        list().setSelection(10);
        d.run("wait 100");
        pull(false);
        d.run("item dyanmic_list 12 pinglun");
        d.run("type msgEdittxt 好");
        d.run("click fabubtn");
        assertEquals(11, list().getCount()); // the comment reloads page 1, not page 2 once more
        // User 2 has 11 posts (10 new plus 1 seeded). Two pages give header plus 11, which is 12,
        // and a reload of page 1 gives 11.
        d.run("open DynamicMyCompanyActivity user_id=2");
        list().setSelection(10);
        d.run("wait 100");
        pull(false);
        assertEquals(12, list().getCount());
        d.run("item dyanmic_list 1");
        d.run("back");
        assertEquals(11, list().getCount()); // so does coming back from a post
    }

    @Test
    public void failedFeedClosesThePullWithoutCrash() {
        feed();
        d.run("open DynamicMyCompanyActivity user_id=2");
        // With user 2 deleted, the backend fails the feed request.
        d.backend.store.delete("user", "user_id", "2");
        pull(true);
        // Scroll offset 0 shows the pull-down header has retracted despite the failure.
        assertEquals(0, d.find("mess_list").getScrollY()); // the pull-down bar closes
        d.run("back");
        d.backend.store.delete("user", "user_id", "1");
        String out = pull(true);
        assertTrue(out, !out.contains("crash") && d.find("mess_list").getScrollY() == 0);
    }

    @Test
    public void publishedPostWithPictureShowsInFeed() throws Exception {
        feed();
        assertTrue(publish("新到一批货").contains("[1] 李 | 李四 | 新到一批货 | 刚刚"));
        Map<String, Object> post = d.backend.store.get("dynamic", "content", "新到一批货");
        assertEquals("1", post.get("user_id"));
        // The post's image_ids names the uploaded image row.
        assertNotNull(d.backend.store.get("image", "id", post.get("image_ids")));
        post.remove("content"); // a picture post without its text
        String out = pull(true);
        // Without text the row shows only name and time, and rendering must not crash.
        assertTrue(out, out.contains("[1] 李 | 李四 | 刚刚") && !out.contains("crash"));
    }

    @Test
    public void aPickedFileThatIsNoPictureIsLeftOut() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no bitmap from bytes of no image
        feed();
        File broken = new File(d.app.getCacheDir(), "broken.png");
        // An empty file, which yields no bitmap since invalid image data is not allowed here.
        broken.createNewFile();
        d.run("pick " + broken);
        d.run("click btn_login");
        d.run("type et_publish_content 新到一批货");
        d.run("item gv_publish_pics 0");
        d.run("item gvSelectPicture 0");
        d.run("click btnSelectPictureDone");
        String out = d.run("click btn_login");
        // The post is still published with its text, and the undecodable picture is left out.
        assertTrue(out, out.contains("[1] 李 | 李四 | 新到一批货 | 刚刚") && !out.contains("crash:"));
    }

    @Test
    public void commentReplyAndDeleteOwnCommentShowUnderPost() {
        feed();
        d.run("item dyanmic_list 2 pinglun");
        d.run("type msgEdittxt 恭喜");
        d.run("click fabubtn");
        assertTrue(row(2).contains("李四:恭喜"));
        // The comment notifies the post's owner, user 2.
        assertEquals("2", d.backend.store.get("notification", "message", "恭喜").get("to_id"));
        // Tapping a comment in row 1 starts a reply, with a hint naming the commenter.
        assertTrue(d.run("item dyanmic_list 1 comm_list").contains("hint=\"回复:王五\""));
        d.run("type msgEdittxt 谢谢");
        d.run("click fabubtn");
        assertTrue(row(1).contains("李四回复王五:谢谢"));
        assertEquals("2", d.backend.store.get("comment", "content", "谢谢").get("replied_user_id"));
        ListView comments = (ListView) rowView(1).findViewById(R.id.commentlist);
        // Child 1 is user 1's own reply; tapping it asks for confirmation to delete.
        comments.getChildAt(1).findViewById(R.id.comm_list).performClick();
        assertTrue(d.run("show").contains("确定删除本条评论吗？"));
        d.run("click alart_right");
        assertFalse(row(1).contains("谢谢"));
        assertNull(d.backend.store.get("comment", "content", "谢谢"));
    }

    @Test
    public void praiseTogglesAndShowsWhoPraised() {
        feed();
        String out = d.run("item dyanmic_list 1 zan");
        assertTrue(out.contains("toast: 点赞成功") && row(1).contains("取消|") && row(1).contains("王五,李四"));
        // Post 3 is row 1's post. Its two praises are user 2's from the seed and user 1's new one.
        assertEquals(2, d.backend.store.find("praise", "dynamic_id", "3").size());
        out = d.run("item dyanmic_list 1 zan");
        assertTrue(out.contains("toast: 已取消赞") && row(1).contains("赞|") && !row(1).contains("李四,"));
        assertNull(d.backend.store.get("praise", "dynamic_id", "3", "user_id", "1"));
    }

    @Test
    public void ownPostIsDeletedAndAPostIsForwarded() {
        feed();
        d.run("item dyanmic_list 1 delete");
        String out = d.run("click alart_right");
        assertFalse(out.contains("李四的贸易洽谈"));
        assertNull(d.backend.store.get("dynamic", "id", "3"));
        // Deleting the post also removes all its comments.
        assertTrue(d.backend.store.find("comment", "dynamic_id", "3").isEmpty());
        d.run("item dyanmic_list 1 zhuanfa");
        d.run("type edit_dialog_input 好消息");
        out = d.run("click edit_dialog_right");
        assertTrue(out.contains("[1] 李 | 李四 | 转发自 | 好消息 | 王五 | 王五的新品发布会"));
        // After the deletion, row 1 is user 2's post (id 1); forwarding it with a note stores
        // refer_id "1".
        assertEquals("1", d.backend.store.get("dynamic", "content", "好消息").get("refer_id"));
    }

    @Test
    public void picturesOpenInPagerAndLongPressCopiesText() throws Exception {
        feed();
        publish("看图");
        String out = d.run("item myGridview 0");
        assertTrue(out.contains("=== ImagePagerActivity") && out.contains("\"1/1\""));
        String url = (String) d.backend.store.get("image", "id", "1").get("url");
        // The pager receives the uploaded image's URL as the first entry of its image_urls extra.
        assertEquals(url, d.top().getIntent().getStringArrayExtra("image_urls")[0]);
        d.run("back");
        // A long press on the post text offers a single copy option.
        assertTrue(d.run("longitem dyanmic_list 1 commentContent").contains("[0] 复制"));
        assertTrue(d.run("click 复制").contains("toast: 内容已经复制到剪切板"));
        ClipboardManager cm = (ClipboardManager) d.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("看图", cm.getText().toString());
    }

    @Test
    public void oneUsersPostsOpenDetailCommentsAndProfile() {
        feed();
        String out = d.run("click dynamic_company_txt");
        assertTrue(out.contains("=== DynamicMyCompanyActivity \"李四\"") && out.contains("btn_login \"列表\""));
        assertTrue(out.contains("2 rows") && out.contains("李四的贸易洽谈"));
        out = d.run("item dyanmic_list 1");
        assertTrue(out.contains("=== Dynamic_Detail") && out.contains("\"李四的贸易洽谈\"") && out.contains("\"赞：王五\""));
        d.run("back");
        assertTrue(d.run("click btn_login").contains("王五 | 王五来捧场"));
        d.run("back");
        out = d.run("click dynamic_company_txt");
        assertTrue(out.contains("=== ProsonInfoActivity \"李四\""));
    }

    @Test
    public void onlyOwnPostsAndCommentsCanBeDeleted() {
        feed();
        assertTrue(row(1).contains("删除") && !row(2).contains("删除"));
        // Post 1 and comment 1 belong to user 2. Both requests by user 1 answer result "1", and
        // the check below shows comment 1 stays.
        assertTrue(d.run("server /api/userdynamic/delete user_id=1 dynamic_id=1").contains("\"result\":\"1\""));
        assertTrue(d.run("server /api/userdynamic/deletecomment user_id=1 comment_id=1").contains("\"result\":\"1\""));
        assertNotNull(d.backend.store.get("comment", "id", "1"));
    }

    @Test
    public void praiseAndCommentOnAPostGoneMeanwhileFail() {
        feed();
        // The post is deleted on the backend while its row is still on screen, so praise and
        // comment both fail.
        d.run("server /api/userdynamic/delete user_id=2 dynamic_id=1");
        assertTrue(d.run("item dyanmic_list 2 zan").contains("toast: 点赞失败"));
        d.run("item dyanmic_list 2 pinglun");
        d.run("type msgEdittxt 还在吗");
        assertTrue(d.run("click fabubtn").contains("toast: 评论发表失败"));
        d.run("item dyanmic_list 1 pinglun");
        // Empty comment text is refused with a toast before any request.
        d.run("type msgEdittxt");
        assertTrue(d.run("click fabubtn").contains("toast: 请添加评论内容"));
    }
}
