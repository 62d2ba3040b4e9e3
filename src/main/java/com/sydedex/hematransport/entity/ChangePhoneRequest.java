package com.sydedex.hematransport.entity;

/**
 * 功能：换绑手机号请求参数类
 */

public class ChangePhoneRequest {
    public String deviceid; //手机设备串号，app本地添加
    /**
     * tplid is a String here, while SmsSendRequest holds it as an int.
     */
    public String tplid;    //短信验证模板id
    public String vcode;    //短信验证码
    public String mobile;   //手机号
}
