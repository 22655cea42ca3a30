/*
 * Exercises the event ("activity") screens: publishing with pictures, place, voice input, date,
 * time and invitees; editing; paging and deleting the user's own list; detail pages, applications,
 * sharing and font scaling. Each test calls start to launch a Driver from the events seed and log
 * a phone in, drives screens with text commands and checks both the dumped text and Store rows.
 * Some tests replace a backend endpoint with register to make it fail, then call CoreApi.register
 * or EventApi.register to put the normal handlers back before retrying. ShareSDK.shared records
 * every share, so a test compares its size before and after sharing.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.calvania.samecitybusiness.organization.R;
import com.mobile.tcsm.driver.Driver;
import com.mobile.tcsm.utils.PullDownView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import standin.backend.Backend;
import standin.backend.CoreApi;
import standin.backend.EventApi;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
    /**
     * Every test loads this seed; activities 1 and 2 and users 1 to 3 come from it.
     */
    private static final String SEED = "src/test/resources/seed/events.json";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Driver d;
    private Store store;

    @After
    public void stop() {
        d.stop();
    }

    /** A device with an SD card (the driver mounts none), the seed loaded, that phone's user logged in. */
    private void start(String phone) {
        // A new Driver per test keeps the rows written in one test out of the next.
        d = new Driver(SEED).launch();
        store = d.backend.store;
        Login.home(d, phone);
    }

    /** Adds the album's newest picture (a small PNG) through grid cell n and the album screen. */
    private void addAlbumPicture(String grid, int n) throws Exception {
        // The file name carries n because TemporaryFolder.newFile throws when the name already
        // exists, so two calls in one test need different n.
        File png = Login.png(tmp.newFile("p" + n + ".png"));
        d.run("item " + grid + " " + n);
        // pick queues the file before the album opens, so the album lists it as its newest picture
        // at cell 0.
        d.run("pick " + png);
        d.run("click BtnFromXC");
        d.run("item gvSelectPicture 0");
        d.run("click btnSelectPictureDone");
    }

    @Test
    public void publishedActivityWithPicturesPlaceAndInviteeIsInMyActivities() throws Exception {
        start("13900000001");
        d.run("click tab_mine");
        d.run("click huodong");
        d.run("click btn_login");
        d.run("type hd_name 周末徒步");
        d.run("click hdinfo_rel");
        d.run("type description 爬山野餐");
        d.run("click btn_login");
        d.run("click gps_info_right_arrow");
        d.run("type huodong_location_edit 西山公园");
        d.run("click btn_login");
        d.run("type hd_position 西山公园");
        // say queues recognized speech; pressing the voice button appends it to the place already
        // typed, giving "西山公园南门".
        d.run("say 南门");
        assertTrue(d.run("click voice_btn").contains("hd_position \"西山公园南门\""));
        // the driver cannot turn a picker: set the dialogs' values, then press OK
        d.run("click showdate");
        d.run("type datePicker 2030-05-01");
        d.run("click button1");
        d.run("click showtime");
        d.run("type timePicker 19:30");
        d.run("click button1");
        d.run("click hd_invite");
        d.run("click iv_selected");
        // Selecting the first contact and confirming sets the invitee count to one.
        assertTrue(d.run("click btn_login").contains("hd_person \"1人\""));
        addAlbumPicture("avtivity_gridview", 0);
        d.run("item avtivity_gridview 1");
        // Cell 1 with the camera option adds a second picture, so the counter reads 2 of at most
        // 8.
        assertTrue(d.run("click loginShoot").contains("my_activity_txt \"2/8\""));
        String out = d.run("click hd_save");
        // After saving, the list row joins title, date with time, and place with "|".
        assertTrue(out.contains("=== MyHuoDongActivity") && out.contains("周末徒步 | 2030-05-01 19:30 | 西山公园南门"));
        Map<String, Object> a = store.get("activity", "title", "周末徒步");
        assertEquals("爬山野餐", a.get("content"));
        // Both pictures are uploaded and stored as two comma-separated ids.
        assertEquals(2, String.valueOf(a.get("image_ids")).split(",").length);
        assertNotNull(store.get("activityinvitation", "activity_id", a.get("id"), "invitee_id", "2", "status", "0"));
        // The invitee, user 2, gets a pending invitation row and a notification.
        assertNotNull(store.get("notification", "to_id", "2", "type", "3", "message_type", "32"));
    }

    @Test
    public void activityWithoutDescriptionIsEditedAndSavedAfterAReset() throws Exception {
        start("13900000001");
        // Dropping the seeded description covers the editor path with no content.
        store.get("activity", "id", "2").remove("content");
        d.run("click tab_mine");
        d.run("click huodong");
        d.run("click 读书会");
        String out = d.run("click btn_login");
        // The first press opens the editor filled from the stored activity.
        assertTrue(out, out.contains("hd_position_edit \"市图书馆\"") && out.contains("hd_time_edit \"14:00\""));
        assertTrue(d.run("click btn_login").contains("hd_position_edit \"\"")); // the reset
        d.run("type hd_name_edit 读书会");
        d.run("type hd_position_edit 市图书馆");
        d.run("click showdate_edit");
        d.run("type datePicker 2030-03-01");
        d.run("click button1");
        d.run("click showtime_edit");
        d.run("type timePicker 15:00");
        d.run("click button1");
        addAlbumPicture("avtivity_gridview_edit", 0);
        assertTrue(d.run("click hd_save").contains("toast: 活动修改成功"));
        assertEquals("2030-03-01", store.get("activity", "id", "2").get("date"));
        // Looking up an image by the whole image_ids value only succeeds when it holds a single
        // id, which proves exactly one picture was saved.
        assertNotNull(store.get("image", "id", store.get("activity", "id", "2").get("image_ids")));
    }

    /** Opens the publish form and fills its title, content, a day in 2030 and a time. */
    private void openFilledForm() {
        d.run("open Publish_HuoDActivity");
        d.run("type hd_name 周末徒步");
        d.run("click hdinfo_rel");
        d.run("type description 爬山野餐");
        d.run("click btn_login");
        // The date 2030-05-01 is always in the future, so the form accepts it.
        pickDateAndTime("2030-05-01", "19:30");
    }

    /**
     * Returns the dump after the last OK press; with a null time only the date dialog runs, and
     * its result is what the caller checks.
     */
    private String pickDateAndTime(String date, String time) {
        d.run("click showdate");
        d.run("type datePicker " + date);
        String out = d.run("click button1");
        if (time != null) {
            d.run("click showtime");
            d.run("type timePicker " + time);
            out = d.run("click button1");
        }
        return out;
    }

    @Test
    public void anUnreadablePictureIsSkippedAndAResetDropsThePictures() throws Exception {
        start("13900000001");
        openFilledForm();
        addAlbumPicture("avtivity_gridview", 0);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no bitmap from bytes of no image
        File bad = tmp.newFile("bad.png");
        Files.write(bad.toPath(), "not an image".getBytes());
        d.run("item avtivity_gridview 1");
        d.run("pick " + bad);
        d.run("click BtnFromXC");
        d.run("item gvSelectPicture 0");
        String out = d.run("click btnSelectPictureDone");
        // The unreadable file is skipped without a crash, so the counter stays at one picture.
        assertTrue(out, !out.contains("crash:") && out.contains("my_activity_txt \"1/8\""));
        d.run("click btn_login"); // the reset
        d.run("type hd_name 周末徒步");
        d.run("click hdinfo_rel");
        d.run("type description 爬山野餐");
        d.run("click btn_login");
        pickDateAndTime("2030-05-01", "19:30");
        d.run("click hd_save");
        // The reset cleared the earlier good picture, so the saved activity has an empty image_ids
        // string.
        assertEquals("", store.get("activity", "title", "周末徒步").get("image_ids"));
    }

    @Test
    public void aFailedUploadOrSaveEndsTheWaitAndTheRetrySavesEachPictureOnce() throws Exception {
        start("13900000001");
        openFilledForm();
        addAlbumPicture("avtivity_gridview", 0);
        // Only the picture upload fails here; the failure toast must appear and the progress
        // dialog must be gone.
        d.backend.register("/api/image/multiupload", (p, f) -> Backend.fail("1"));
        String out = d.run("click hd_save");
        assertTrue(out, out.contains("toast: 发布失败") && !out.contains("dialog MyProgressBar"));
        // Restores the upload handlers, then makes the activity save endpoint reply with text that
        // is not the usual reply.
        CoreApi.register(d.backend);
        d.backend.register("/api/activity/save", (p, f) -> "busy");
        out = d.run("click hd_save");
        assertTrue(out, out.contains("toast: 发布失败") && !out.contains("dialog MyProgressBar"));
        // With both endpoints answering, the third save succeeds.
        EventApi.register(d.backend);
        d.run("click hd_save");
        // Despite two earlier attempts, only one image id is stored, so retries do not add the
        // picture again.
        assertEquals(1, String.valueOf(store.get("activity", "title", "周末徒步").get("image_ids")).split(",").length);
    }

    @Test
    public void todayIsRefusedAfterAnEarlierHourOnAnotherDay() {
        start("13900000001");
        openFilledForm();
        // 00:00 is accepted on a 2030 date.
        pickDateAndTime("2030-05-01", "00:00");
        // Choosing today while 00:00 stays set puts the start in the past, so the date is refused
        // and the earlier date is kept.
        String out = pickDateAndTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), null);
        assertTrue(out, out.contains("toast: 请选择正确的日期!") && out.contains("hd_date \"2030-05-01\""));
    }

    @Test
    public void detailShowsPublisherAndMembersAndTakesOneApplication() {
        start("13900000001");
        String out = d.run("open MyHuodongDetaile id=1");
        assertTrue(out.contains("activityTitle \"商会年会\"") && out.contains("myname_txt \"王五\"")
                && out.contains("tv_membercount_huodong \"2人\""));
        assertTrue(d.run("click btn_joinhuodong").contains("申请已发送"));
        assertNotNull(store.get("activityapplication", "activity_id", "1", "sender_id", "1", "status", "0"));
        assertNotNull(store.get("notification", "to_id", "2", "type", "3"));
        // Lets the clock run 3.5 s between the two presses, so the second press gets its own
        // reply.
        d.run("wait 3500");
        assertTrue(d.run("click btn_joinhuodong").contains("toast: 您已报名该活动"));
        // The repeat is refused and only one application row exists for user 1.
        assertEquals(1, store.find("activityapplication", "sender_id", "1").size());
        // Pressing a member tile by its text opens the member list, where members appear in seed
        // order.
        out = d.run("click 赵");
        assertTrue(out.contains("=== ManageMemberActivity") && out.contains("[0] 王五") && out.contains("[1] 赵六"));
    }

    @Test
    public void ownerEditsActivityPictureAndInviteeThenSharesIt() throws Exception {
        start("13900000001");
        d.run("click tab_mine");
        d.run("click huodong");
        d.run("click 读书会");
        String out = d.run("click btn_login");
        assertTrue(out.contains("=== ActivityEditActivity") && out.contains("hd_name_edit \"读书会\""));
        d.run("type hd_name_edit 读书分享会");
        d.run("click hd_invite_edit");
        d.run("click iv_selected");
        d.run("click btn_login");
        addAlbumPicture("avtivity_gridview_edit", 0);
        assertTrue(d.run("click hd_save").contains("toast: 活动修改成功"));
        // After the save, letting 1.5 s pass lands on the detail page, whose pager now has a
        // single picture.
        out = d.run("wait 1500");
        assertTrue(out.contains("=== MyHuodongDetaile") && out.contains("activityTitle \"读书分享会\"")
                && out.contains("page 0 of 1"));
        assertFalse(String.valueOf(store.get("activity", "id", "2").get("image_ids")).isEmpty());
        assertNotNull(store.get("activityinvitation", "activity_id", "2", "invitee_id", "2"));
        int shares = ShareSDK.shared.size();
        // Leaving the detail offers the share choices.
        assertTrue(d.run("back").contains("分享到微信朋友圈"));
        d.run("click 分享到微信朋友圈");
        // One share is recorded, and it carries the edited title.
        assertEquals(shares + 1, ShareSDK.shared.size());
        assertEquals("读书分享会", ShareSDK.shared.get(shares).get("title"));
        out = d.run("click btn_login");
        // Reopening the editor shows the new title and one saved picture.
        assertTrue(out.contains("hd_name_edit \"读书分享会\"") && out.contains("my_activity_txt_edit \"1/8\""));
    }

    @Test
    public void myActivitiesArePagedOpenAndDelete() {
        start("13900000001");
        for (int i = 0; i < 11; i++) {
            // Eleven activities dated 2030-03-01 to 2030-03-11, each with user 1 as member, so
            // they join the user's list.
            Map<String, Object> a = store.insert("activity", Store.row("user_id", "1", "title", "例会" + i,
                    "date", String.format("2030-03-%02d", i + 1), "time", "09:00", "address", "会议室", "image_ids", ""));
            store.insert("activitymember", Store.row("activity_id", a.get("id"), "user_id", "1"));
        }
        d.run("click tab_mine");
        String out = d.run("click huodong");
        // The first page starts with the latest date, 例会10, and does not yet reach the seeded 读书会
        // dated 2030-02-01.
        assertTrue(out.contains("例会10 | 2030-03-11 09:00 | 会议室") && !out.contains("读书会"));
        assertTrue(d.run("click 例会10").contains("=== MyHuodongDetaile"));
        d.run("back");
        d.run("longclick 例会10");
        out = d.run("click alart_right");
        assertTrue(out.contains("toast: 删除成功！") && !out.contains("例会10"));
        // Confirming the long-press deletes the row both on screen and in the store.
        assertNull(store.get("activity", "title", "例会10"));
        // the driver cannot scroll: bring the list's footer on screen
        ListView lv = ((PullDownView) d.find("activityListView")).getListView();
        // Five full-height scrolls reach the footer with the rows loaded here.
        for (int i = 0; i < 5; i++) {
            lv.scrollListBy(lv.getHeight());
        }
        assertTrue(d.run("click 查看更多").contains("读书会 | 2030-02-01 14:00 | 市图书馆"));
        // With 例会10 gone, 例会9 to 例会0 fill rows 0 to 9, so 读书会 loaded by "more" sits at row 10.
        assertTrue(d.run("item activityListView 10").contains("=== MyHuodongDetaile \"读书会\""));
        // Returning from the detail keeps the list already loaded.
        assertTrue(d.run("back").contains("例会9 | 2030-03-10 09:00 | 会议室"));
    }

    @Test
    public void failedDetailOrListRepliesCloseTheLoadingDialog() {
        start("13900000001");
        // Both endpoints now answer with an error; each screen must still close its loading
        // dialog.
        d.backend.register("/api/activity/getdetail", (p, f) -> Backend.fail("1"));
        d.backend.register("/api/activity/list", (p, f) -> Backend.fail("1"));
        assertFalse(d.run("open MyHuodongDetaile id=1").contains("dialog MyProgressBar"));
        d.run("back");
        d.run("click tab_mine");
        assertFalse(d.run("click huodong").contains("dialog MyProgressBar"));
    }

    @Test
    public void anInvitedUserWhoAppliesJoinsAtOnce() throws Exception {
        start("13900000001");
        // Sends a request as user 2 that invites user 1 to activity 1, so user 1's application is
        // accepted at once and adds a member row.
        d.server("/api/activityinvitation/add user_id=2 activity_id=1 user_ids=1");
        d.run("open MyHuodongDetaile id=1");
        assertTrue(d.run("click btn_joinhuodong").contains("toast: 报名成功"));
        assertNotNull(store.get("activitymember", "activity_id", "1", "user_id", "1"));
    }

    @Test
    public void publishingNeedsContentAndAnUnknownActivityIsNamed() {
        start("13900000001");
        d.run("open Publish_HuoDActivity");
        d.run("type hd_name 周末徒步");
        // A title alone is refused, and no activity row is written.
        assertTrue(d.run("click hd_save").contains("toast: 请输入活动内容"));
        assertNull(store.get("activity", "title", "周末徒步"));
        // An id missing from the seed shows a not-found toast.
        assertTrue(d.run("open MyHuodongDetaile id=99").contains("toast: 没有该活动的信息"));
    }

    @Test
    public void onlyThePublisherDeletesAnActivity() {
        // User 3 did not publish activity 1, so the delete is refused and the row stays.
        start("13900000003");
        d.run("click tab_mine");
        d.run("click huodong");
        d.run("longclick 商会年会");
        assertTrue(d.run("click alart_right").contains("toast: 删除失败！"));
        assertNotNull(store.get("activity", "id", "1"));
    }

    private float voiceButtonSize() {
        // Reads the text size of voice_btn on the activity now on top of the driver's stack.
        return ((TextView) d.top().getWindow().getDecorView().findViewById(R.id.voice_btn)).getTextSize();
    }

    @Test
    public void largeFontEnlargesTheEventFormsVoiceButtonOnce() {
        start("13900000001");
        // Sets the large-font preference before any form is opened.
        d.app.getSharedPreferences("tcsm_settings", Context.MODE_PRIVATE).edit().putInt("font", 1).commit();
        d.run("open ForgetPasswordActivity");
        // ForgetPasswordActivity supplies the size after one enlargement; the event form's button
        // must match it, which would not hold if it were enlarged twice.
        float once = voiceButtonSize();
        d.run("back");
        d.run("open Publish_HuoDActivity");
        assertEquals(once, voiceButtonSize(), 0);
    }
}
