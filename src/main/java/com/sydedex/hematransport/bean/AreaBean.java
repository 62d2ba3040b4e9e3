/*
 * Holds one region: id, name, parent id, code and initial letter, read through getters only.
 */
package com.sydedex.hematransport.bean;

/**
 * 地区（/widget/area 返回，并存入数据表 AreaBean）。
 * 字段名即 JSON 键和数据表列名：每个字段只有一个修饰符、都有 public get 方法，不要加静态字段。
 */
public class AreaBean {

    private int id;         //地区id，列表中的字母标题行为 -1
    private String name;    //名称
    private int pid;        //上级地区id
    private String code;    //地区编码
    private String szm;     //拼音首字母（大写）

    /**
     * Leaves id and pid at 0 and all strings null until the fields are filled.
     */
    public AreaBean() {
    }

    public AreaBean(int id, String name, int pid, String code, String szm) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.code = code;
        this.szm = szm;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPid() {
        return pid;
    }

    public String getCode() {
        return code;
    }

    public String getSzm() {
        return szm;
    }
}
