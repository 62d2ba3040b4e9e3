/*
 * Carries the signed-in user's profile: id, phone, membership state, level, unread count, referrer
 * and login token. uid and token have only getters, so they keep whatever value was loaded, while
 * the other fields have setters and can be updated in place. MineFragment reads getMobile and
 * getLevel_text from the instance held by MyApplication.
 */
package com.sydedex.hematransport.bean;

/**
 * 用户信息（登录、注册、/user/info 返回，并存入数据表 UserMsg）。
 * 字段名即 JSON 键和数据表列名：每个字段只有一个修饰符、都有 public get 方法，不要加静态字段。
 */
public class UserMsg {

    private int uid;            //用户id
    private String mobile;      //手机号（登录名）
    /**
     * Stored as an int flag rather than a boolean, matching the JSON and column type.
     */
    private int is_vip;         //是否会员 1=是
    private String expiry_date; //会员到期日期 yyyy-MM-dd
    private int level;          //等级
    private String level_text;  //等级名称
    /**
     * A plain count, not a list; it changes only through setNew_message.
     */
    private int new_message;    //未读消息数
    private String referrer;    //邀请人
    /**
     * No setter exists, so a new token arrives only with a freshly loaded object.
     */
    private String token;       //登录凭证

    /**
     * Fields stay at 0 or null until filled.
     */
    public UserMsg() {
    }

    public int getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_text() {
        return level_text;
    }

    public void setLevel_text(String level_text) {
        this.level_text = level_text;
    }

    public int getNew_message() {
        return new_message;
    }

    public void setNew_message(int new_message) {
        this.new_message = new_message;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getToken() {
        return token;
    }
}
