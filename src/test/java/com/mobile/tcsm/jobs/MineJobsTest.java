/*
 * Checks the "mine" tab: profile display, the field editors and their validation, avatar pictures
 * from album and camera, privacy switches, update check, cache clearing, feedback and logout. A
 * Driver is launched from the profile seed before each test without logging in; mine logs user 1
 * in and opens the tab, and user re-reads that user's row from the backend Store after each step.
 * edit runs the open, type and save cycle shared by the text editors. Some tests register failing
 * endpoints and later re-register ProfileApi so the server answers again.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Checkable;

import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dbbean.MyContact;
import com.mobile.tcsm.driver.Driver;
import com.mobile.tcsm.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.Backend;
import standin.backend.ProfileApi;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private static final String SEED = "src/test/resources/seed/profile.json";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Driver d;

    /**
     * Unlike the other job tests, the driver starts here, and each test logs in itself through
     * mine.
     */
    @Before
    public void start() {
        d = new Driver(SEED).launch();
    }

    @After
    public void stop() {
        d.stop();
    }

    /** Logs user 1 in, answers the home page's city question and opens the mine tab. */
    private String mine() {
        Login.home(d, "13900000001");
        return d.run("click tab_mine");
    }

    /**
     * Reads the row again on each call, so it shows every save made so far.
     */
    private Map<String, Object> user() {
        return d.backend.store.get("user", "user_id", "1");
    }

    /**
     * Opens the editor behind the profile row, types into its field and saves, returning the
     * screen shown after saving.
     */
    private String edit(String row, String field, String text) {
        d.run("click " + row);
        d.run("type " + field + " " + text);
        return d.run("click btn_login");
    }

    @Test
    public void profileShowsDetailAndEditorsSaveNewValues() {
        String out = mine();
        assertTrue(out.contains("name_text \"李四\"") && out.contains("Industry_txt \"软件开发\"")
                && out.contains("email \"lisi@example.com\"") && out.contains("homecity \"沈阳市\""));
        assertTrue(edit("name_rel", "namecard", "李小四").contains("name_text \"李小四\""));
        assertTrue(edit("company_rel", "companyedit", "新四海").contains("company_text \"新四海\""));
        assertTrue(edit("qianming_rel", "qianming_edit", "诚信为本").contains("qianming_text \"诚信为本\""));
        assertTrue(edit("email_rel", "email_edit", "li@new.com").contains("email \"li@new.com\""));
        assertTrue(edit("phone_rel", "phone_edit", "13911112222").contains("phone \"13911112222\""));
        assertTrue(edit("Department", "job_edit", "总经理").contains("job_text \"总经理\""));
        d.run("click sex_rel");
        assertTrue(d.run("click layout_female").contains("genter_text \"女\""));
        Map<String, Object> u = user();
        // All seven edits reach user 1's row, joined here with spaces.
        assertEquals("李小四 新四海 诚信为本 li@new.com 13911112222 总经理 女", u.get("name") + " " + u.get("company") + " "
                + u.get("sign") + " " + u.get("email") + " " + u.get("phone") + " " + u.get("job") + " " + u.get("gender"));
        // A name change also updates the stored login name in the app's preferences.
        assertEquals("李小四", d.app.getSharedPreferences("loginMsgSettings", Context.MODE_PRIVATE).getString("user_name", null));
        // An address with dots in both parts is accepted by the email check.
        assertTrue(edit("email_rel", "email_edit", "li.si@mail.new.com").contains("email \"li.si@mail.new.com\""));
    }

    @Test
    public void textEditorsIndustryAndBirthdaySave() {
        mine();
        assertTrue(edit("company_address_rel", "company_address_edit", "人民路1号").contains("company_address_txt \"人民路1号\""));
        // The website editor reuses the same field id as the company address editor.
        assertTrue(edit("company_website_rel", "company_address_edit", "www.sihai.example")
                .contains("company_website_txt \"www.sihai.example\""));
        assertTrue(edit("hobby_rel", "hobby_text_edit", "钓鱼").contains("hobby \"钓鱼\""));
        assertTrue(edit("xuqiu", "xuqiu_text_edit", "采购钢材").contains("xuqiu_tv \"采购钢材\""));
        d.run("click Industry");
        assertTrue(d.run("item industry_list 1").contains("Industry_txt \"金融服务\""));
        d.run("click birthday_rel");
        d.run("type datePicker 1985-05-20");
        // The picked date is shown and stored without zero padding, so 1985-05-20 becomes
        // 1985-5-20.
        assertTrue(d.run("click button1").contains("birthday_text \"1985-5-20\""));
        d.run("click location_rel");
        d.run("item industry_list 0");
        // The location list needs two presses on row 0 before the city is set.
        assertTrue(d.run("item industry_list 0").contains("location \"大连市\""));
        Map<String, Object> u = user();
        // Industry and city are stored as ids of the picked rows, not as their texts.
        assertEquals("人民路1号 www.sihai.example 采购钢材 2 1985-5-20 11", u.get("company_address") + " " + u.get("website")
                + " " + u.get("demand_text") + " " + u.get("company_industry_id") + " " + u.get("birthday") + " " + u.get("city_id"));
        assertTrue(d.run("click tab_html5").contains("page 0"));
        // Switching tabs away and back keeps the saved hobby.
        assertTrue(d.run("click tab_mine").contains("hobby \"钓鱼\""));
    }

    @Test
    public void avatarFromAlbumOrCameraIsCroppedUploadedAndViewed() throws Exception {
        File png = Login.png(tmp.newFile("me.png"));
        mine();
        d.run("pick " + png);
        d.run("click touxiang_rel");
        d.run("click BtnFromXC");
        d.run("item gvSelectPicture 0");
        d.run("click btnSelectPictureDone");
        // The album picture is uploaded and becomes image 1 with the avatar's type id.
        assertEquals("1", user().get("image_id"));
        assertEquals("3", d.backend.store.get("image", "id", "1").get("type_id"));
        d.run("click touxiang_rel");
        // The camera path leaves the app through an external capture intent and still produces
        // image 2.
        assertTrue(d.run("click loginShoot").contains("external: android.media.action.IMAGE_CAPTURE"));
        assertEquals("2", user().get("image_id"));
        assertTrue(d.run("click touxiang_imv").contains("=== ImagePagerActivity"));
        String url = d.top().getIntent().getStringArrayExtra("image_urls")[0];
        assertTrue(url.startsWith("file://" + CommonUtils.MOREFUN_PATH + "avatar/") && new File(url.substring(7)).length() > 0);
    }

    @Test
    public void afterAnAvatarChangeEditorsHandBackTheirTextAndAFailedPictureIsNamed() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no bitmap from bytes of no image
        mine();
        d.run("pick " + Login.png(tmp.newFile("me.png")));
        d.run("click touxiang_rel");
        d.run("click BtnFromXC");
        d.run("item gvSelectPicture 0");
        d.run("click btnSelectPictureDone");
        // the new avatar stays on screen and the profile is not reloaded: each editor hands back its text
        assertTrue(edit("company_website_rel", "company_address_edit", "www.sihai.example")
                .contains("company_website_txt \"www.sihai.example\""));
        assertTrue(edit("hobby_rel", "hobby_text_edit", "钓鱼").contains("hobby \"钓鱼\""));
        assertTrue(edit("xuqiu", "xuqiu_text_edit", "采购钢材").contains("xuqiu_tv \"采购钢材\""));
        // An empty temp file stands for a picture that cannot be decoded; choosing it must not
        // crash.
        d.run("pick " + tmp.newFile("broken.png"));
        d.run("click touxiang_rel");
        d.run("click BtnFromXC");
        d.run("item gvSelectPicture 0");
        assertFalse(d.run("click btnSelectPictureDone").contains("crash:"));
        d.backend.register("/api/image/upload", (p, f) -> Backend.fail("1"));
        d.run("pick " + Login.png(tmp.newFile("me2.png")));
        d.run("click touxiang_rel");
        d.run("click BtnFromXC");
        d.run("item gvSelectPicture 0");
        // A failing upload is reported with a toast.
        assertTrue(d.run("click btnSelectPictureDone").contains("toast: 操作失败"));
    }

    @Test
    public void productRowWaitsForTheProfile() {
        mine();
        // From here the profile request fails, so the reload after leaving settings gets no
        // profile.
        d.backend.register("/api/user/getdetail", (p, f) -> Backend.fail("1"));
        d.run("click setting");
        d.run("back"); // the profile reloads, and fails
        String out = d.run("click Product");
        // The product row must cope with the missing profile without crashing.
        assertFalse(out, out.contains("crash:"));
    }

    @Test
    public void rowsOpenMyActivitiesAndSettings() {
        mine();
        assertTrue(d.run("click huodong").contains("=== MyHuoDongActivity"));
        d.run("back");
        assertTrue(d.run("click setting").contains("=== MySettingActivity"));
    }

    @Test
    public void editorsRefuseEmptyCompanyWrongEmailAndBlankName() {
        mine();
        // A single space counts as empty.
        assertTrue(edit("company_rel", "companyedit", " ").contains("toast: 不填点儿什么嘛"));
        d.run("back");
        assertTrue(edit("email_rel", "email_edit", "bad-mail").contains("toast: " + d.app.getString(
                com.calvania.samecitybusiness.organization.R.string.xxemail)));
        d.run("back");
        String out = edit("name_rel", "namecard", " ");
        // A blank name keeps the editor open with a failure toast.
        assertTrue(out.contains("=== NameCardActivity") && out.contains("toast: " + d.app.getString(
                com.calvania.samecitybusiness.organization.R.string.didfail)));
        // None of the three refused values reached the store.
        assertEquals("四海贸易 lisi@example.com 李四", user().get("company") + " " + user().get("email") + " " + user().get("name"));
    }

    @Test
    public void privacySwitchSavesAndNextLoginLoadsIt() {
        mine();
        d.run("click setting");
        d.run("click switch_phone");
        // The switch is saved on the server at once as mobile_visibility "1".
        assertEquals("1", d.backend.store.get("userconfig", "user_id", "1").get("mobile_visibility"));
        d.run("click logoutBtn");
        d.run("click 确定");
        // Clearing local settings means the next login can only take the switch states from the
        // server row.
        d.app.getSharedPreferences("tcsm_settings", Context.MODE_PRIVATE).edit().clear().commit();
        mine();
        d.run("click setting");
        assertTrue(((Checkable) d.find("switch_phone")).isChecked());
        assertFalse(((Checkable) d.find("switch_newgroupmessage")).isChecked());
    }

    @Test
    public void rejectedSwitchIsRevertedAndLogoutRetriesThePushCancellationCalmly() {
        mine();
        d.run("click setting");
        d.backend.register("/api/userconfig/edit", (p, f) -> Backend.fail("1"));
        assertTrue(d.run("click switch_phone").contains("toast: 提交失败"));
        // The refused change is reverted in local settings too.
        assertFalse(d.app.getSharedPreferences("tcsm_settings", Context.MODE_PRIVATE).getBoolean("phone", true));
        AtomicInteger cancels = new AtomicInteger();
        d.backend.register("/api/push/cancel", (p, f) -> {
            cancels.incrementAndGet();
            return Backend.fail("1");
        });
        d.run("click logoutBtn");
        d.run("click 确定");
        // Logout tries the push cancellation once even though it fails.
        assertEquals(1, cancels.get());
        ProfileApi.register(d.backend); // the server answers again
        // After the server answers again, waiting 3.5 s ends on the login screen.
        assertTrue(d.run("wait 3500").contains("=== LoginActivity"));
    }

    @Test
    public void settingsChecksForUpdateAndDownloads() {
        mine();
        assertTrue(d.run("click setting").contains("=== MySettingActivity"));
        assertTrue(d.run("click checkupdate").contains("toast: 当前已是最新版本！"));
        // The seeded 1.0 row is copied without its id so the insert adds a new row with version
        // 2.1.
        Map<String, Object> v = new LinkedHashMap<>(d.backend.store.get("currentversion", "version", "1.0"));
        v.remove("id");
        v.put("version", "2.1");
        d.backend.store.insert("currentversion", v);
        assertTrue(d.run("click checkupdate").contains("最新版本为V2.1,是否立即更新"));
        assertTrue(d.run("click 更新").contains("external: android.intent.action.VIEW file://"));
        // Accepting the update downloads the package into the app's update folder and opens it.
        assertTrue(new File(CommonUtils.MOREFUN_PATH + "update", "tcsm.apk").length() > 0);
    }

    @Test
    public void clearCacheHelpAndFeedback() throws Exception {
        mine();
        File cached = new File(CommonUtils.MOREFUN_PATH + "avatar", "old.jpg");
        cached.getParentFile().mkdirs();
        // 2048 bytes in the avatar cache are shown as "2.0 K".
        Files.write(cached.toPath(), new byte[2048]);
        assertTrue(d.run("click setting").contains("datasize \"2.0 K\""));
        d.run("click dataclean");
        // Clearing the cache deletes the file and the size shows zero.
        assertTrue(d.run("click btn_ok").contains("datasize \"0.0 B\""));
        assertFalse(cached.exists());
        assertTrue(d.run("click hepling").contains("=== MyheplActivity"));
        d.run("back");
        d.run("click view");
        // Empty feedback is refused; the filled form is saved under user 1.
        assertTrue(d.run("click submit_Btn").contains("toast: 请填写内容"));
        d.run("type content_etxt 希望增加夜间模式");
        d.run("type phone_etxt 13900000001");
        assertTrue(d.run("click submit_Btn").contains("toast: 提交成功"));
        assertEquals("希望增加夜间模式", d.backend.store.get("feedback", "user_id", "1").get("content"));
        assertFalse(d.run("open MyTwoDimensionCodeActivity").contains("submit_Btn"));
    }

    @Test
    public void logoutCancelsPushClearsLoginAndClosesTabs() {
        mine();
        // Logging in has filled the local contact table for user 1.
        assertFalse(MyApplication.getInstance().getDb().findAllByWhere(MyContact.class, "user_id='1'").isEmpty());
        d.run("click setting");
        d.run("click logoutBtn");
        assertTrue(d.run("click 确定").contains("=== LoginActivity"));
        assertTrue(d.backend.store.find("pushclient", "user_id", "1").isEmpty());
        // Logout cancels user 1's push registration, blanks the stored user id and empties the
        // local contacts.
        assertEquals("", d.app.getSharedPreferences("loginMsgSettings", Context.MODE_PRIVATE).getString("user_id", null));
        assertTrue(MyApplication.getInstance().getDb().findAllByWhere(MyContact.class, "user_id='1'").isEmpty());
        // Back from the login screen closes the app, so no tab screen was left behind.
        assertTrue(d.run("back").contains("=== (no screen: the app is closed)"));
    }
}
