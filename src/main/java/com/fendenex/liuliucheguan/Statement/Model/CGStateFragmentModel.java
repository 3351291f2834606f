/*
 * Describes a turnover report made of name/value Ext pairs, a Date range whose start and end are
 * text, x-axis labels, and Serial series of data strings. Every value is a String, so a chart
 * built from it must parse each data entry into a number.
 */
package com.fendenex.liuliucheguan.Statement.Model;

import java.util.List;

/**
 * 营业额报表 (GetReport)
 */
public class CGStateFragmentModel {

    private List<Ext> ext;
    /**
     * Inside this file, the nested Date hides java.util.Date, so a bare Date here always means
     * this class.
     */
    private Date date;
    private List<String> xAxis;
    private List<Serial> serials;

    public List<Ext> getExt() {
        return ext;
    }

    public void setExt(List<Ext> ext) {
        this.ext = ext;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<String> getxAxis() {
        return xAxis;
    }

    public void setxAxis(List<String> xAxis) {
        this.xAxis = xAxis;
    }

    public List<Serial> getSerials() {
        return serials;
    }

    public void setSerials(List<Serial> serials) {
        this.serials = serials;
    }

    public static class Ext {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class Date {
        private String start;
        private String end;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }

    public static class Serial {
        /**
         * The values are text; nothing here ties their count to the number of xAxis labels.
         */
        private List<String> data;

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }
}
