/*
 * Serializable user profile whose package-private fields are reached through getters and setters.
 * Two static helpers turn a profile into a JSON string with Gson and parse it back. The writer
 * changes the object it is given, and the reader reports failure by returning null instead of
 * throwing.
 */
package com.lorvinex.taogg.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Gson's default mapping and Java serialization both work on these fields directly, not on the
     * accessors. The field names are therefore the JSON keys that tojson writes and toUserinfo
     * reads, and renaming one leaves that field at its default when an older string is read.
     */
    String avatar;
    String nickname;
    String sign;
    int sex;
    /**
     * tb_uid and tb_relation_id are longs, so ids beyond the int range fit. A number too large for
     * one of the int fields makes Gson throw, and toUserinfo then returns null.
     */
    long tb_uid;
    /**
     * tojson sets this to an empty string, so a JSON copy never holds the key, while toString
     * still prints it.
     */
    String key;
    int id;
    int amount;
    int expire_at;
    int has_exchanged;
    int has_fiveStar;
    String phone;
    int regtime;
    int time;
    int coming_fee;
    int progress_end_fee;
    int uid;
    int available_money;
    String alipay_account;
    String alipay_name;
    int vip_level;
    int vip_expire;
    int commission_rate;
    long tb_relation_id;
    String invite_code;
    String wx;
    int invite_num;
    int all_pre_fee;
    int last_month_pre_fee;
    String wx_open_id;
    String wx_group_pic;
    String custom_invite_code;
    int today_pre_fee;
    int current_month_pre_fee;
    int state;
    int level;
    /**
     * When the JSON lacks a key, Gson leaves that field as the constructor left it, so ints stay 0
     * and strings stay null.
     */
    int is_bind_wx;


    /**
     * The accessors read and write fields with no checks, so a null or negative value passes
     * through unchanged. getInvite_code is the only getter that substitutes a value.
     */
    public int getIs_bind_wx() {
        return is_bind_wx;
    }

    public void setIs_bind_wx(int is_bind_wx) {
        this.is_bind_wx = is_bind_wx;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getToday_pre_fee() {
        return today_pre_fee;
    }

    public void setToday_pre_fee(int today_pre_fee) {
        this.today_pre_fee = today_pre_fee;
    }

    public int getCurrent_month_pre_fee() {
        return current_month_pre_fee;
    }

    public void setCurrent_month_pre_fee(int current_month_pre_fee) {
        this.current_month_pre_fee = current_month_pre_fee;
    }

    public String getCustom_invite_code() {
        return custom_invite_code;
    }

    public void setCustom_invite_code(String custom_invite_code) {
        this.custom_invite_code = custom_invite_code;
    }

    public String getWx_group_pic() {
        return wx_group_pic;
    }

    public void setWx_group_pic(String wx_group_pic) {
        this.wx_group_pic = wx_group_pic;
    }

    public String getWx_open_id() {
        return wx_open_id;
    }

    public void setWx_open_id(String wx_open_id) {
        this.wx_open_id = wx_open_id;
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

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    /**
     * Returns an empty string when the code is null or has length zero, so callers can use the
     * result without a null check. setInvite_code still stores null as given, and toString prints
     * the raw field.
     */
    public String getInvite_code() {
        return TextUtils.isEmpty(invite_code) ? "" : invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public long getTb_relation_id() {
        return tb_relation_id;
    }

    public void setTb_relation_id(long tb_relation_id) {
        this.tb_relation_id = tb_relation_id;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public int getVip_expire() {
        return vip_expire;
    }

    public void setVip_expire(int vip_expire) {
        this.vip_expire = vip_expire;
    }

    public int getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(int commission_rate) {
        this.commission_rate = commission_rate;
    }

    public int getAvailable_money() {
        return available_money;
    }

    public void setAvailable_money(int available_money) {
        this.available_money = available_money;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getComing_fee() {
        return coming_fee;
    }

    public void setComing_fee(int coming_fee) {
        this.coming_fee = coming_fee;
    }

    public int getProgress_end_fee() {
        return progress_end_fee;
    }

    public void setProgress_end_fee(int progress_end_fee) {
        this.progress_end_fee = progress_end_fee;
    }

    /**
     * Prints fields from id through wx only. invite_num, the four pre_fee fields, wx_open_id,
     * wx_group_pic, custom_invite_code, state, level and is_bind_wx are left out. String values
     * sit in single quotes, so a null shows as 'null' and an empty string as ''.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sign='" + sign + '\'' +
                ", sex=" + sex +
                ", tb_uid=" + tb_uid +
                ", key='" + key + '\'' +
                ", amount=" + amount +
                ", expire_at=" + expire_at +
                ", has_exchanged=" + has_exchanged +
                ", has_fiveStar=" + has_fiveStar +
                ", phone='" + phone + '\'' +
                ", regtime=" + regtime +
                ", time=" + time +
                ", coming_fee=" + coming_fee +
                ", progress_end_fee=" + progress_end_fee +
                ", uid=" + uid +
                ", available_money=" + available_money +
                ", alipay_account='" + alipay_account + '\'' +
                ", alipay_name='" + alipay_name + '\'' +
                ", vip_level=" + vip_level +
                ", vip_expire=" + vip_expire +
                ", commission_rate=" + commission_rate +
                ", tb_relation_id=" + tb_relation_id +
                ", invite_code='" + invite_code + '\'' +
                ", wx='" + wx + '\'' +
                '}';
    }

    /**
     * uid is a field of its own next to id, and nothing here keeps the two equal.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRegtime() {
        return regtime;
    }

    public void setRegtime(int regtime) {
        this.regtime = regtime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getHas_fiveStar() {
        return has_fiveStar;
    }

    public void setHas_fiveStar(int has_fiveStar) {
        this.has_fiveStar = has_fiveStar;
    }

    public int getHas_exchanged() {
        return has_exchanged;
    }

    public void setHas_exchanged(int has_exchanged) {
        this.has_exchanged = has_exchanged;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getTb_uid() {
        return tb_uid;
    }

    public void setTb_uid(long tb_uid) {
        this.tb_uid = tb_uid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(int expire_at) {
        this.expire_at = expire_at;
    }

    /**
     * Returns the key as stored; once tojson has run on this same instance it is the empty string.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }




    /**
     * A null account gives an empty string. Otherwise the result is the account's JSON with key
     * written as an empty string. Gson omits null fields by default, so a null nickname, for
     * example, is absent from the output instead of written as null.
     */
    public static String tojson(UserInfo account) {

        String accountJson = "";
        if (account == null) {
            return accountJson;
        }
        // Must come before toJson so the written copy carries an empty key. It is not restored
        // afterwards, so the caller's object loses its key too.
        account.setKey("");
        // A fresh Gson with default settings is built per call: no field renaming, and null fields
        // are skipped.
        Gson gson = new Gson();
        accountJson = gson.toJson(account);
        return accountJson;
    }

    /**
     * Returns null when the text is malformed or a value does not fit its field's type, for
     * example 1.5 or a number past the int range in an int field. The exception is printed and
     * swallowed. A round trip through tojson gives a copy whose key is empty, not the original.
     */
    public static UserInfo toUserinfo(String accountJson) {

        Gson gson = new Gson();
        UserInfo account = null;
        try {

            account = gson.fromJson(accountJson, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }
}
