/*
 * Holds a login response, read through getD(). It offers the user record, an InviteMoney with
 * three int amounts, and a Fee with five int pre-fee totals for today, yesterday, this month, last
 * month and all time. It also holds an int redpacket. Every amount is an int, so these fields
 * cannot hold fractional values. No nested object is created by default, so readers check d and
 * each nested object for null.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class LoginData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {


        /**
         * Spelled userinfo, whereas the field in LoginTbData is userInfo. A mapper that matches
         * keys by field name treats these as two different keys.
         */
        UserInfo userinfo;
        InviteMoney invite_money;
        Fee fee;

        /**
         * Like every int in this file, this defaults to 0 when unset.
         */
        int redpacket;

        public int getRedpacket() {
            return redpacket;
        }

        public void setRedpacket(int redpacket) {
            this.redpacket = redpacket;
        }

        public Fee getFee() {
            return fee;
        }

        public void setFee(Fee fee) {
            this.fee = fee;
        }

        public InviteMoney getInvite_money() {
            return invite_money;
        }

        public void setInvite_money(InviteMoney invite_money) {
            this.invite_money = invite_money;
        }

        public UserInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserInfo userinfo) {
            this.userinfo = userinfo;
        }

    }

    /**
     * Three int amounts kept side by side. The class derives no total from them.
     */
    public static class InviteMoney {

        int prepare_fee;
        int coming_fee;
        int withdraw_fee;

        public int getPrepare_fee() {
            return prepare_fee;
        }

        public void setPrepare_fee(int prepare_fee) {
            this.prepare_fee = prepare_fee;
        }

        public int getComing_fee() {
            return coming_fee;
        }

        public void setComing_fee(int coming_fee) {
            this.coming_fee = coming_fee;
        }

        public int getWithdraw_fee() {
            return withdraw_fee;
        }

        public void setWithdraw_fee(int withdraw_fee) {
            this.withdraw_fee = withdraw_fee;
        }

    }

    /**
     * Five int totals, one per period, each set on its own. all_pre_fee is stored as given, not
     * computed from the other four.
     */
    public static class Fee {

        int today_pre_fee;
        int yesterday_pre_fee;
        int current_month_pre_fee;
        int last_month_pre_fee;
        int all_pre_fee;

        public int getToday_pre_fee() {
            return today_pre_fee;
        }

        public void setToday_pre_fee(int today_pre_fee) {
            this.today_pre_fee = today_pre_fee;
        }

        public int getYesterday_pre_fee() {
            return yesterday_pre_fee;
        }

        public void setYesterday_pre_fee(int yesterday_pre_fee) {
            this.yesterday_pre_fee = yesterday_pre_fee;
        }

        public int getCurrent_month_pre_fee() {
            return current_month_pre_fee;
        }

        public void setCurrent_month_pre_fee(int current_month_pre_fee) {
            this.current_month_pre_fee = current_month_pre_fee;
        }

        public int getLast_month_pre_fee() {
            return last_month_pre_fee;
        }

        public void setLast_month_pre_fee(int last_month_pre_fee) {
            this.last_month_pre_fee = last_month_pre_fee;
        }

        public int getAll_pre_fee() {
            return all_pre_fee;
        }

        public void setAll_pre_fee(int all_pre_fee) {
            this.all_pre_fee = all_pre_fee;
        }
    }
}
