/*
 * Registration reply, where info holds the new user's details.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.UserMsg;

/**
 * 功能：注册返回内容
 */

public class RegisterResponse extends BaseResponse{
    public UserMsg info;
}
