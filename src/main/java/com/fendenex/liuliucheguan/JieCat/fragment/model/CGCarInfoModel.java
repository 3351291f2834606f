/*
 * Holds GetCarInfo's data in three parts: owner details, the member card with its balance and
 * counted items, and a list of past bills. It only stores and returns values; every getter can
 * return null when that part is absent, so callers check before use. PersonInfo reuses the receipt
 * model's owner fields unchanged.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.model;

import com.fendenex.liuliucheguan.Receipt.fragment.model.CGReceiptInfoModel;

import java.util.List;

/**
 * GetCarInfo's data: owner, member card and past bills. A section the server leaves out is null.
 */
public class CGCarInfoModel {
    /**
     * Null when no owner data came with the car.
     */
    private PersonInfo personinfo;
    private Cardinfo cardinfo;
    /**
     * Null or empty when the car has no past bills; each entry is one bill.
     */
    private List<History> history;

    public PersonInfo getPersoninfo() {
        return personinfo;
    }

    public void setPersoninfo(PersonInfo personinfo) {
        this.personinfo = personinfo;
    }

    public Cardinfo getCardinfo() {
        return cardinfo;
    }

    public void setCardinfo(Cardinfo cardinfo) {
        this.cardinfo = cardinfo;
    }

    public List<History> getHistory() {
        return history;
    }

    public void setHistory(List<History> history) {
        this.history = history;
    }

    /**
     * Adds no fields, so it carries exactly the owner fields of CGReceiptInfoModel.PersonInfo
     * under this model's own name.
     */
    public static class PersonInfo extends CGReceiptInfoModel.PersonInfo {
    }

    public static class Cardinfo {
        /**
         * A double, so a missing balance reads as 0.0 and cannot be told apart from an empty card.
         */
        private double balance;
        /**
         * Null or empty when the card has no counted items left.
         */
        private List<Item> items;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        /** A counted service item left on the card. */
        public static class Item {
            private String name;
            /**
             * Kept as a String, so it shows as sent and must be parsed before any arithmetic.
             */
            private String count;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }
    }

    /** A past bill. */
    public static class History {
        private String sheetcode;
        /**
         * A double, defaulting to 0.0 when the bill carries no amount.
         */
        private double money;
        /**
         * The bill's id, kept next to its sheetcode; the two are separate values.
         */
        private String sheetid;

        public String getSheetcode() {
            return sheetcode;
        }

        public void setSheetcode(String sheetcode) {
            this.sheetcode = sheetcode;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getSheetid() {
            return sheetid;
        }

        public void setSheetid(String sheetid) {
            this.sheetid = sheetid;
        }
    }
}
