package com.sydedex.hematransport.entity;

/**
 * 功能：重置密码请求参数类
 */

public class ResetPwdRequest {
    /**
     * All three fields start null, and the caller sets them before sending.
     */
    public String deviceid; //手机设备串号，app本地添加
    public String mobile;   //重置手机号
    public String newpass;  //新密码
}
