package com.sydedex.hematransport.entity;

/**
 * 功能：http返回内容基类
 */

public class BaseResponse {
    /**
     * CarInfoFragment reads a response's info only when this code is 0.
     */
    public int code;    //返回错误代码 0=成功
    public String msg;  //错误信息
}
