/*
 * Holds the reply to an ad-configuration request, from status and account fields through update
 * details to the ad version and the AdBean list. Only setters are shown, so the object is written
 * by a parser and read elsewhere. The string fields start empty, while list stays null until
 * setList stores the given list reference.
 */
package com.pelnevo.parse.test;

import java.util.List;

/**
 * 广告配置返回结果
 */
public class AdsBeanObj {
	private String code = "";
	private String account = "";
	private String msisdn = "";
	private String adkeys = "";
	private String showad = "";
	private String home = "";
	private String updateUrl = "";
	private String updateType = "";
	private String msg = "";
	// 广告版本
	private String vsersion = "";
	// 广告列表
	private List<AdBean> list;

	public void setCode(String code) {
		this.code = code;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setAdkeys(String adkeys) {
		this.adkeys = adkeys;
	}

	public void setShowad(String showad) {
		this.showad = showad;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setVsersion(String vsersion) {
		this.vsersion = vsersion;
	}

	public void setList(List<AdBean> list) {
		this.list = list;
	}

}
