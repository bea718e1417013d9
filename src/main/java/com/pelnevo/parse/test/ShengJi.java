/*
 * Adds a download link, empty by default, to Help's code and message.
 */
package com.pelnevo.parse.test;

/**
 * 升级返回结果
 */
public class ShengJi extends Help {
	// 新版本下载地址
	private String url = "";

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
