package com.sydedex.hematransport.entity;

/**
 * 功能：修改密码请求参数
 */

public class ChangePwdRequest {
    /**
     * There is no constructor, so all three fields stay null until the caller sets them.
     */
    public String deviceid; //手机设备串号，app本地添加
    public String newpass;   //新密码
    public String oldpass;   //老密码
}
