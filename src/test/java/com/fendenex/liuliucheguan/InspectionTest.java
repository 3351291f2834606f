/*
 * Checks the inspection sheet, its dated history and its report by driving the app through the
 * inherited phone and screen helpers. picture writes one-colour JPEG or PNG files that the helpers
 * hand over as camera or gallery results. green later tells from the centre pixel of an image view
 * which of them is shown. openSheet points external storage at the app's picture folder before
 * logging in and opening the sheet of 京A12345. openHistory reaches the history from the Me tab,
 * where pick fills the date picker.
 */
package com.fendenex.liuliucheguan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendenex.liuliucheguan.Constants.CGContacts;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The inspection sheet (entry photo, parts, generating), its history by date and its report. */
public class InspectionTest extends AppTest {

    /** A one-colour picture file, as the camera or the gallery would hand it over. */
    private static String picture(int color, Bitmap.CompressFormat format) throws Exception {
        // Makes a 160 × 120 bitmap filled with one colour; quality 90 affects only JPEG, and the
        // file suffix follows the format.
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("picture", format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(format, 90, out);
        }
        return f.getPath();
    }

    private void openSheet() {
        // The app's picture folder is fixed at its first start in this JVM: the phone's storage goes back there.
        ShadowEnvironment.setExternalStorageDirectory(new File(CGContacts.BASE_PATH).getParentFile().toPath());
        login("admin");
        // Opens the car found by the keyboard search and taps its inspection button.
        phone.tap("取消").type("catpainumber_et", "京A12345").ime("catpainumber_et").item("searchrecord_lv", 0).tap("catinspect_tv");
        screen("车检单", "车辆入场照片", "轮胎", "电气");
    }

    private void openHistory() {
        login("admin");
        phone.tap("取消").tap("我的").tap("检测单");
    }

    /** Picks a date in the open date picker: typed year, month and day, then 确定. */
    private void pick(LocalDate d) {
        phone.type("年", "" + d.getYear()).type("月", "" + d.getMonthValue()).type("日", "" + d.getDayOfMonth()).tap("确定");
    }

    @Test
    public void generatesASheetWithPhotosAndShowsThemInItsReport() throws Exception {
        openSheet();
        phone.item("overhaul_lv", 7);
        screen("车检单", "电气");
        // Row 1 is the entry photo: the first answer grants storage, the second grants the camera,
        // and picture(true, …) hands over a camera shot.
        phone.item("overhaul_lv", 1).tap("iv_add_photo").answer(true).tap("拍照").answer(true)
                .picture(true, picture(Color.BLUE, Bitmap.CompressFormat.JPEG));
        phone.type("et_desc", "左前门有划痕").tap("保存");
        // Per-part controls are addressed as part/view, so 右前轮 marked 异常 gets a description and a
        // green gallery picture.
        phone.item("overhaul_lv", 2).tap("左前轮").tap("正常").tap("右前轮").tap("异常")
                .type("右前轮/et_describe", "胎纹磨损").tap("右前轮/iv_add").tap("相册")
                .picture(false, picture(Color.GREEN, Bitmap.CompressFormat.PNG));
        // Reopening the tire row must show the states and text just saved.
        phone.tap("保存").item("overhaul_lv", 2);
        screen("轮胎检查", "正常", "异常", "胎纹磨损");
        phone.back().item("overhaul_lv", 1);
        screen("左前门有划痕");
        // Generating and confirming leads to the history, where today's date and the plate are
        // listed.
        phone.back().tap("生成");
        screen("生成完成");
        phone.tap("确定");
        screen("车检单历史", LocalDate.now().toString(), "京A12345");
        phone.item("catpaizhao_lv", 1);
        screen("京A12345", "66公里汽车服务(朝阳店)");
        phone.tap("车辆入场照片");
        screen("左前门有划痕");
        phone.tap("车辆入场照片").tap("轮胎");
        screen("左前轮", "正常", "胎纹磨损");
        phone.tap("右前轮/iv_image");
        // The tire photo in the report must be the green gallery picture, not the blue entry shot.
        assertTrue(green("iv_photo"));
    }

    /** True if the named image view shows a mostly green picture. */
    private boolean green(String name) {
        // Throws ClassCastException if the view shows no BitmapDrawable.
        Bitmap b = ((BitmapDrawable) ((ImageView) phone.find(name)).getDrawable()).getBitmap();
        // Samples only the centre pixel, and the bounds of 200 and 60 allow for JPEG and scaling
        // drift; Color.GREEN gives 0, 255, 0, which passes.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.green(c) > 200 && Color.red(c) < 60 && Color.blue(c) < 60;
    }

    @Test
    public void theEntryPhotoKeepsItsLatestPictureAndSaveAndGeneratingCanBeRetried() throws Exception {
        openSheet();
        // The next GetFileToken call fails, so uploading the red shot must report a network error.
        failNext("GetFileToken", "error");
        phone.item("overhaul_lv", 1).tap("确定").tap("iv_add_photo").answer(true).tap("拍照").answer(true)
                .picture(true, picture(Color.RED, Bitmap.CompressFormat.JPEG));
        screen("请求失败，请检查网络");
        phone.tap("确定").back().item("overhaul_lv", 1).tap("iv_add_photo").tap("拍照");
        // Recreates the activity while the camera is open; the blue shot delivered after settle
        // must still reach the entry photo.
        phone.top().recreate();
        phone.settle();
        phone.picture(true, picture(Color.BLUE, Bitmap.CompressFormat.JPEG)).type("et_desc", "旧描述").tap("保存");
        // A gallery picture and a new description replace the earlier ones, and the report must
        // keep only the latest.
        phone.item("overhaul_lv", 1).tap("iv_add_photo").tap("相册").picture(false, picture(Color.GREEN, Bitmap.CompressFormat.PNG));
        phone.type("et_desc", "新描述").tap("保存").item("overhaul_lv", 1);
        assertTrue(green("iv_add_photo"));
        // A failed CreateInspectionSheet must leave 生成 enabled, so generating can be tried again.
        failNext("CreateInspectionSheet", "error");
        phone.back().tap("生成").tap("确定");
        assertTrue(phone.find("生成").isEnabled());
        phone.tap("生成").tap("确定").item("catpaizhao_lv", 1).tap("车辆入场照片");
        assertFalse(screen("新描述").contains("旧描述"));
    }

    @Test
    public void aScrolledPartListKeepsEachRowsDescriptionAndPhoto() throws Exception {
        openSheet();
        phone.item("overhaul_lv", 2).tap("右前轮").tap("异常").type("右前轮/et_describe", "胎纹磨损")
                .tap("右前轮/iv_add").answer(true).tap("相册").picture(false, picture(Color.GREEN, Bitmap.CompressFormat.PNG));
        // Scrolling away and back reuses row views, and each row must keep its own photo and text.
        phone.swipe("list_view", -300).swipe("list_view", 300);
        assertTrue(green("右前轮/iv_add"));
        // 左前轮 never got a picture, so its image view must not show the bitmap of 右前轮.
        assertFalse(((ImageView) phone.find("左前轮/iv_add")).getDrawable() instanceof BitmapDrawable);
        phone.tap("左前轮").tap("异常");
        // Its description field starts empty rather than carrying 胎纹磨损 over.
        assertEquals("", ((EditText) phone.find("左前轮/et_describe")).getText().toString());
        phone.type("左前轮/et_describe", "轮毂划伤").tap("保存").item("overhaul_lv", 2);
        screen("胎纹磨损", "轮毂划伤");
    }

    @Test
    public void listsTheHistoryByDateFiltersARangeReloadsAndOpensAReport() {
        openHistory();
        LocalDate tenDaysAgo = LocalDate.now().minusDays(10);
        // The history shows a 京B66666 sheet from ten days ago and a 京A12345 sheet from two days
        // ago.
        screen("车检单历史", tenDaysAgo.toString(), "京B66666", LocalDate.now().minusDays(2).toString(), "京A12345");
        // Setting the start and end to the same day keeps only that day's sheet.
        phone.tap("iv_nav_right").tap("startdate_ll");
        pick(tenDaysAgo);
        phone.tap("enddate_ll");
        pick(tenDaysAgo);
        phone.tap("确定");
        assertFalse(screen("京B66666").contains("京A12345"));
        phone.item("catpaizhao_lv", 1).tap("车主信息");
        screen("京B66666", "刘洋");
        phone.tap("车主信息").tap("油液");
        screen("玻璃水", "异常", "液位偏低");
        phone.tap("油液").tap("66公里汽车服务(朝阳店)");
        screen("李师傅", "13800000002");
        // Pulling the list down reloads it, and both sheets show again.
        phone.back().swipe("catpaizhao_lv", 300);
        screen("京B66666", "京A12345");
    }

    @Test
    public void aRangeWithoutSheetsSaysSoAndClearedDatesListAll() {
        openHistory();
        phone.tap("iv_nav_right").tap("startdate_ll");
        pick(LocalDate.of(2020, 1, 1));
        phone.tap("enddate_ll");
        pick(LocalDate.of(2020, 1, 31));
        phone.tap("确定");
        // An empty range is reported as start至end无数据, with ISO dates.
        screen("2020-01-01至2020-01-31无数据");
        // Clearing the dates lists every sheet again.
        phone.tap("iv_nav_right").tap("清除").tap("确定");
        screen("京B66666", "京A12345");
    }

    @Test
    public void theEntryPhotoNeedsStorageAndLeavingTheSheetAsksFirst() {
        openSheet();
        // Refusing storage blocks the entry photo.
        phone.item("overhaul_lv", 1).tap("iv_add_photo").answer(false);
        screen("缺少必要权限");
        // Leaving the sheet by nav-left asks first: cancel stays on the sheet, and confirm goes
        // back to the car.
        phone.back().back().tap("iv_nav_left").tap("cancel_tv");
        screen("车检单");
        phone.tap("iv_nav_left").tap("confirm_tv");
        screen("CatPaiInfoActivity");
    }
}
