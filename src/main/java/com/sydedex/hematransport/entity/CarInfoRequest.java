/*
 * Holds the query filters and page number for the car-source list, as private fields that Gson
 * serializes. CarInfoFragment puts 0 in depid, desid and potid to mean no filter. It counts pages
 * from 1 and moves page forward after each non-empty reply.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：车源信息查询请求参数
 */

public class CarInfoRequest {
    private String deviceid; //手机设备串号，app本地添加
    private int depid;  //始发地id
    private int desid;  //目的地id
    private int potid;  //罐类型id
    private int page; //当前页码

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public int getDepid() {
        return depid;
    }

    public void setDepid(int depid) {
        this.depid = depid;
    }

    public int getDesid() {
        return desid;
    }

    public void setDesid(int desid) {
        this.desid = desid;
    }

    public int getPotid() {
        return potid;
    }

    public void setPotid(int potid) {
        this.potid = potid;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
