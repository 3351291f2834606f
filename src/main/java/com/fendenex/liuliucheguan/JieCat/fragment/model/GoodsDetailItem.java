/*
 * Holds one immutable label/value pair for a detail-page row, as shown by GoodsDetailAdapter.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.model;

/**
 * 详情页的一行：名称和值
 */
public class GoodsDetailItem {
    /**
     * Set only by the constructor; there are no setters.
     */
    private String label;
    private String value;

    public GoodsDetailItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
