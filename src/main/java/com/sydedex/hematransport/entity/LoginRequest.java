/*
 * Login request body holding the phone number, password and device id. The empty constructor
 * leaves all three null, so they can be set field by field.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：登录请求参数
 */

public class LoginRequest {
    public String mobile;    //手机号
    public String password;  //密码
    public String deviceid; //手机设备串号，app本地添加

    public LoginRequest(String mobile, String password, String deviceid) {
        this.mobile = mobile;
        this.password = password;
        this.deviceid = deviceid;
    }

    public LoginRequest() {
    }
}
