/*
 * Holds a list of Project beans whose getters return exactly what the setters stored, with Java's
 * defaults until then: null strings, a 0 price and an unchecked flag. Only Project is
 * Serializable, so single projects can be passed on their own but the wrapper cannot.
 */
package com.fendenex.liuliucheguan.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 项目搜索结果（SearchItem 的 data）
 */
public class ProjectInfoModel {
    /**
     * Kept by reference, not copied, and null until setList is called.
     */
    private List<Project> list;

    public List<Project> getList() {
        return list;
    }

    public void setList(List<Project> list) {
        this.list = list;
    }

    public static class Project implements Serializable {
        private String id;
        private String name;
        private String code;
        private double unitprice;
        /**
         * workhours is text while unitprice is a double, so anything combining the two must parse
         * workhours first.
         */
        private String workhours;
        /**
         * Starts false for every new project and changes only through setIsCheck.
         */
        private boolean isCheck;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public double getUnitprice() {
            return unitprice;
        }

        public void setUnitprice(double unitprice) {
            this.unitprice = unitprice;
        }

        public String getWorkhours() {
            return workhours;
        }

        public void setWorkhours(String workhours) {
            this.workhours = workhours;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }
    }
}
