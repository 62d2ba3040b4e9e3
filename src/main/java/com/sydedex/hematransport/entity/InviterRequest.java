/*
 * Request that names a referrer by phone number. The constructor fills in the device id itself, so
 * callers pass only the referrer's number.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.utils.CommonUtils;

/**
 * 功能：填写推荐人请求参数类
 */

public class InviterRequest {
    public String remobile; //推荐人手机号
    public String deviceid; //手机设备串号，app本地添加

    public InviterRequest(String remobile) {
        this.remobile = remobile;
        this.deviceid = CommonUtils.getDeviceid(); //手机设备串号，app本地添加
    }
}
