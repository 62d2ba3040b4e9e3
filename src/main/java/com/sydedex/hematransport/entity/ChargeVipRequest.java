package com.sydedex.hematransport.entity;

/**
 * 功能：会员充值请求参数类
 */

public class ChargeVipRequest {
    public String deviceid; //手机设备串号，app本地添加
    public String proid;    //充值项目id
    /**
     * amount is a String, so the caller formats the fee before sending.
     */
    public String amount; //项目费用
}
