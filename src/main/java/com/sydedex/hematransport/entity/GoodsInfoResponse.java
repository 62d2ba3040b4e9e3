/*
 * Goods-source query reply: the base code and message, plus a list of goods in info.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.GoodsBean;

import java.util.ArrayList;

/**
 * 功能：货源信息查询返回内容
 */

public class GoodsInfoResponse extends BaseResponse{
    public ArrayList<GoodsBean> info;
}
