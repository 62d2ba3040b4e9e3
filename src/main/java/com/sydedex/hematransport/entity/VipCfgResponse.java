/*
 * Membership configuration reply: the base code and message, plus a list of membership options.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.VipCfgBean;

import java.util.ArrayList;

/**
 * 功能：会员配置返回参数类
 */

public class VipCfgResponse extends BaseResponse{
    public ArrayList<VipCfgBean> info;
}
