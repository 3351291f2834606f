/*
 * Holds the title of one group header in an expandable list.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.model;

/**
 * One group header of an expandable list.
 */
public class GroupItem {
    private String groupName;

    /**
     * Leaves groupName null until setGroupName is called.
     */
    public GroupItem() {
    }

    public GroupItem(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
