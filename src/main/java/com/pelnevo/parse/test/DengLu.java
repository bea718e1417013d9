/*
 * Plain holder for values from a login reply: dial prefixes, service number, site address, payment
 * and key strings, status code, account, number, host and update details. Every field starts as
 * "", so a getter returns "" rather than null unless a setter was given null.
 */
package com.pelnevo.parse.test;

public class DengLu {
	// 打电话前缀
	
	private String showPrefix = "";
	private String hidePrefix = "";
	//客服号码
	private String serviceTel = "";
	
	private String GuanWang = "";
	
	//支付宝合作者身份ID
	private String alipaypartner = "";
	//支付宝卖家支付宝帐号
	private String alipayseller = "";
	//支付宝商户私钥
	private String alipayrsaprivate = "";
	//支付宝商户公钥
	private String alipayrsapublic = "";
	
	//微信私钥
	private String weixinkey = "";
	
	private String code = "";
	private String account = "";
	private String number = "";
	private String host = "";

	private String updateUrl = "";
	private String updateType = "";
	private String msg = "";

	public void setShowPrefix(String showPrefix) {
		this.showPrefix = showPrefix;
	}

	public String getShowPrefix() {
		return showPrefix;
	}

	public void setHidePrefix(String hidePrefix) {
		this.hidePrefix = hidePrefix;
	}

	public String getHidePrefix() {
		return hidePrefix;
	}
	
	/**
	 * setKefu and getKefu read and write serviceTel; no accessor carries the field's own name.
	 */
	public void setKefu(String value) {
		this.serviceTel = value;
	}

	public String getKefu() {
		return serviceTel;
	}
	
	public void setAlipaypartner(String value) {
		this.alipaypartner = value;
	}

	public String getAlipaypartner() {
		return alipaypartner;
	}
	
	/**
	 * The setalipay... and setweixinkey accessors use lowercase names that differ from the usual
	 * getter and setter pattern, so look for these exact names when tracing them.
	 */
	public void setalipayseller(String value) {
		this.alipayseller = value;
	}

	public String getalipayseller() {
		return alipayseller;
	}
	
	public void setalipayrsaprivate(String value) {
		this.alipayrsaprivate = value;
	}

	public String getalipayrsaprivate() {
		return alipayrsaprivate;
	}
	
	public void setalipayrsapublic(String value) {
		this.alipayrsapublic = value;
	}

	public String getalipayrsapublic() {
		return alipayrsapublic;
	}
	
	
	public void setweixinkey(String value) {
		this.weixinkey = value;
	}

	public String getweixinkey() {
		return weixinkey;
	}


	/**
	 * setGuangw and getGuangw store GuanWang; the accessor and field are spelled differently.
	 */
	public void setGuangw(String value) {
		this.GuanWang = value;
	}

	public String getGuangw() {
		return GuanWang;
	}
	
	/**
	 * code is kept as text, so callers compare it as a string.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * updateUrl, updateType and msg are set and returned as given, with no checking.
	 */
	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
