/*
 * Public-field holder for the signed parameters of a payment request, with every value kept as a
 * string.
 */
package com.sydedex.hematransport.bean;

public class WxPayBean {
	
	public String sign;
	public String appid;
	public String noncestr;
	public String packages;
	public String partnerid;
	public String timestamp;
	public String extData;
	public String prepayid;
	
}
