/*
 * Tests the product editor, its category chooser, the publish menu and the supply industry picker,
 * checking screen text and the product rows saved in the Store. login() builds the Driver, replays
 * any server posts before launch so their data already exists at login, then launches and signs in
 * user 1. pick() writes image files into a per-test temporary folder and adds them to the driver's
 * album. It then goes tile, album, selection and done, and returns the output so callers can read
 * the "n/8" picture counter. Some tests swap backend handlers for failing ones, then register the
 * real APIs again mid-test.
 */
package com.mobile.tcsm.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import standin.backend.Backend;
import standin.backend.CoreApi;
import standin.backend.ProductApi;
import standin.backend.Store;

/** The product editor, its category chooser, the publish menu and the supply industry picker. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    private static final String SEED = "src/test/resources/seed/products.json";
    /** An 8x8 green PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPQ6w7HihiGlgQAiA5EAelMnMUAAAAASUVORK5CYII=");
    /**
     * JUnit creates the folder before each test and deletes it afterwards, so picked files never
     * outlive a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Driver d;
    private Store store;
    /**
     * Counts files made by pick() within one test, so names p0.png, p1.png and so on never collide
     * across calls.
     */
    private int pictures;

    @After
    public void stop() {
        d.stop();
    }

    /**
     * User 1 logs in on a phone with its SD card in, after the server got the given posts; the home
     * page's offer to switch city is declined.
     */
    private void login(String... serverPosts) {
        d = new Driver(SEED);
        store = d.backend.store;
        // Posts run on the backend before launch, so a product saved this way is already there
        // when user 1 logs in.
        for (String post : serverPosts) {
            d.run("server " + post);
        }
        // launch() returns the Driver, so Login.home receives the running app.
        Login.home(d.launch(), "13900000001");
    }

    /** Puts n new pictures in the album, taps grid tile `tile` and picks them from the album. */
    private String pick(int n, int tile) throws Exception {
        for (int i = 0; i < n; i++) {
            File f = tmp.newFile("p" + pictures++ + ".png");
            Files.write(f.toPath(), PNG);
            d.run("pick " + f);
        }
        // Tapping a grid tile offers the picture source; op_album opens the album.
        d.run("item gridview " + tile);
        d.run("click op_album");
        String out = "";
        for (int i = 0; i < n; i++) {
            // Only the last selection's output is kept; the done click's output is appended, so
            // the returned text shows the counter after the pick.
            out = d.run("item gvSelectPicture " + i);
        }
        return out + d.run("click btnSelectPictureDone");
    }

    @Test
    public void productIsPublishedFromPublishMenuWithCategoryAndPictures() throws Exception {
        login();
        d.run("click tab_publish");
        assertTrue(d.run("click publish_btn_cp").contains("=== MyProductActivity"));
        d.run("type produc_tname 茶叶礼盒");
        d.run("click product_depict");
        d.run("type description 上好的龙井");
        d.run("click btn_login");
        d.run("click product_industrytwo_txt");
        // Three list picks walk down three category levels, rows 1, 0 and 0, ending at the label
        // checked next and stored as industry_level3.
        d.run("item industry_list 1");
        d.run("item industry_list 0");
        assertTrue(d.run("item industry_list 0").contains("product_industrytwo_txt \"茶饮料\""));
        d.run("type product_price_txt 88");
        // The counter reads picked pictures over a maximum of eight.
        assertTrue(pick(2, 0).contains("my_product_txt \"2/8\""));
        assertTrue(d.run("click empty_btn").contains("=== TabsMainActivity"));
        Map<String, Object> p = store.get("product", "user_id", "1");
        assertEquals("茶叶礼盒", p.get("name"));
        assertEquals("上好的龙井", p.get("desc"));
        assertEquals("88", p.get("price"));
        assertEquals("211", p.get("industry_level3"));
        assertEquals(2, ((List<?>) p.get("images")).size());
        // The user row points at the new product through the same product_id.
        assertEquals(p.get("product_id"), store.get("user", "user_id", "1").get("product_id"));
    }

    @Test
    public void savedProductLoadsFromMinePageThenPicturesAreDeletedAndReplaced() throws Exception {
        // Saves a product with two server image ids before launch, so the editor opens with two
        // pictures.
        login("/api/product/save user_id=1 name=茶叶礼盒 desc=龙井 price=88"
                + " image_ids=a1d81bc0-215c-11e4-92e4-db7a0b1de8bd,861309e0-215c-11e4-8c42-2b802d6591a2");
        assertTrue(d.run("click tab_mine").contains("product_desc \"茶叶礼盒\""));
        String out = d.run("click Product");
        assertTrue(out.contains("produc_tname \"茶叶礼盒\"") && out.contains("product_depict \"龙井\"")
                && out.contains("product_price_txt \"88\"") && out.contains("my_product_txt \"2/8\""));
        // The delete mark on tile 0 removes one picture, and the counter drops from 2/8 to 1/8.
        assertTrue(d.run("item gridview 0 deleteImg").contains("my_product_txt \"1/8\""));
        // Picking into tile 0 keeps the count at 1/8, and the saved product ends with a single
        // image whose id is 1.
        assertTrue(pick(1, 0).contains("my_product_txt \"1/8\""));
        assertTrue(d.run("click empty_btn").contains("=== TabsMainActivity"));
        List<?> images = (List<?>) store.get("product", "user_id", "1").get("images");
        assertEquals(1, images.size());
        assertEquals("1", ((Map<?, ?>) images.get(0)).get("image_id"));
    }

    @Test
    public void replacedAndDeletedServerPicturesAreNotSavedAgain() throws Exception {
        login("/api/product/save user_id=1 name=茶叶礼盒 desc=龙井"
                + " image_ids=a1d81bc0-215c-11e4-92e4-db7a0b1de8bd,861309e0-215c-11e4-8c42-2b802d6591a2");
        d.run("click tab_mine");
        d.run("click Product");
        pick(1, 0);
        // Both server pictures are replaced in turn, tile 0 then tile 1, so the counter stays at
        // 2/8.
        assertTrue(pick(1, 1).contains("my_product_txt \"2/8\""));
        d.run("click empty_btn");
        // Only the two new uploads are saved, ids 1 and 2, with none of the server's original ids.
        assertEquals("1 2", ids());
        d.run("click Product");
        pick(1, 0);
        // The second round replaces tile 0 and deletes tile 1, so the only id saved is the new
        // upload 3.
        assertTrue(d.run("item gridview 1 deleteImg").contains("my_product_txt \"1/8\""));
        d.run("click empty_btn");
        assertEquals("3", ids());
    }

    /** The ids of the saved product's pictures. */
    private String ids() {
        // Joins image ids with single spaces and no leading space; a product with no images gives
        // an empty string.
        StringBuilder sb = new StringBuilder();
        for (Object img : (List<?>) store.get("product", "user_id", "1").get("images")) {
            sb.append(sb.length() > 0 ? " " : "").append(((Map<?, ?>) img).get("image_id"));
        }
        return sb.toString();
    }

    @Test
    public void publishAfterFailedRepliesUploadsEachPictureOnceAndClosesTheLoadingDialog() throws Exception {
        login();
        // Opening the editor with a product id must not leave the progress dialog in the output.
        assertFalse(d.run("open MyProductActivity product_id=99").contains("dialog MyProgressBar"));
        d.run("type produc_tname 茶叶礼盒");
        d.run("click product_depict");
        d.run("type description 上好的龙井");
        d.run("click btn_login");
        pick(1, 0);
        // Uploads now fail, so the first publish stops with the publish-failed toast.
        d.backend.register("/api/image/multiupload", (p, f) -> Backend.fail("1"));
        assertTrue(d.run("click empty_btn").contains("toast: 发布失败"));
        // Real upload handlers come back, but save replies with a non-result, so the second
        // publish reports a submit failure and must close the loading dialog.
        CoreApi.register(d.backend);
        d.backend.register("/api/product/save", (p, f) -> "busy");
        String out = d.run("click empty_btn");
        assertTrue(out, out.contains("toast: 提交失败") && !out.contains("dialog MyProgressBar"));
        // With save restored, the third publish succeeds, and exactly one image id is saved across
        // all three attempts.
        ProductApi.register(d.backend);
        assertTrue(d.run("click empty_btn").contains("=== TabsMainActivity"));
        assertEquals("1", ids());
    }

    @Test
    public void aPickedFileThatIsNoPictureIsSkipped() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no bitmap from bytes of no image
        login();
        d.run("open MyProductActivity");
        // A new temporary file is empty, so no bitmap decodes from it; the counter must stay 0/8
        // without a crash line.
        d.run("pick " + tmp.newFile("broken.png"));
        d.run("item gridview 0");
        d.run("click op_album");
        d.run("item gvSelectPicture 0");
        String out = d.run("click btnSelectPictureDone");
        assertTrue(out, out.contains("my_product_txt \"0/8\"") && !out.contains("crash:"));
    }

    @Test
    public void pictureAlbumStopsAtEightAndTheGridDropsItsAddTile() throws Exception {
        login();
        d.run("open MyProductActivity");
        // Nine pictures are offered; the album refuses the ninth with its toast, and the grid
        // shows eight rows because the add tile is gone once full.
        String out = pick(9, 0);
        assertTrue(out.contains("toast: 最多选择8张图片"));
        assertTrue(out.contains("my_product_txt \"8/8\"") && out.contains("8 rows"));
    }

    @Test
    public void publishRefusesMissingNameOrDescription() {
        login();
        d.run("open MyProductActivity");
        // The name is checked before the description, and neither refusal saves a product row.
        assertTrue(d.run("click empty_btn").contains("toast: 请填写产品名称!"));
        d.run("type produc_tname 茶叶礼盒");
        assertTrue(d.run("click empty_btn").contains("toast: 请输入产品描述!"));
        assertNull(store.get("product", "user_id", "1"));
    }

    @Test
    public void abandonDialogLeavesWithoutSaving() {
        login();
        d.run("open MyProductActivity");
        d.run("type produc_tname 茶叶礼盒");
        // btn_type asks before abandoning; alart_right confirms and leaves with nothing stored.
        assertTrue(d.run("click btn_type").contains("确定放弃编辑这条产品信息吗？"));
        assertTrue(d.run("click alart_right").contains("=== TabsMainActivity"));
        assertNull(store.get("product", "user_id", "1"));
    }

    @Test
    public void categoryChooserShowsChainAndPicksFourthLevel() {
        d = new Driver(SEED);
        // Given father_id 1111, the chooser fills all four levels of that category chain at once.
        String out = d.run("open MyproductIdustryActivity father_id=1111");
        assertTrue(out.contains("product_industryone_txt \"电子产品\"") && out.contains("product_industrytwo_txt \"电脑及配件\"")
                && out.contains("product_industrythree_txt \"电脑整机\"") && out.contains("product_industryfour_txt \"笔记本电脑\""));
        d.run("click product_industryfour_txt");
        // Reopening level four and choosing row 1 replaces only the fourth label.
        assertTrue(d.run("item industry_list 1").contains("product_industryfour_txt \"台式电脑\""));
    }

    @Test
    public void categoryChooserTakesLevelsInOrder() {
        d = new Driver(SEED);
        d.run("open MyproductIdustryActivity");
        // Level two refuses to open before level one is chosen; later, the chosen level-three
        // category has no level four, so that list refuses with a toast.
        assertTrue(d.run("click product_industrytwo_txt").contains("toast: 请先选择一级类别!"));
        d.run("click product_industryone_txt");
        d.run("item industry_list 1");
        d.run("click product_industrytwo_txt");
        d.run("item industry_list 0");
        d.run("click product_industrythree_txt");
        assertTrue(d.run("item industry_list 0").contains("product_industrythree_txt \"茶饮料\""));
        assertTrue(d.run("click product_industryfour_txt").contains("toast: 没有可选的四级类别!"));
    }

    @Test
    public void publishMenuButtonsOpenTheirScreens() {
        login();
        d.run("click tab_publish");
        assertTrue(d.run("click publish_btn_gy").contains("=== IndustryListActivity"));
        // Four taps through the industry lists save user 1's supply industry level and show the
        // saved toast.
        d.run("item industry_list 0");
        d.run("item industry_list 0");
        d.run("item industry_list 0");
        assertTrue(d.run("item industry_list 0").contains("toast: 保存成功"));
        assertEquals("10111", store.get("user", "user_id", "1").get("supply_industry_level"));
        assertTrue(d.run("click publish_btn_xq").contains("=== IndustryListActivity"));
        d.run("back");
        assertTrue(d.run("click publish_btn_hd").contains("=== Publish_HuoDActivity"));
        d.run("back");
        assertTrue(d.run("click publish_btn_dt").contains("=== PublishActivity"));
    }

    @Test
    public void supplyIndustryPickerTakesLevelsInOrder() {
        // Opened directly without login, so only the picker's own level rules are tested.
        d = new Driver(SEED);
        d.run("open Publish_GongYingActivity");
        assertTrue(d.run("click industrytwo_txt").contains("toast: 请先选择一级行业!"));
        d.run("click industryone_txt");
        assertTrue(d.run("item industry_list 0").contains("industryone_txt \"信息技术\""));
        d.run("click industrytwo_txt");
        String out = d.run("item industry_list 1");
        // Choosing a new level two resets level three back to its placeholder label.
        assertTrue(out.contains("industrytwo_txt \"互联网服务\"") && out.contains("industrythree_txt \"三级行业\""));
        d.run("click industrythree_txt");
        d.run("item industry_list 0");
        d.run("click industryfour_txt");
        assertTrue(d.run("item industry_list 0").contains("industryfour_txt \"网上商城\""));
    }
}
