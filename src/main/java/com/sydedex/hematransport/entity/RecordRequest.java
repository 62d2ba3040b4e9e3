/*
 * Request for one page of withdrawal records for this device.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：提现记录请求参数类
 */

public class RecordRequest {
    public String deviceid; //手机设备串号，app本地添加
    public int page;   //页码
}
