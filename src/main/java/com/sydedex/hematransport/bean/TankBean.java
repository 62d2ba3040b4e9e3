package com.sydedex.hematransport.bean;

/**
 * 罐体类型（/widget/pottype 返回，并存入数据表 TankBean）。
 * 字段名即 JSON 键和数据表列名：每个字段只有一个修饰符、都有 public get 方法，不要加静态字段。
 */
public class TankBean {

    private int id;         //罐体类型id
    private String name;    //名称

    public TankBean() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
