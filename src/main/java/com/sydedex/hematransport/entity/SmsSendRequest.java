/*
 * Asks the server to send an SMS code to a phone number using the given template id. Note that the
 * constructor takes the mobile number first.
 */
package com.sydedex.hematransport.entity;

/**
 * 功能：发送手机验证码
 */

public class SmsSendRequest {
    public int tplid;      //短信验证模板id
    public String mobile;    //手机号

    public SmsSendRequest(String mobile, int tplid) {
        this.tplid = tplid;
        this.mobile = mobile;
    }
}
