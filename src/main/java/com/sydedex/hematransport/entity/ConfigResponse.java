/*
 * Server config reply, where info holds the agreement link and the contact phone number.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：服务端配置返回内容类
 */

public class ConfigResponse extends BaseResponse{

    public Body info;

    public class Body{
        public String agreement_url;   //协议链接
        public String phone; //联系电话
    }
}
