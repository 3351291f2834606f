/*
 * Holds three mutable strings, a name, a center text and an info text, which the constructor sets
 * together and the getters and setters read or replace one at a time.
 */
package com.fendenex.liuliucheguan.Receipt.fragment.model;

public class ReceiptChildItem {
    private String childName;
    private String childCenter;
    private String childInfo;

    /**
     * Stores the three arguments as given, with no null checks.
     */
    public ReceiptChildItem(String name, String center, String info) {
        this.childName = name;
        this.childCenter = center;
        this.childInfo = info;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildCenter() {
        return childCenter;
    }

    public void setChildCenter(String childCenter) {
        this.childCenter = childCenter;
    }

    public String getChildInfo() {
        return childInfo;
    }

    public void setChildInfo(String childInfo) {
        this.childInfo = childInfo;
    }
}
