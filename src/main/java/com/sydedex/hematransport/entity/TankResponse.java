/*
 * Tank-type reply: the base code and message, plus the list of tank types.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.TankBean;

import java.util.ArrayList;

/**
 * 功能：罐类型返回参数类
 */

public class TankResponse extends BaseResponse{
    public ArrayList<TankBean> info;
}
