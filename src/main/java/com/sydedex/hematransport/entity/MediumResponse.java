/*
 * Reply for the information-department screen: the base code and message, plus a list of items.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.MediumBean;

import java.util.ArrayList;

/**
 * 功能：信息部需要的数据返回内容
 */

public class MediumResponse extends BaseResponse{
    public ArrayList<MediumBean> info;
}
