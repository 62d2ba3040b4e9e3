/*
 * Update-check request carrying the device id and the app's current version.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：更新当前版本请求参数类
 */

public class UpgradeRequest {
    public String deviceid; //手机设备串号，app本地添加
    public String version;    //当前版本号，app本地添加
}
