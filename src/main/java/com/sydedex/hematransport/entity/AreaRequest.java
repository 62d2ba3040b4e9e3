/*
 * Holds the area version and the device id that are sent to fetch the area list. Both are set in
 * the constructor.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：获取地区列表请求参数类
 */

public class AreaRequest {
    public String ver;    //地区版本号，app本地添加
    public String deviceid;    //手机设备串号，app本地添加

    public AreaRequest(String ver, String deviceid) {
        this.ver = ver;
        this.deviceid = deviceid;
    }
}
