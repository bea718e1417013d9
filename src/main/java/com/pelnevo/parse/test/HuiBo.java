package com.pelnevo.parse.test;

/**
 * 回拨呼叫返回结果
 */
public class HuiBo {
	// 1：呼叫成功，-1：重新提交
	private String code = "";
	private String msg = "";
	private String updateUrl = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

}
