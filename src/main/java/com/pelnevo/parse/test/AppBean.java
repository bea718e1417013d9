/*
 * Holds one application entry as strings that all start empty, so an unset field reads as an empty
 * string rather than null. Only icon has a getter here; the other fields are written only through
 * their setters.
 */
package com.pelnevo.parse.test;

/**
 * 应用信息
 */
public class AppBean {
	private String id = "";
	private String title = "";
	// 软件下载地址
	private String detailurl = "";
	// 软件介绍
	private String detail = "";
	// 应用软件图标
	private String icon = "";
	private String score = "";
	// 打开方式
	private String opentype = "";
	private String atype = "";
	private String url = "";
	// 积分
	private String unit = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Returns an empty string when no icon was set.
	 */
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
