/*
 * One stored message: text fields default to empty strings and state to 0. MessageActivity counts
 * state 0 as unread, so a Message built without setState shows up in the unread badge.
 */
package com.pelnevo.parse.test;

/**
 * 消息信息，对应消息表的一行
 */
public class Message {
	// 标题
	private String title = "";
	// 内容
	private String content = "";
	// 消息版本
	private String msgversion = "";
	// 时间
	private String datetime = "";
	// 消息类型
	private String type = "";
	// 简介
	private String instroduction = "";
	// 图标
	private String icon = "";
	// 图片
	private String img = "";
	// 链接地址
	private String url = "";
	// 0：未读，1：已读
	private int state;

	/**
	 * This is the title that the category row shows for the first message returned.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgversion() {
		return msgversion;
	}

	public void setMsgversion(String msgversion) {
		this.msgversion = msgversion;
	}

	/**
	 * MessageActivity displays only the first 10 characters of this value.
	 */
	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInstroduction() {
		return instroduction;
	}

	public void setInstroduction(String instroduction) {
		this.instroduction = instroduction;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * MessageActivity treats any value other than 0 as read.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
