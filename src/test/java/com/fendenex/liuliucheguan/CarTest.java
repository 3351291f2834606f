/*
 * Exercises the car tab through the inherited phone and screen helpers. It covers plate search by
 * button and by keyboard, the search history list, plate scanning with its permission requests,
 * and the car info screen's expandable groups. start logs in as admin and dismisses the update
 * prompt only when the login result mentions 升级, and every test calls it first. reopenCarTab
 * leaves for the Me tab and comes back, so the history section is rebuilt before it is checked.
 */
package com.fendenex.liuliucheguan;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fendenex.liuliucheguan.JieCat.fragment.model.ChildItem;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Car tab: plate search and its history, plate scan, car info and a past bill. */
public class CarTest extends AppTest {

    private void start() {
        if (login("admin").contains("升级")) {
            phone.tap("取消");
        }
    }

    private void search(String plate) {
        phone.type("catpainumber_et", plate).tap("搜索");
    }

    private void reopenCarTab() {
        phone.tap("我的").tap("接车");
    }

    @Test
    public void searchesAPlateAndKeepsTheCarsOpened() {
        start();
        search("京A");
        screen("京A12345", "王伟", "京A54321", "赵磊");
        phone.item("searchrecord_lv", 0);
        screen("CatPaiInfoActivity", "京A12345");
        phone.back().item("searchrecord_lv", 1);
        screen("CatPaiInfoActivity", "京A54321");
        phone.back();
        reopenCarTab();
        String s = screen("搜索记录", "清除搜索记录");
        // 京A12345 was opened first and 京A54321 last, so the latest car must be listed first.
        assertTrue(s, s.indexOf("京A54321") < s.indexOf("京A12345"));
        phone.tap("清除搜索记录");
        reopenCarTab();
        assertFalse(screen().contains("搜索记录"));
    }

    @Test
    public void noMatchPromptsAndTheNextLoginClearsTheHistory() {
        start();
        // ime submits from the keyboard instead of the search button.
        phone.type("catpainumber_et", "沪X").ime("catpainumber_et");
        screen("没有找到相关车辆");
        search("京B66666");
        phone.item("searchrecord_lv", 0).back();
        reopenCarTab();
        screen("搜索记录", "京B66666");
        // Logging out and back in must leave no search history.
        phone.tap("我的").tap("退出登录").tap("确定");
        start();
        assertFalse(screen().contains("搜索记录"));
    }

    @Test
    public void scansAPlate() {
        start();
        phone.tap("scan_iv");
        // The three permissions are asked one after another, each only once the previous one is
        // granted.
        screen("permission request android.permission.CAMERA");
        phone.answer(true);
        screen("permission request android.permission.READ_PHONE_STATE");
        phone.answer(true);
        screen("permission request android.permission.WRITE_EXTERNAL_STORAGE");
        phone.answer(true);
        screen("CGDistinguishActivity", "车牌识别");
        // see sets what the camera shows before 识别 is tapped.
        phone.see("京B66666").tap("识别");
        screen("CGMainActivity", "\"京B66666\"");
        phone.tap("delete_iv").tap("scan_iv");
        phone.see("京A12345").tap("识别");
        screen("CatPaiInfoActivity", "京A12345", "车主信息");
    }

    @Test
    public void oldRowsOpenTheirOwnCarAndAnEmptyGroupKeepsNoOldHandler() {
        start();
        // Permissions granted here are not asked for again on the later scans.
        phone.tap("scan_iv").answer(true).answer(true).answer(true).see("京B66666").tap("识别");
        search("京A");
        phone.tap("delete_iv").tap("scan_iv").see("京B66666").tap("识别");
        screen("CatPaiInfoActivity", "京B66666");
        phone.back().item("searchrecord_lv", 0);
        screen("CatPaiInfoActivity", "京A12345");
        phone.back().type("catpainumber_et", "沪X").ime("catpainumber_et").item("searchrecord_lv", 1);
        screen("CatPaiInfoActivity", "京A54321");
        ExpandableListView l = (ExpandableListView) phone.find("expandablelistview_lv");
        // Builds group 1's header with group 0's row as the reused view, then clicks it. Group 0
        // must stay collapsed, so the reused row must no longer act on its old group.
        l.getExpandableListAdapter().getGroupView(1, false, l.getChildAt(0), l).findViewById(R.id.group_layout).performClick();
        assertFalse(l.isGroupExpanded(0));
    }

    @Test
    public void scanStopsAtADenial() {
        start();
        phone.tap("scan_iv").answer(true).answer(false);
        // After one denial no further permission is pending and the scan screen does not open; the
        // next tap says a permission is missing.
        assertNull(phone.pendingPermission());
        screen("CGMainActivity");
        phone.tap("scan_iv");
        screen("缺少必要权限");
    }

    @Test
    public void scanReportsAnUnreadAndAnUnknownPlate() {
        start();
        phone.tap("scan_iv").answer(true).answer(true).answer(true);
        // An empty view yields no plate, so a toast appears and the scan screen stays open.
        phone.see("").tap("识别");
        screen("CGDistinguishActivity", "toast 未识别到车牌，请对准车牌重试");
        phone.back().tap("scan_iv").see("沪Z00000").tap("识别");
        screen("CGMainActivity", "\"沪Z00000\"", "没有找到相关车辆");
    }

    @Test
    public void showsCarInfoAndOpensAPastBill() {
        start();
        search("京A12345");
        phone.item("searchrecord_lv", 0).tap("车主信息");
        screen("姓名", "王伟", "13911110001", "大众 帕萨特", "上次里程");
        phone.tap("车主信息");
        assertFalse(screen().contains("姓名"));
        phone.tap("会员卡信息");
        screen("储值余额", "￥1280.50", "计次项目", "普通洗车 x 8", "机油保养 x 2");
        phone.tap("会员卡信息").tap("消费历史");
        ExpandableListAdapter a = ((ExpandableListView) phone.find("expandablelistview_lv")).getExpandableListAdapter();
        // The first bill of the last group is the one tapped, and its detail screen must show the
        // same title and info line.
        ChildItem bill = (ChildItem) a.getChild(a.getGroupCount() - 1, 0);
        phone.tap(bill.getChildTitle());
        screen("ConsumptionHistoryActivity", bill.getChildTitle(), "项目信息", "商品信息", "合计：", bill.getChildInfo());
    }
}
