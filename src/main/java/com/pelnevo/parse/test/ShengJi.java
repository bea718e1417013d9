package com.pelnevo.parse.test;

/**
 * 升级返回结果
 */
public class ShengJi {
	private String code = "";
	// 新版本下载地址
	private String url = "";
	private String msg = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
