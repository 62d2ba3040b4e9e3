package com.sydedex.hematransport.entity;

/**
 * 功能：服务端更新服务返回内容类
 */

public class UpgradeResponse extends BaseResponse{

    public Body info;

    /**
     * Update details from the server. An int missing from the reply is left at 0.
     */
    public class Body{
        public String downlink; //下载地址
        public int new_version; //服务端最新版本号
        public String remark;   //更新描述
        public int status;  //状态 1、更新 //2、不更新 // 3、强制更新
    }
}
