/*
 * Wraps a list of Supplier beans, each a set of contact and account strings that are stored and
 * returned unchanged. Only Supplier implements Serializable, so one supplier can go into a Bundle
 * or Intent but the outer wrapper cannot. Every field is a String, so any numeric use must be
 * parsed by the caller.
 */
package com.fendenex.liuliucheguan.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 供应商搜索结果（SearchSupplier 的 data）
 */
public class SupplierInfoModel {
    /**
     * Held by reference and null until setList is called.
     */
    private List<Supplier> list;

    public List<Supplier> getList() {
        return list;
    }

    public void setList(List<Supplier> list) {
        this.list = list;
    }

    public static class Supplier implements Serializable {
        private String name;
        private String personname;
        private String mobilephone;
        private String telephone;
        private String addr;
        private String busness;
        /**
         * Text rather than a number, so wherever it is parsed, a null or non-numeric value has to
         * be handled there.
         */
        private String diffmoney;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPersonname() {
            return personname;
        }

        public void setPersonname(String personname) {
            this.personname = personname;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getBusness() {
            return busness;
        }

        public void setBusness(String busness) {
            this.busness = busness;
        }

        public String getDiffmoney() {
            return diffmoney;
        }

        public void setDiffmoney(String diffmoney) {
            this.diffmoney = diffmoney;
        }
    }
}
