/*
 * Holds one row of the inspection-sheet history, where isSection marks a date header or an actual
 * sheet with its id and plate number.
 */
package com.fendenex.liuliucheguan.Model;

/**
 * 车检单历史条目（SearchInspectionSheet）；isSection 0 为日期标题，1 为车检单
 */
public class CGOverHaulDanHistoryModel {

    private String id;
    private String platenumber;
    private String date;
    /**
     * An int defaulting to 0, so an entry without this field reads as a date header.
     */
    private int isSection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public void setPlatenumber(String platenumber) {
        this.platenumber = platenumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsSection() {
        return isSection;
    }

    public void setIsSection(int isSection) {
        this.isSection = isSection;
    }
}
