/*
 * Request that marks the message with the given id as read for this device.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：改变消息状态为已读请求参数类
 */

public class ChangeMsgStateRequest {
    public String deviceid; //手机设备串号，app本地添加
    public int id;   //消息id
}
