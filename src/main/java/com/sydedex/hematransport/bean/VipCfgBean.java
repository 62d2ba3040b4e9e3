/*
 * Holds one membership plan offered for purchase, with all four values kept as strings and read
 * through getters.
 */
package com.sydedex.hematransport.bean;

/**
 * 会员套餐（/widget/plan 返回）
 */
public class VipCfgBean {

    private String id;      //套餐id
    private String name;    //套餐名称
    /**
     * Kept as text, so any arithmetic on it needs an explicit parse.
     */
    private String fee;     //费用（元）
    private String remark;  //说明

    public VipCfgBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFee() {
        return fee;
    }

    public String getRemark() {
        return remark;
    }
}
