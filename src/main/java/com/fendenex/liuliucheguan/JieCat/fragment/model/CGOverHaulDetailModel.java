/*
 * Holds GetInspectionSheet's data: the car and owner, the inspected parts with their checks, the
 * user on the sheet and the shop name. Items nest as part then sub-checks, each check holding its
 * state, note and picture as Strings. Any section missing from the data stays null, so callers
 * check before use.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.model;

import com.fendenex.liuliucheguan.Receipt.fragment.model.CGReceiptInfoModel;

import java.util.List;

/**
 * 车检单详情（GetInspectionSheet）
 */
public class CGOverHaulDetailModel {

    /**
     * Null when the sheet has no car data.
     */
    private CarInfo carinfo;
    private List<Item> items;
    private User user;
    /**
     * Kept as sent; null when absent.
     */
    private String shopname;

    public CarInfo getCarinfo() {
        return carinfo;
    }

    public void setCarinfo(CarInfo carinfo) {
        this.carinfo = carinfo;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    /**
     * Adds no fields; it is the receipt model's PersonInfo under this model's name.
     */
    public static class CarInfo extends CGReceiptInfoModel.PersonInfo {
    }

    /**
     * One inspected part: its name and its list of sub-checks, which is null when none are given.
     */
    public static class Item {
        private String name;
        private List<Sub> sub;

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

        /**
         * One check on a part; state, desc and image are all Strings kept exactly as sent, so any
         * mapping to labels or pictures happens in the code that shows them.
         */
        public static class Sub {
            private String name;
            private String state;
            private String desc;
            private String image;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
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
    }

    /**
     * The user shown on the sheet: a name and a telephone number.
     */
    public static class User {
        private String name;
        private String telephone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }
}
