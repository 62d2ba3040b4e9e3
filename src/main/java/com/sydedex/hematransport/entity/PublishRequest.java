package com.sydedex.hematransport.entity;

/**
 * 功能：发布车源，货源请求参数类
 */

public class PublishRequest {
    public String deviceid; //手机设备串号，app本地添加
    public String depid;    //始发地id
    public String desid;    //目的地id
    /**
     * Every field is a String, including ids and price, so callers convert numbers first.
     */
    public String catid;    //1为发布货源，2为发布车源
    public String potid;    //罐类型
    public String price;    //运费
    public String id;   //车源或货源id
}
