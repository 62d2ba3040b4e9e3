package com.sydedex.hematransport.bean;

/**
 * 货物品类（/widget/category 返回，并存入数据表 MediumBean）。
 * 字段名即 JSON 键和数据表列名：每个字段只有一个修饰符、都有 public get 方法，不要加静态字段。
 */
public class MediumBean {

    private int id;         //品类id
    private String name;    //名称
    private String szm;     //拼音首字母（大写 A-Z）
    private int isSelect;   //是否选中 1=选中

    public MediumBean() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSzm() {
        return szm;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
