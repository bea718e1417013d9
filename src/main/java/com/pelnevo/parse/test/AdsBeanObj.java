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

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getAdkeys() {
		return adkeys;
	}

	public void setAdkeys(String adkeys) {
		this.adkeys = adkeys;
	}

	public String getShowad() {
		return showad;
	}

	public void setShowad(String showad) {
		this.showad = showad;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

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

	public String getVsersion() {
		return vsersion;
	}

	public void setVsersion(String vsersion) {
		this.vsersion = vsersion;
	}

	public List<AdBean> getList() {
		return list;
	}

	public void setList(List<AdBean> list) {
		this.list = list;
	}

}
