/*
 * Holds one page of an application list with its paging counts. The int counters default to 0 and
 * data stays null until setData, so getData can return null.
 */
package com.pelnevo.parse.test;

import java.util.List;

/**
 * 应用列表返回结果
 */
public class AppBeanObj {
	private String type = "";
	// 当前页
	private int currentpage;
	// 总页数
	private int totalpage;
	// 总条数
	private int total;
	// 应用列表
	private List<AppBean> data;

	public void setType(String type) {
		this.type = type;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<AppBean> getData() {
		return data;
	}

	public void setData(List<AppBean> data) {
		this.data = data;
	}

}
