/*
 * Message-list reply: the base code and message, plus one page of messages.
 */
package com.sydedex.hematransport.entity;

import com.sydedex.hematransport.bean.MsgBean;

import java.util.ArrayList;

/**
 * 功能：消息返回类
 */

public class MessageResponse extends BaseResponse{
    public ArrayList<MsgBean> info;
}
