/*
 * Holds the data of one good from GetGoods: name, code, spec, brand, unit, plate number, car
 * model, stock and cost and sale prices. All ten fields are Strings, so numbers such as inventory,
 * costprice and saleprice are shown as sent and must be parsed before any arithmetic. A field
 * absent from the data stays null.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.model;

/**
 * 商品详情（GetGoods 的 data）
 */
public class GoodsDetailModel {
    private String name;
    private String code;
    private String spec;
    private String brand;
    private String unit;
    /**
     * Stored like every other field; nothing here links it to a car record.
     */
    private String platenumber;
    private String carmodel;
    /**
     * A String, unlike the double unitprice in GoodsInfoModel.Goods.
     */
    private String inventory;
    private String costprice;
    private String saleprice;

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

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }
}
