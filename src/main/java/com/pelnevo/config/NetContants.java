/*
 * Holds the base addresses of the phone API servers and the advertising API as static fields. They
 * are not final, so code can reassign them while the app runs.
 */
package com.pelnevo.config;

public class NetContants {

	public static String iServerUrl = "http://phoneapi.vendor.example";
	public static String iServerTmpUrl = "http://phoneapi.vendor.example";
	public static String iServerUrl_8195 = "http://203.0.113.1";
	public static String iServerUrl_2 = "http://203.0.113.2";

	// 广告
	public static String AD_MANGER_URL = "http://ads.adhost.example:8011/api/";
	public static String AD_MANGER_URL01 = "http://ads.adhost.example:8011/api/";

}
