package com.sydedex.hematransport.entity;

/**
 * 功能：信息请求类
 */

public class MessageRequest {
    public String deviceid; //手机设备串号，app本地添加
    public int page;   //当前页码
    /**
     * Selects the message category. It is sent together with page, and neither value is checked.
     */
    public int type_id; //消息类别
}
