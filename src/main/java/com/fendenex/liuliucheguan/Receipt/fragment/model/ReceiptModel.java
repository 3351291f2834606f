/*
 * One row of a receipt list as flat Strings, with id identifying the receipt and the other fields
 * for display. Every field is text, sheetdate and totalmoney included, so sorting or summing needs
 * parsing first.
 */
package com.fendenex.liuliucheguan.Receipt.fragment.model;

import java.io.Serializable;

/**
 * 单据列表的一项（GetSheets 的 data）
 */
public class ReceiptModel implements Serializable {
    /**
     * Null until setId is called; nothing here checks that it is present or unique.
     */
    private String id;
    private String code;
    private String sheetdate;
    private String platenumber;
    private String personname;
    private String telephone;
    /**
     * Only the text form of the amount is kept, so it must be shown as given or parsed.
     */
    private String totalmoney;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSheetdate() {
        return sheetdate;
    }

    public void setSheetdate(String sheetdate) {
        this.sheetdate = sheetdate;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public void setPlatenumber(String platenumber) {
        this.platenumber = platenumber;
    }

    public String getPersonname() {
        return personname;
    }

    public void setPersonname(String personname) {
        this.personname = personname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }
}
