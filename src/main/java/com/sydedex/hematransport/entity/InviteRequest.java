/*
 * Request for one page of referral reward information for this device.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：获取推荐有奖信息请求参数类
 */

public class InviteRequest {
    public String deviceid; //手机设备串号，app本地添加
    public int page;   //页码
}
