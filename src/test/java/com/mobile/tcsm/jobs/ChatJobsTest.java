/*
 * Robolectric tests of chat and push handling. Each test calls tab() to launch a fresh Driver from
 * the chat seed, log in as user 1 and open the business-messages tab. The other party is simulated
 * by posting to the backend with "server" commands and then replaying, through a "push" command,
 * the payload the backend saved for user 1. Assertions read the screen dump, the backend store,
 * the app's local database through rows(), and Robolectric shadows of the notification manager.
 * lastPush may only be called after the backend has recorded a push for that user.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.elrario.chat.adapter.FaceAdapter;

import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyChat;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.dbbean.MyLatestContact;
import com.mobile.tcsm.driver.Driver;
import com.mobile.tcsm.ui.TabsMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String SEED = "src/test/resources/seed/chat.json";
    private Driver d;

    /** The media store answering the file scan a camera intent asks for (Driver.Album lacks it). */
    public static class Media extends Driver.Album {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every provider call answers with an empty Bundle, whatever the method name, so the
            // scan request succeeds without data.
            return new Bundle();
        }
    }

    @After
    public void stop() {
        d.stop();
    }

    /** 李四 (user 1) logs in; the business-messages tab. */
    private String tab() {
        // A new Driver from the same seed per test means rows a test adds to the backend are
        // absent in the next test.
        d = new Driver(SEED).launch();
        Login.home(d, "13900000001");
        return d.run("click tab_shangxin");
    }

    /** Lets time pass until the screen shows text. */
    private String until(String text) {
        String out = d.run("show");
        // Polls at most 30 times at 500 ms, about 15 s of simulated time, and returns the last
        // dump even if the text never appeared, so callers must assert on it themselves.
        for (int i = 0; i < 30 && !out.contains(text); i++) {
            out = d.run("wait 500");
        }
        return out;
    }

    /** What the newest push the stand-in kept for user `to` carries. */
    private String lastPush(String to) {
        List<Map<String, Object>> rows = d.backend.store.find("push", "to_id", to);
        // Treats the last row of find's list as the newest and throws IndexOutOfBoundsException
        // when no push row exists for that user.
        return (String) rows.get(rows.size() - 1).get("payload");
    }

    /** 王五 (user 2) sends 李四 a text from his phone, and its push reaches this phone. */
    private String fromWang(String text) {
        // User 2 posts a type 1 (text) chat to user 1, and the backend records a push for user 1
        // that the next line delivers to the app.
        d.run("server /api/chat/add user_id1=2 user_id2=1 type=1 content=" + text);
        return d.run("push " + lastPush("1"));
    }

    private static <T> List<T> rows(Class<T> c, String where) {
        // Queries the app's local database directly, with where as a raw SQL condition.
        return MyApplication.getInstance().getDb().findAllByWhere(c, where);
    }

    private void touch(String id, int action, float y) {
        // Down time 0, event time now, x fixed at 20; used to press and release the voice button.
        d.find(id).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 20, y, 0));
    }

    @Test
    public void startFetchesUnreadNoticesIntoTabAndBadge() {
        String out = tab();
        assertTrue(out.contains("1 | 商讯 | 11-14 | 本周商会活动预告"));
        assertTrue(out.contains("1 | 验证信息 | 11-14 | 赵六请求加您为好友"));
        assertTrue(out.contains("TextView tipsNum \"2\""));
        // Starting the tab marks the type 6 notice as fetched, while the type 4 notice keeps no
        // fetched value.
        assertEquals("1", d.backend.store.get("notification", "type", "6").get("fetched"));
        assertEquals(null, d.backend.store.get("notification", "type", "4").get("fetched"));
    }

    @Test
    public void tabRowsOpenVerifyNewsInfoAndCircleScreens() {
        tab();
        assertTrue(d.run("click 赵六请求加您为好友").contains("=== VerifyActivity"));
        String out = d.run("back");
        // Returning from the verification screen drops the badge from 2 to 1 because that notice
        // has been read.
        assertTrue(out.contains("验证信息 | 11-14 | 赵六请求加您为好友") && out.contains("tipsNum \"1\""));
        assertTrue(d.run("click 本周商会活动预告").contains("=== BusinessNewsActivity"));
        d.run("back");
        assertTrue(d.run("click 商业信息").contains("=== BusinessInfoActivity"));
        d.run("back");
        assertTrue(d.run("click 商圈").contains("=== DynamicActivity"));
    }

    @Test
    public void chatFromProfileSendsTextAndEmojiAndShowsIncoming() {
        tab();
        d.run("click tab_addressbook");
        until("王五");
        d.run("click 王五");
        String out = d.run("click btnchat");
        assertTrue(out.contains("=== ChitchatActivity \"王五\"") && out.contains("0 rows"));
        d.run("type msgEditxt 你好]");
        d.run("click biaoqing");
        GridView faces = (GridView) d.find("[闭嘴]").getParent();
        // Position FaceAdapter.NUM is the key after the face cells. The typed text "你好]" loses its
        // trailing "]", then the face adds "[闭嘴]", giving "你好[闭嘴]".
        faces.performItemClick(null, FaceAdapter.NUM, 0); // the delete key takes a lone "]"
        d.run("click [闭嘴]");
        assertTrue(d.run("click fasong").contains(" | 你好[闭嘴]"));
        assertNotNull(d.backend.store.get("chat", "user_id1", "1", "user_id2", "2", "content", "你好[闭嘴]"));
        // The push sent to user 2 is compared byte for byte: type 2 with message_type 21 for a
        // one-to-one chat.
        assertEquals("{\"user_id\":\"2\",\"user_id2\":\"1\",\"type\":\"2\",\"message_type\":\"21\",\"message\":\"你好[闭嘴]\"}",
                lastPush("2"));
        out = fromWang("收到");
        // With that chat open, the incoming text is appended to the list and no system
        // notification is posted.
        assertTrue(out.contains("[1] 王 | 收到") && !out.contains("notification:"));
        // Both the sent and the received message are in the local table under type_id 1.
        assertEquals(2, rows(MyChat.class, "type_id=1").size());
        assertTrue(d.run("click btn_login").contains("=== ProsonInfoActivity \"王五\""));
    }

    @Test
    public void pushWhileChatClosedIsStoredNotifiedAndReadInTheChat() {
        tab();
        d.run("click 商圈");
        String out = fromWang("在吗");
        // With the circle feed on top instead of the chat, the incoming text becomes a system
        // notification.
        assertTrue(out.contains("notification: 六脉神剑 | 在吗"));
        Notification n = shadowOf((NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Tapping the notification leads to the tab host activity.
        assertEquals(TabsMainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, rows(MyChat.class, "sender_id='2' and receiver_id='1' and content='在吗'").size());
        out = d.run("push {\"user_id\":\"1\",\"type\":\"4\",\"message\":\"新商机\"}");
        assertTrue(out.contains("notification: 六脉神剑 | 新商机"));
        d.run("server /api/userdynamic/addcomment user_id=2 dynamic_id=9 content=写得好");
        assertTrue(d.run("push " + lastPush("1")).contains("notification: 六脉神剑 | 写得好"));
        out = d.run("back");
        // The 2 unread notices from the start plus the three pushes received here give the badge
        // 5.
        assertTrue(out.contains("王 | 1 | 王五 |") && out.contains("1 | 商业信息 |") && out.contains("tipsNum \"5\""));
        out = d.run("click 在吗");
        assertTrue(out.contains("=== ChitchatActivity \"王五\"") && out.contains("王 | 在吗"));
        // Opening the chat resets user 2's unread count to "0" in the latest-contact table.
        assertEquals("0", rows(MyLatestContact.class, "user_id='2' and type='2'").get(0).getUnread_count());
        d.run("type msgEditxt 我在");
        d.run("click fasong");
        out = d.run("back");
        assertTrue(out.contains("王 | 王五 |") && out.contains("| 我在\n") && out.contains("| 写得好\n"));
    }

    @Test
    public void pushForAnotherUserIsDropped() {
        tab();
        d.run("server /api/chat/add user_id1=2 user_id2=3 type=1 content=给赵六");
        // A push addressed to user 3 is neither shown nor stored on user 1's phone.
        assertFalse(d.run("push " + lastPush("3")).contains("给赵六"));
        assertTrue(rows(MyChat.class, "type_id=1").isEmpty());
    }

    @Test
    public void pushOfNewContactsStoresThem() {
        tab();
        // The contact is inserted straight into the backend; the type 8 push that follows makes
        // the app fetch contacts and store the new one locally.
        d.backend.store.insert("contact", Store.row("user_id", "1", "stored_user_id", "3"));
        d.run("push {\"user_id\":\"1\",\"type\":\"8\"}");
        assertEquals("赵六", rows(MyContact.class, "friend_id='3'").get(0).getFriend_name());
    }

    @Test
    public void chatFromCommunityPageSendsAndShowsIncoming() {
        tab();
        d.run("click tab_addressbook");
        until("全部社群");
        d.run("click 全部社群");
        d.run("click 温州商会群");
        String out = d.run("click btn_chat");
        assertTrue(out.contains("=== ChitchatActivity \"温州商会群\""));
        d.run("type msgEditxt 大家好");
        assertTrue(d.run("click fasong").contains("大家好"));
        assertNotNull(d.backend.store.get("communitychat", "community_id", "101", "sender_id", "1", "content", "大家好"));
        // The push to member 3 carries message_type 22 together with the community id and name.
        assertTrue(lastPush("3").contains("\"message_type\":\"22\",\"community_id\":\"101\",\"community_name\":\"温州商会群\""));
        d.run("server /api/communitychat/add user_id=3 community_id=101 type=1 content=赵六到");
        assertTrue(d.run("push " + lastPush("1")).contains("[1] 赵 | 赵六 | 赵六到"));
        assertTrue(d.run("click btn_login").contains("=== AboutCommunityActivity"));
        // Backs out at most five screens until the tab host is on top. out still holds the chat
        // dump at first, which does not start with that header.
        for (int i = 0; i < 5 && !out.startsWith("=== TabsMainActivity"); i++) {
            out = d.run("back");
        }
        d.run("click tab_shangxin");
        out = d.run("click 温州商会群");
        assertTrue(out.contains("大家好") && out.contains("赵六到"));
    }

    @Test
    public void nonMemberCommunityMessageShowsFailed() {
        tab();
        d.run("server /api/communitychat/add user_id=2 community_id=101 type=1 content=大家好");
        d.run("push " + lastPush("1"));
        d.run("click 大家好");
        // Membership is removed after the chat is already open, so the next send is refused: the
        // row shows the resend label and no communitychat row is stored.
        d.backend.store.delete("communitymember", "community_id", "101", "user_id", "1");
        d.run("type msgEditxt 还在吗");
        assertTrue(d.run("click fasong").contains("[1] 重发 | 还在吗"));
        assertEquals(null, d.backend.store.get("communitychat", "content", "还在吗"));
    }

    @Test
    public void systemChatShowsItsMessagesAndSends() {
        tab();
        fromWang("你好");
        d.run("click 你好");
        d.run("back");
        // user_id2 "-1" with message_type 23 marks a system message. Delivered twice, its unread
        // count goes from 1 to 2.
        String push = "push {\"user_id\":\"1\",\"user_id2\":\"-1\",\"type\":\"2\",\"message_type\":\"23\",\"message\":\"欢迎使用\"}";
        assertTrue(d.run(push).contains("1 | 系统消息 |"));
        assertTrue(d.run(push).contains("2 | 系统消息 |"));
        String out = d.run("click 系统消息");
        assertTrue(out.contains("=== ChitchatActivity \"系统消息\"") && out.contains("欢迎使用"));
        d.run("type msgEditxt 你好系统");
        d.run("click fasong");
        assertNotNull(d.backend.store.get("npcchat", "user_id", "1", "sender_id", "1", "content", "你好系统"));
        out = d.run("back");
        assertTrue(out.contains("系统消息 | ") && out.contains("| 你好系统\n") && out.contains("王 | 王五 | ") && out.contains("| 你好\n"));
        // Both system pushes share one latest-contact row instead of adding a second.
        assertEquals(1, rows(MyLatestContact.class, "message_type='23'").size());
    }

    @Test
    public void pictureFromAlbumAndCameraIsUploadedAndSent() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no bitmap from bytes of no image
        tab();
        fromWang("发张图");
        d.run("click 发张图");
        d.run("pick " + File.createTempFile("broken", ".png")); // no picture: nothing is sent
        d.run("click btnSendtype");
        d.run("item gvSenderType 0");
        d.run("item gvSelectPicture 0");
        assertFalse(d.run("click btnSelectPictureDone").contains("crash:"));
        File png = Login.png(File.createTempFile("pic", ".png"));
        d.run("pick " + png);
        d.run("item gvSenderType 0");
        d.run("item gvSelectPicture 0");
        d.run("click btnSelectPictureDone");
        d.run("item gvSenderType 1");
        List<Map<String, Object>> sent = d.backend.store.find("chat", "user_id1", "1", "type", "3");
        // Two picture messages: one from the album after the real PNG, one from option 1 of the
        // send-type grid; the empty file added none.
        assertEquals(2, sent.size());
        // The second message's content is the upload's image URL path, not the local file.
        assertTrue(String.valueOf(sent.get(1).get("content")).contains("/api/image/"));
        assertTrue(lastPush("2").contains("\"message\":\"[图片]\""));
    }

    @Test
    public void voiceIsRecordedAndSent() throws Exception {
        tab();
        fromWang("说句话");
        d.run("click 说句话");
        d.run("click yuyin");
        touch("yuyinOpen", MotionEvent.ACTION_DOWN, 20);
        // The button is held for 1.1 s of real time, and the row and the stored duration both show
        // 2 seconds.
        Thread.sleep(1100);
        touch("yuyinOpen", MotionEvent.ACTION_UP, 20);
        assertTrue(d.run("show").contains("[1] \u25B6 2\u2033"));
        Map<String, Object> sent = d.backend.store.get("chat", "user_id1", "1", "type", "2");
        assertEquals("2", sent.get("duration"));
        assertTrue(String.valueOf(sent.get("content")).contains("/api/voice/"));
    }

    @Test
    public void olderHistoryComesByPullingDown() {
        tab();
        for (int i = 1; i <= 12; i++) {
            fromWang("消息" + i);
        }
        String out = d.run("click 消息12");
        // Opening shows the newest 10 of 12 messages (3 to 12). The "消息2\n" check keeps "消息12"
        // from matching.
        assertTrue(out.contains("10 rows") && out.contains("消息3") && !out.contains("消息2\n"));
        out = d.run("pull pullToRefreshView");
        // Pulling down loads the 2 older messages, for 12 rows.
        assertTrue(out.contains("12 rows") && out.contains("| 王 | 消息1\n"));
    }

    @Test
    public void clientIdIsRegisteredForTheUser() {
        tab();
        // The client id the app saved in its push preferences must map to user 1 on the backend.
        String cid = d.app.getSharedPreferences("push_stand_in", 0).getString("clientid", null);
        assertEquals("1", d.backend.store.get("pushclient", "client_id", cid).get("user_id"));
    }
}
