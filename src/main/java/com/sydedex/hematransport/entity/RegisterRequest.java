package com.sydedex.hematransport.entity;

/**
 * 功能：注册请求参数
 */

public class RegisterRequest {
    /**
     * There is no constructor, so all fields start null and the caller fills them before sending.
     */
    public String mobile;    //手机号
    public String password;  //密码
    public String deviceid; //手机设备串号，app本地添加
    public String vcode;    //手机接收到的验证码
    public String referrer; //推荐人手机号，非必传
}
