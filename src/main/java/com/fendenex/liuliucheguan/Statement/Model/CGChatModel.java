/*
 * Bar-chart data: labels in xAxis, values in yAxis at the same index, and a yMax.
 */
package com.fendenex.liuliucheguan.Statement.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图数据
 */
public class CGChatModel {

    /**
     * Both lists start empty and have no setters, so callers fill them through the getters;
     * nothing checks that their lengths match.
     */
    private List<String> xAxis = new ArrayList<>();
    private List<Float> yAxis = new ArrayList<>();
    private float yMax;

    public List<String> getxAxis() {
        return xAxis;
    }

    public List<Float> getyAxis() {
        return yAxis;
    }

    public float getyMax() {
        return yMax;
    }

    public void setyMax(float yMax) {
        this.yMax = yMax;
    }
}
