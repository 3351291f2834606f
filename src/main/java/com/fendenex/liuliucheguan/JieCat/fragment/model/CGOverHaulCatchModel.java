/*
 * Holds a part's saved check results as four parallel lists, where index i of each list belongs to
 * the same sub-item. The getters return the live lists, which start empty, so callers fill them in
 * place and must add to all four together to keep their lengths matched. Every field is an
 * ArrayList of String, so the whole object is Serializable.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 某个部件已保存的检查结果，按子项顺序：描述、图片id、状态、本地图片路径
 */
public class CGOverHaulCatchModel implements Serializable {

    private List<String> desc = new ArrayList<>();
    private List<String> fileId = new ArrayList<>();
    private List<String> state = new ArrayList<>();
    private List<String> imgPath = new ArrayList<>();

    public List<String> getDesc() {
        return desc;
    }

    public List<String> getFileId() {
        return fileId;
    }

    public List<String> getState() {
        return state;
    }

    public List<String> getImgPath() {
        return imgPath;
    }
}
