/*
 * Area-list reply: the base code and message, plus the list of areas in info.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.AreaBean;

import java.util.ArrayList;

/**
 * 功能：获取地区列表返回内容类
 */

public class AreaResponse extends BaseResponse{
    public ArrayList<AreaBean> info;
}
