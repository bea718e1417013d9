/*
 * Adds an update link, empty by default, to the code and message inherited from Help.
 */
package com.pelnevo.parse.test;

/**
 * 回拨呼叫返回结果（code 1：呼叫成功，-1：重新提交）
 */
public class HuiBo extends Help {
	private String updateUrl = "";

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
