/*
 * Public-field holder for one ad entry; type, stype, atype and opentype are ints and unit and
 * score are doubles rather than strings.
 */
package com.pelnevo.parse.test;

public class AdItem {
	public String imgurl;
	public String url;
	public int type;   // 下载类型
	public int stype; // 下载子类型
	public String id;
	public int atype; // 广告类型
	public String title;
	public String detail; //软件介绍
	public String detailurl; //软件下载地址
	public double unit;  //积分
	public double score;
	public String icon;  //应用软件图标
	public int opentype; //打开方式

}
