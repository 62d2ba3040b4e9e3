/*
 * Lets one event type serve several pickers; receivers must check code first to know how to read
 * id and name.
 */
package com.sydedex.hematransport.event;

/**
 * 功能：发送选中的id和名称（地区：code 11-14；品类：code 15，id 为选中个数，name 为逗号分隔的品类id）
 */

public class IdNameEvent {
    public int code;
    public int id;
    public String name;

    public IdNameEvent(int code, int id, String name) {
        this.code = code;
        this.id = id;
        this.name = name;
    }
}
