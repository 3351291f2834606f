/*
 * Holds one inspection part from GetInspectionItems with its list of sub-checks, plus a flag set
 * once results for the part are saved. OverHaulAdapter shows the 已检 mark from that flag. The class
 * and Sub are Serializable, so a part with its checks can be stored or passed whole.
 */
package com.fendenex.liuliucheguan.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 车检部件：名称、检查子项（GetInspectionItems）；isSelected 表示已保存过检查结果
 */
public class OverHaulModel implements Serializable {

    private String name;
    private List<Sub> sub;
    /**
     * Defaults to false, so a freshly loaded part shows as not checked.
     */
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Sub> getSub() {
        return sub;
    }

    public void setSub(List<Sub> sub) {
        this.sub = sub;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * 检查子项：type 11 未检查，12 正常，13 异常
     */
    public static class Sub implements Serializable {

        private String name;
        /**
         * An int defaulting to 0, which is none of 11, 12 or 13, so an unset sub matches no
         * status.
         */
        private int type;
        private String desc;
        /**
         * Path of a local picture taken for this check; null until one is set.
         */
        private String catchImagePath;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCatchImagePath() {
            return catchImagePath;
        }

        public void setCatchImagePath(String catchImagePath) {
            this.catchImagePath = catchImagePath;
        }
    }
}
