package com.sydedex.hematransport.entity;

/**
 * 功能：货源信息查询请求参数
 */

public class GoodsInfoRequest {
    /**
     * GoodsInfoFragment serializes this whole object to JSON. An id of 0 (catid "0") means no
     * filter for that field.
     */
    private String deviceid; //手机设备串号，app本地添加
    private int depid;  //始发地id
    private int desid;  //目的地id
    private String catid;  //品类id，多个用逗号分隔
    private int page; //当前页码

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDepid(int depid) {
        this.depid = depid;
    }

    public void setDesid(int desid) {
        this.desid = desid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
