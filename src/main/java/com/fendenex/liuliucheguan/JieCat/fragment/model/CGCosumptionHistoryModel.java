package com.fendenex.liuliucheguan.JieCat.fragment.model;

import com.fendenex.liuliucheguan.Receipt.fragment.model.CGReceiptInfoModel;

import java.util.List;

/**
 * GetSheetInfo's data for a past bill: its service items, goods and total.
 */
public class CGCosumptionHistoryModel {
    private double totalmoney;
    private List<Item> items;
    private List<Good> goods;

    public double getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(double totalmoney) {
        this.totalmoney = totalmoney;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public void setGoods(List<Good> goods) {
        this.goods = goods;
    }

    /** A service item: name, unit price and working hours. */
    public static class Item extends CGReceiptInfoModel.Items {
    }

    /** A good: name, unit price and count. */
    public static class Good extends CGReceiptInfoModel.Goods {
    }
}
