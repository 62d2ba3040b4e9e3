/*
 * Request body for binding a phone number, moving from the old number to the new one.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：绑定手机号请求参数类
 */

public class BindPhoneRequest {
    public String deviceid; //手机设备串号，app本地添加
    public String newmobile;    //新手机号
    public String oldmobile;    //原手机号
}
