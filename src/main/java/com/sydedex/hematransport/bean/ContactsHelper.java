/*
 * Keeps one shared map from initial letter to regions, loaded from the region table via
 * DB_AreaBean.selectAll.
 */
package com.sydedex.hematransport.bean;

import com.sydedex.hematransport.MyApplication;
import com.sydedex.hematransport.database.DB_AreaBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地区索引：按拼音首字母分组的地区，供城市列表使用。地区数据表更新后由 MainActivity 调用 initData 载入。
 */
public class ContactsHelper {

    private static ContactsHelper instance;
    private HashMap<String, ArrayList<AreaBean>> areaMap = new HashMap<String, ArrayList<AreaBean>>();

    /**
     * Creates the single instance lazily on the first call; every later call returns the same
     * object.
     */
    public static ContactsHelper getInstance() {
        if (instance == null) {
            instance = new ContactsHelper();
        }
        return instance;
    }

    /**
     * 从数据表载入地区，按首字母分组
     */
    public void initData() {
        // Replaces the whole map reference, so a map fetched earlier through getAreaMap keeps its
        // old contents.
        areaMap = DB_AreaBean.selectAll(MyApplication.getApplication());
    }

    /**
     * 首字母 -> 该字母下的地区（按名称排序）
     */
    public HashMap<String, ArrayList<AreaBean>> getAreaMap() {
        // Returns an empty map until initData has run.
        return areaMap;
    }
}
