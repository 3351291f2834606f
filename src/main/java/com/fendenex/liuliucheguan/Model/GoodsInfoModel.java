/*
 * Holds SearchGoods results as a list of Goods, each with id, name, code, stock, unit price and a
 * picked amount and flag. Goods is Serializable so it can be stored or passed whole. The list is
 * null when the data has none.
 */
package com.fendenex.liuliucheguan.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品搜索结果（SearchGoods 的 data）
 */
public class GoodsInfoModel {
    private List<Goods> list;

    public List<Goods> getList() {
        return list;
    }

    public void setList(List<Goods> list) {
        this.list = list;
    }

    public static class Goods implements Serializable {
        private String id;
        private String name;
        private String code;
        private String inventory;
        /**
         * A double, so a missing price reads as 0.0; stock and amount are Strings by contrast.
         */
        private double unitprice;
        /**
         * A String, so a picked amount must be parsed before use in sums.
         */
        private String amount;
        /**
         * Defaults to false; the setter is setIsCheck while the getter is isCheck().
         */
        private boolean isCheck;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getInventory() {
            return inventory;
        }

        public void setInventory(String inventory) {
            this.inventory = inventory;
        }

        public double getUnitprice() {
            return unitprice;
        }

        public void setUnitprice(double unitprice) {
            this.unitprice = unitprice;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
