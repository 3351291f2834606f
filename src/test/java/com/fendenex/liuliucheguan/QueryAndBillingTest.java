/*
 * Checks the goods and supplier queries with paging and search, and creating a bill with items,
 * goods, counts and mileage, through the inherited phone and screen helpers. start logs in as
 * admin and dismisses the update prompt only when the login result mentions 升级. openQuery and
 * openNewBill build on start and check the screen they land on. Some tests call failNext on a
 * named endpoint before its next use and then check what the screens keep.
 */
package com.fendenex.liuliucheguan;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** Jobs 7, 8 and 9: goods and supplier queries with paging, and a new bill. */
public class QueryAndBillingTest extends AppTest {

    private void start() {
        if (login("admin").contains("升级")) {
            phone.tap("取消");
        }
    }

    private void openQuery() {
        start();
        phone.tap("iv_nav_right");
        // The first page holds 16 rows.
        screen("QueryActivity", "商品查询", "(list, 16 rows)");
    }

    private void openNewBill() {
        start();
        phone.type("catpainumber_et", "京A12345").ime("catpainumber_et").item("searchrecord_lv", 0).tap("billing_tv");
        screen("NewBillingActivity", "京A12345", "请选择项目", "请选择商品", "合计:￥0.00");
    }

    @Test
    public void queriesGoodsPageByPage() {
        openQuery();
        // Swiping up loads the next page, for 20 rows in all; swiping down reloads the first page
        // alone.
        phone.swipe("querygoods_lv", -300);
        screen("(list, 20 rows)");
        phone.swipe("querygoods_lv", 300);
        screen("(list, 16 rows)", "美孚1号全合成机油 5W-30");
        // A keyword search from the keyboard replaces the list with its 2 matches, and row 1 opens
        // a 9-row detail.
        phone.type("query_goods_et", "机油").ime("query_goods_et");
        screen("(list, 2 rows)", "博世机油滤清器", "SP0003", "库存 50", "￥45.00");
        phone.item("querygoods_lv", 1);
        screen("GoodsDetailActivity", "商品详情", "博世机油滤清器", "(list, 9 rows)", "编码", "SP0003", "成本价");
    }

    @Test
    public void queriesSuppliersThroughTheTitlePopup() {
        openQuery();
        phone.tap("tv_nav_title").tap("供应商查询");
        screen("供应商查询", "(list, 16 rows)", "北京美孚润滑油总代理");
        phone.swipe("querysupplier_lv", -300);
        screen("(list, 20 rows)");
        phone.type("search_supplier_et", "轮胎").ime("search_supplier_et");
        screen("(list, 2 rows)", "米其林轮胎批发中心", "固特异轮胎专营店");
        phone.item("querysupplier_lv", 0);
        screen("SupplierDetailActivity", "米其林轮胎批发中心", "郑涛", "010-61230003", "总计欠款", "￥8600.00");
        // querygoods_tv in the title popup switches back to the goods query.
        phone.back().tap("tv_nav_title").tap("querygoods_tv");
        screen("商品查询", "query_goods_et", "(list, 16 rows)");
    }

    @Test
    public void noMatchShowsTheNoDataView() {
        openQuery();
        phone.type("query_goods_et", "没有这种商品").ime("query_goods_et");
        // A search with no match shows 暂无数据 instead of a list, and a later match hides it again.
        assertFalse(screen("暂无数据").contains("(list"));
        phone.type("query_goods_et", "玻璃水").ime("query_goods_et");
        assertFalse(screen("(list, 1 rows)", "玻璃水").contains("暂无数据"));
        phone.tap("tv_nav_title").tap("供应商查询").type("search_supplier_et", "没有这家").ime("search_supplier_et");
        assertFalse(screen("供应商查询", "暂无数据").contains("(list"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        openQuery();
        failNext("SearchGoods", "error");
        phone.swipe("querygoods_lv", -300).tap("确定");
        // After an error answer and then an unreadable one, a further swipe must still reach 20
        // rows, so a failed page is asked for again.
        failNext("SearchGoods", "garbage");
        phone.swipe("querygoods_lv", -300).swipe("querygoods_lv", -300);
        screen("(list, 20 rows)");
    }

    @Test
    public void createsABill() {
        openNewBill();
        phone.tap("请选择项目").type("search_project_et", "更换").ime("search_project_et");
        screen("SelectProjectActivity", "(list, 10 rows)", "更换刹车片");
        phone.item("project_lv", 0).item("project_lv", 2);
        screen("合计数量: 2");
        phone.tap("confirm_selectedproject_tv");
        // 更换刹车片 costs ￥120.00, so 更换机油 costs 200 − 120 = ￥80.00.
        screen("更换机油", "更换刹车片", "工时", "￥120.00", "合计:￥200.00");
        phone.tap("请选择商品").swipe("goods_lv", -300);
        screen("SelectGoodsActivity", "(list, 20 rows)");
        phone.item("goods_lv", 17).item("goods_lv", 2);
        screen("合计数量: 2");
        phone.tap("confirm_selectedgoods_tv");
        // 博世机油滤清器 at ￥45.00 and 盖茨正时皮带 at ￥320.00 add 365: 200 + 365 = 565.
        screen("博世机油滤清器", "盖茨正时皮带", "数量", "￥320.00", "合计:￥565.00");
        // A count of 2 on the first row, 更换机油, adds 80 more: 565 + 80 = 645.
        phone.type("addnumber_et", "2");
        screen("合计:￥645.00");
        // Deleting that row removes 2 × 80: 645 − 160 = 485.
        phone.tap("delete_item_iv");
        assertFalse(screen("合计:￥485.00").contains("更换机油"));
        // tv_nav_right saves the typed mileage.
        phone.tap("newmileage_rl").type("nichname", "36800").tap("tv_nav_right");
        screen("NewBillingActivity", "36800公里");
        phone.tap("savebilling_tv");
        screen("CGMainActivity", "单据", "保存成功", "车牌号:京A12345", "金额:￥485.00");
    }

    @Test
    public void pickersOutlastAFailedLoad() {
        openNewBill();
        failNext("SearchItem", "error");
        // After a failed item load the picker can be confirmed empty and opened again, and a
        // failed next page is retried by swiping again.
        phone.tap("请选择项目").tap("确定").tap("confirm_selectedproject_tv").tap("请选择项目");
        failNext("SearchItem", "error");
        phone.swipe("project_lv", -300).tap("确定").swipe("project_lv", -300);
        screen("SelectProjectActivity", "(list, 20 rows)");
        phone.back();
        failNext("SearchGoods", "error");
        // A failed goods load confirmed empty leaves the bill at ￥0.00.
        phone.tap("请选择商品").tap("确定").tap("confirm_selectedgoods_tv");
        screen("NewBillingActivity", "合计:￥0.00");
    }

    @Test
    public void billNeedsMileageAndAsksBeforeLeaving() {
        openNewBill();
        // With nothing picked, nav-left leaves without asking.
        phone.tap("iv_nav_left");
        screen("CatPaiInfoActivity");
        phone.tap("billing_tv").tap("savebilling_tv");
        // Saving needs a changed mileage, and the mileage screen refuses an empty one.
        screen("NewBillingActivity", "toast 最新里程必须修改");
        phone.tap("newmileage_rl").tap("tv_nav_right");
        screen("NewMileageActivity", "toast 最新里程不能为空");
        phone.back();
        screen("NewBillingActivity", "hint \"请输入最新里程\"");
        // Once an item is picked, leaving asks first: cancel stays, and confirm goes back to the
        // car.
        phone.tap("请选择项目").item("project_lv", 1).tap("confirm_selectedproject_tv").tap("iv_nav_left");
        screen("单据尚未保存，确定要离开吗？");
        phone.tap("cancel_tv").tap("iv_nav_left").tap("confirm_tv");
        screen("CatPaiInfoActivity");
    }
}
