/*
 * Login reply, where info holds the signed-in user's details.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.UserMsg;

/**
 * 功能：登录返回内容
 */

public class LoginResponse extends BaseResponse{
    public UserMsg info;
}
