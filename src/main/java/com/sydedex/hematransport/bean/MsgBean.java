/*
 * Public-field holder for one message; only type is numeric, and the read flag is text.
 */
package com.sydedex.hematransport.bean;

public class MsgBean {

    public int type;

    public String datatime;

    public String id;

    public String content;

    public String is_read;

    public String title;

}
