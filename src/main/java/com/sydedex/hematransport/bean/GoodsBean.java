/*
 * Holds one posted cargo listing: route names and ids, category, price, contact and publish time,
 * with read-only getters. Being Serializable, an instance can be passed as an Intent or Bundle
 * extra.
 */
package com.sydedex.hematransport.bean;

import java.io.Serializable;

/**
 * 货源信息（/get/supplies、/user/supplies 返回）
 */
public class GoodsBean implements Serializable {

    private String id;      //货源id
    private String uid;     //发布人id
    private String phone;   //联系电话
    private String dep;     //始发地
    private String des;     //目的地
    private int depid;      //始发地id
    private int desid;      //目的地id
    private String cat;     //品类名称
    /**
     * Kept as a String because it may carry text instead of a number, so callers must not parse it
     * blindly.
     */
    private String price;   //价格（元/吨）或“价格电议”
    private String time;    //发布时间

    /**
     * Leaves depid and desid at 0 and every String null until the fields are filled.
     */
    public GoodsBean() {
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getDep() {
        return dep;
    }

    public String getDes() {
        return des;
    }

    public int getDepid() {
        return depid;
    }

    public int getDesid() {
        return desid;
    }

    public String getCat() {
        return cat;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
