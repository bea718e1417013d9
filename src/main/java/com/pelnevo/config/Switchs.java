/*
 * Collects static feature flags and settings for calling, screen visibility, top-up page options,
 * service numbers, web address and payment keys. Each field is public and non-final, except none,
 * so any code can read or reassign it and every reader sees the latest value.
 */
package com.pelnevo.config;

public class Switchs {
	public static int iAutoAnswerFlag = 0;
 
	public static int iCallType = 0;     	// 呼叫方式
	
	public static int iCallShowNumber = 1; 	// 呼出显示主叫号码标记
	public static boolean iShowAnswerCount = false;
    public static boolean iHideCallBack = false; // 不显示回拨
	public static boolean iShowAgentDialog= false;
	public static int iShowGroupCall   = 1;  // 显示团队呼叫
	public static int iShowWebSiteFlag   = 1;  // 显示网站地址
	public static boolean HUIYUANZHUANQU = true;
	public static int isChaxunyue = 0;// 话费充值页面去掉查询余额
	public static int isDuiHuanHuaFei = 0;// 话费充值页面去掉兑换话费
	public static int isNeed = 0;
	/**
	 * Starts at -1, which is not a valid list position, until some code assigns a real item index.
	 */
	public static int cz_item_local = -1;

	public static int cz_item_zfb = 2; // 支付宝

	public static int HYZQ_ITEM = 1;
	public static int SHOW_KEYBOARD = 1;

	public static String iYuyueNumber = "6903"; // 客户预约时呼叫的服务号码
	public static String iYuyueNumber2 = "690314"; // 客户预约时呼叫的服务号码2
    public static boolean SHOW_NUMBER = true;
    public static String  iShowNumberPrefix = "";
    public static String  iHideNumberPrefix = "8";
    public static String  serviceTel = "";


	// 网站
	public static String GuanWang = "http://www.vendor.example/";					// 官网
	
	/**
	 * These key fields and weixinkey have no initial value, so they are null until something
	 * assigns them.
	 */
	public static String alipaypartner;
	public static String alipayseller;
	public static String alipayrsaprivate;
	public static String alipayrsapublic;

	public static String weixinkey;

	public static boolean isMode = false;
}
