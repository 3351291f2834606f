/*
 * Describes one receipt as a tree of beans: the top-level code and totalmoney, a PersonInfo, and
 * two line lists, Items (with hours) and Goods (with count). Every nested class also implements
 * Serializable, so the whole object can be serialized in one piece, for example as an Intent
 * extra. Nothing here computes anything. totalmoney is stored as given and is never recomputed
 * from the lines.
 */
package com.fendenex.liuliucheguan.Receipt.fragment.model;

import java.io.Serializable;
import java.util.List;

/**
 * 单据详情（GetSheetInfo 的 data）
 */
public class CGReceiptInfoModel implements Serializable {
    private String code;
    /**
     * A double here, while ReceiptModel keeps totalmoney as a String, so the two receipt classes
     * need different handling when shown.
     */
    private double totalmoney;
    /**
     * Null until set, so callers must check it before reading the name or plate.
     */
    private PersonInfo personinfo;
    /**
     * Both lists are held by reference, not copied, and stay null until their setters run, so an
     * unfilled receipt has null lists rather than empty ones.
     */
    private List<Items> items;
    private List<Goods> goods;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(double totalmoney) {
        this.totalmoney = totalmoney;
    }

    public PersonInfo getPersoninfo() {
        return personinfo;
    }

    public void setPersoninfo(PersonInfo personinfo) {
        this.personinfo = personinfo;
    }

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    /**
     * Customer and vehicle details, all kept as Strings. That includes lastkm, so a mileage must
     * be parsed before it can be compared.
     */
    public static class PersonInfo implements Serializable {
        private String name;
        private String telephone;
        private String platenumber;
        private String carmodel;
        private String color;
        private String lastkm;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getPlatenumber() {
            return platenumber;
        }

        public void setPlatenumber(String platenumber) {
            this.platenumber = platenumber;
        }

        public String getCarmodel() {
            return carmodel;
        }

        public void setCarmodel(String carmodel) {
            this.carmodel = carmodel;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getLastkm() {
            return lastkm;
        }

        public void setLastkm(String lastkm) {
            this.lastkm = lastkm;
        }
    }

    /**
     * A line with a numeric unitprice and a textual hours value; anything that combines the two
     * must parse hours first and handle null.
     */
    public static class Items implements Serializable {
        private String id;
        private String name;
        private double unitprice;
        private String hours;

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

        public double getUnitprice() {
            return unitprice;
        }

        public void setUnitprice(double unitprice) {
            this.unitprice = unitprice;
        }

        public String getHours() {
            return hours;
        }

        public void setHours(String hours) {
            this.hours = hours;
        }
    }

    /**
     * Same shape as Items, with count in place of hours; count is a String as well.
     */
    public static class Goods implements Serializable {
        private String id;
        private String name;
        private double unitprice;
        private String count;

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

        public double getUnitprice() {
            return unitprice;
        }

        public void setUnitprice(double unitprice) {
            this.unitprice = unitprice;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
