/*
 * Request body holding only the device id, which is read when each instance is created.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.utils.CommonUtils;

/**
 * 功能：发送手机串号公共类
 */

public class DeviceIDRequest {
    public String deviceid = CommonUtils.getDeviceid(); //手机设备串号，app本地添加
}
