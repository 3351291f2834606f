/*
 * Checks the bills tab and the turnover statement by driving the app through the inherited phone,
 * screen and login helpers and checking the texts each screen shows. Some bills are made outside
 * the app's UI. They are created by posting JSON to the back end's App endpoints with the app's
 * session token, and GetSheetInfo reads them back, so login must come before newBill or post. rows
 * and turnover pull a row count or an amount out of a screen dump by regular expression. pixels
 * counts exact-colour pixels in a drawn view to see whether the chart changed.
 */
package com.fendenex.liuliucheguan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fendenex.liuliucheguan.Main.CGUserHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bills tab (list, detail, change) and the statement tab. */
public class BillsStatementTest extends AppTest {

    @Test
    public void listsBillsReloadsOnPullAndOpensADetail() throws Exception {
        login("admin");
        phone.tap("取消").tap("单据");
        // Counts the rows before the new bill exists, so the pull-to-refresh check below can
        // expect exactly one more.
        int rows = rows(screen("单号 XS", "车牌号:京A12345", "王伟 13911110001", "金额:￥"));
        // Created through the back end rather than the UI, so the open list does not yet contain
        // it. Item i2 costs ￥30.00 and goods g14 costs ￥20.00, so one i2 plus two g14 gives 30 + 2
        // × 20 = ￥70.00.
        newBill("{\"carid\":\"c4\",\"currentkm\":\"77000\",\"items\":[{\"id\":\"i2\",\"count\":\"1\"}],\"goods\":[{\"id\":\"g14\",\"count\":\"2\"}]}");
        phone.swipe("receipt_lv", 300);
        assertEquals(rows + 1, rows(screen("[title_catpainumber_tv] \"车牌号:京A54321\"", "赵磊 13911110004", "金额:￥70.00")));
        phone.item("receipt_lv", 0);
        screen("BillInfoActivity", "合计: ￥70.00", "车主信息", "项目信息", "商品信息");
        phone.tap("商品信息");
        screen("玻璃水", "￥20.00", "数量2");
        // A second tap on the same group header collapses it, so its goods text must leave the
        // screen.
        phone.tap("商品信息");
        assertFalse(phone.screen().contains("玻璃水"));
        phone.tap("车主信息");
        screen("赵磊", "京A54321", "别克 英朗", "77000");
    }

    @Test
    public void changesABill() throws Exception {
        login("admin");
        String id = newBill("{\"carid\":\"c4\",\"currentkm\":\"80000\",\"items\":[{\"id\":\"i2\",\"count\":\"1\"}],\"goods\":[{\"id\":\"g14\",\"count\":\"1\"}]}");
        phone.tap("取消").tap("单据").item("receipt_lv", 0);
        phone.tap("change_tv");
        // One i2 and one g14 give 30 + 20 = ￥50.00.
        screen("ChangeBillingActivity", "京A54321", "80000公里", "普通洗车", "玻璃水", "合计:￥50.00");
        // Adding row 3 of the project list, 四轮定位, raises the total by 150, from 50 to 200.
        phone.tap("请选择项目").item("project_lv", 3).tap("confirm_selectedproject_tv");
        screen("四轮定位", "合计:￥200.00");
        phone.tap("请选择商品").item("goods_lv", 0).tap("confirm_selectedgoods_tv");
        screen("美孚1号全合成机油 5W-30", "合计:￥598.00");
        // A count of 2 on the first row, 普通洗车 at ￥30.00, adds one more 30: 598 + 30 = 628.
        phone.type("addnumber_et", "2");
        screen("合计:￥628.00");
        // Removing that row takes both counts away: 628 − 60 = 568.
        phone.tap("delete_item_iv");
        assertFalse(screen("合计:￥568.00").contains("普通洗车"));
        phone.tap("newmileage_rl").type("nichname", "81000").tap("保存");
        screen("81000公里");
        phone.tap("savebilling_tv");
        screen("CGMainActivity", "toast 保存成功", "金额:￥568.00");
        phone.item("receipt_lv", 0).tap("车主信息").tap("项目信息").tap("商品信息");
        assertFalse(screen("合计: ￥568.00", "81000", "四轮定位", "玻璃水", "美孚1号全合成机油 5W-30").contains("普通洗车"));
        // Reads the bill back from the back end, so the saved total is checked and not only the
        // one the list shows.
        JsonObject stored = post("GetSheetInfo", "{\"Id\":\"" + id + "\"}").getAsJsonObject("data");
        assertEquals(568, stored.get("totalmoney").getAsDouble(), 0.001);
    }

    @Test
    public void keepsABillThroughAFailedReloadAndARefusedSave() throws Exception {
        login("admin");
        newBill("{\"carid\":\"c4\",\"currentkm\":\"\",\"items\":[{\"id\":\"i2\",\"count\":\"1\"}]}");
        phone.tap("取消").tap("单据").item("receipt_lv", 0).tap("change_tv");
        // Makes the next GetSheetInfo call fail; the second tap on change_tv triggers it, and the
        // app must then stay on BillInfoActivity.
        failNext("GetSheetInfo", "error");
        phone.back().tap("确定").tap("change_tv");
        screen("BillInfoActivity");
        // A lone "." is no number, so the count is left as it was and the total stays at ￥30.00.
        phone.back().item("receipt_lv", 0).tap("change_tv").type("addnumber_et", ".");
        screen("合计:￥30.00");
        // Typing 0 after it gives a zero count, which saving must refuse with a message naming the
        // item.
        phone.type("addnumber_et", "0").tap("savebilling_tv");
        screen("ChangeBillingActivity", "普通洗车的数量不正确");
    }

    @Test
    public void showsTheTurnoverStatement() throws Exception {
        login("admin");
        phone.tap("取消").tap("报表");
        // The day view is the default; its turnover is kept as text to compare with the custom
        // range below.
        String today = turnover(screen("营业额报表", "[tv_time] \"00:00 至 23:59\""));
        LocalDate day = LocalDate.now();
        LocalDate monday = day.with(DayOfWeek.MONDAY);
        // A horizontal swipe on the amount moves to the week view, which runs from Monday to the
        // Sunday six days later.
        phone.swipe("turnover_tv", -250, 0);
        screen("[tv_time] \"" + monday + " 至 " + monday.plusDays(6) + "\"");
        phone.tap("tv_month");
        screen("[tv_time] \"" + day.withDayOfMonth(1) + " 至 " + day.withDayOfMonth(day.lengthOfMonth()) + "\"");
        phone.tap("tv_year").swipe("scroll_view", -300);
        screen("工时费", "材料费", "客单价");
        phone.tap("iv_nav_right");
        screen("起始日期", "结束日期");
        // Confirming the custom range without picking dates gives today to today, so its turnover
        // must equal the day view's.
        phone.tap("confirm_tv");
        assertEquals(today, turnover(screen("[tv_time] \"" + day + " 至 " + day + "\"")));
        View chart = phone.find("chat_view");
        // Both colours are counted exactly. Touching the chart at (93, 150) must remove every
        // pixel of the first colour and draw some of the second.
        assertTrue(pixels(chart, 0xFF1E88E5) > 0 && pixels(chart, 0xFF333333) == 0);
        phone.touch("chat_view", 93, 150);
        assertTrue(pixels(chart, 0xFF1E88E5) == 0 && pixels(chart, 0xFF333333) > 0);
    }

    @Test
    public void countsNewBillsInTheStatement() throws Exception {
        login("admin");
        phone.tap("取消").tap("报表");
        double today = Double.parseDouble(turnover(screen("营业额报表")));
        newBill("{\"carid\":\"c4\",\"currentkm\":\"\",\"items\":[{\"id\":\"i2\",\"count\":\"1\"}]}");
        // Leaving and reopening the statement tab reloads it; the new bill's single i2 adds
        // ￥30.00.
        phone.tap("接车").tap("报表");
        assertEquals(today + 30, Double.parseDouble(turnover(screen("营业额报表"))), 0.001);
    }

    @Test
    public void showsAndEmptiesABillWithoutGoods() throws Exception {
        login("admin");
        newBill("{\"carid\":\"c4\",\"currentkm\":\"\",\"items\":[{\"id\":\"i3\",\"count\":\"1\"}]}");
        phone.tap("取消").tap("单据").item("receipt_lv", 0).tap("项目信息").tap("商品信息");
        // In the screen dump the goods group header is followed directly by the total row, so the
        // bill lists no goods.
        assertTrue(screen("精洗").contains("[tv_group_text] \"商品信息\"\n  [billinfotatalmoney_tv]"));
        phone.tap("change_tv").tap("delete_item_iv");
        screen("合计:￥0.00");
        phone.tap("savebilling_tv");
        screen("toast 保存成功", "金额:￥0.00");
    }

    private static int rows(String screen) {
        // Takes the first "(list, N rows)" in the dump, so "(list, 16 rows)" gives 16, and fails
        // the test if there is none.
        Matcher m = Pattern.compile("\\(list, (\\d+) rows\\)").matcher(screen);
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    private static String turnover(String screen) {
        // Captures the digits and dots after ￥ in turnover_tv, and uses the whole dump as the
        // failure message.
        Matcher m = Pattern.compile("\\[turnover_tv] \"￥([\\d.]+)\"").matcher(screen);
        assertTrue(screen, m.find());
        return m.group(1);
    }

    private static int pixels(View v, int color) {
        // Draws the view at its current laid-out size, and createBitmap rejects a zero width or
        // height, so the chart must already be measured. Only exact ARGB matches count, so blended
        // edge pixels are left out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /** A bill made on another device of the shop. */
    private String newBill(String body) throws Exception {
        // The response's data field is the new bill's id, which GetSheetInfo takes as Id.
        return post("CreateSheet", body).get("data").getAsString();
    }

    private JsonObject post(String name, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop66.example/App/" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The token comes from the app's logged-in session, so login must run before any post.
        c.setRequestProperty("X-Token", CGUserHelper.getInstance().getToken());
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, which fails the test; a successful body
        // must be a JSON object.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
