/*
 * Holds four string values of a billing row, all set together by the constructor and read or
 * replaced through getters and setters. Price and infonumber are kept as text, so nothing here
 * parses or checks them.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.model;

public class NewBillingModel {

    private  String   itemid;
    private String titleName;
    private String centerPrice;
    private String infonumber;

    /**
     * All four values must be given at construction, as this is the only constructor.
     */
    public NewBillingModel(String itemid ,String titleName, String centerPrice, String infonumber) {
        super();
        this.itemid = itemid;
        this.titleName = titleName;
        this.centerPrice = centerPrice;
        this.infonumber = infonumber;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getCenterPrice() {
        return centerPrice;
    }

    public void setCenterPrice(String centerPrice) {
        this.centerPrice = centerPrice;
    }

    public String getInfonumber() {
        return infonumber;
    }

    public void setInfonumber(String infonumber) {
        this.infonumber = infonumber;
    }
}
