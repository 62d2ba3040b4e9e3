/*
 * Holds one posted empty-truck listing with route names, route ids, tank type, contact and time,
 * exposed through read-only getters. Implementing Serializable lets an instance travel in an
 * Intent or Bundle extra.
 */
package com.sydedex.hematransport.bean;

import java.io.Serializable;

/**
 * 车源信息（/get/emptycars、/user/emptycars 返回）
 */
public class CarBean implements Serializable {

    private String id;      //车源id
    private String uid;     //发布人id
    private String phone;   //联系电话
    private String dep;     //始发地
    private String des;     //目的地
    /**
     * Primitive ids read as 0 when the value was never filled, so 0 cannot be told apart from a
     * missing id.
     */
    private int depid;      //始发地id
    private int desid;      //目的地id
    private String type;    //罐体类型名称或“多种罐体”
    private String time;    //发布时间

    /**
     * Needed for instantiation without arguments; every field stays at its default until filled.
     */
    public CarBean() {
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

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
