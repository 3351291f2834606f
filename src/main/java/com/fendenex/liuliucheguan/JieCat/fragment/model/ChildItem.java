package com.fendenex.liuliucheguan.JieCat.fragment.model;

/**
 * One row of an expandable list: title and info, the id it opens (a bill id, or ""), and for an
 * inspection report the part's note and picture file id.
 */
public class ChildItem {
    private String childTitle;
    private String childInfo;
    private String id;
    private String desc;
    private String image;

    public ChildItem() {
    }

    public ChildItem(String childTitle, String childInfo, String id) {
        this.childTitle = childTitle;
        this.childInfo = childInfo;
        this.id = id;
    }

    public ChildItem(String childTitle, String childInfo, String id, String desc, String image) {
        this(childTitle, childInfo, id);
        this.desc = desc;
        this.image = image;
    }

    public String getChildTitle() {
        return childTitle;
    }

    public void setChildTitle(String childTitle) {
        this.childTitle = childTitle;
    }

    public String getChildInfo() {
        return childInfo;
    }

    public void setChildInfo(String childInfo) {
        this.childInfo = childInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
