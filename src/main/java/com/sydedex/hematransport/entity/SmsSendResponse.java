/*
 * SMS-code reply, where info is a plain string next to the base code and message.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：获取短信验证码返回参数类
 */

public class SmsSendResponse extends BaseResponse{
    public String info;
}
