package com.sydedex.hematransport.entity;

/**
 * 功能：车辆信息，货源信息删除请求参数类
 */

public class DeleteRequest {
    public String deviceid; //手机设备串号，app本地添加
    public int id;   //信息id
    /**
     * This class sets no value itself, so the caller must choose 1 or 2.
     */
    public int type; //类别，1，货源，2，车辆
}
