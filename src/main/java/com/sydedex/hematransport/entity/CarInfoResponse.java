/*
 * Car-source query reply: the base code and message, plus one page of cars in info.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.CarBean;

import java.util.ArrayList;

/**
 * 功能：车源信息查询返回内容
 */

public class CarInfoResponse extends BaseResponse{
    public ArrayList<CarBean> info;
}
