/*
 * Member top-up reply, with the payment details for the purchase in info.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.WxPayBean;

/**
 * 功能：会员充值返回参数类
 */

public class ChargeVipResponse extends BaseResponse{
    public WxPayBean info;
}
