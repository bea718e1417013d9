/*
 * Holds one advertisement entry as strings that all start empty; several fields, such as detail,
 * score and unit, have setters only. compareTo orders entries by type as if it were a number.
 */
package com.pelnevo.parse.test;

/**
 * 广告信息
 */
public class AdBean implements Comparable<AdBean> {
	// 广告图片地址
	private String imgurl = "";
	private String id = "";
	private String mcid = "";
	// 软件介绍
	private String detail = "";
	// 软件下载地址
	private String detailurl = "";
	// 应用软件图标
	private String icon = "";
	private String score = "";
	// 广告类型
	private String atype = "";
	// 积分
	private String unit = "";
	// 打开方式
	private String opentype = "";
	// 下载子类型
	private String stype = "";
	// 下载类型
	private String type = "";
	private String title = "";
	private String url = "";

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMcid() {
		return mcid;
	}

	public void setMcid(String mcid) {
		this.mcid = mcid;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getOpentype() {
		return opentype;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 按类型的数值从小到大排序
	 */
	@Override
	public int compareTo(AdBean another) {
		// Shorter type strings sort first, so for digit-only types without leading zeros the order
		// matches numeric value; "10" against "9" returns 2 - 1 = 1, putting "9" first.
		if (type.length() != another.type.length()) {
			return type.length() - another.type.length();
		}
		// For equal lengths this is plain character order: "12" against "13" gives a negative
		// result. Non-digit types follow the same length-then-character rule.
		return type.compareTo(another.type);
	}

}
