/*
 * Public-field holder for one friend record: uid, mobile number and two date strings, all text.
 */
package com.sydedex.hematransport.bean;

public class FriendBean {

    public String uid;

    public String mobile;

    public String ftime;

    public String reg_date;

}
