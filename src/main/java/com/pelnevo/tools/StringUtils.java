/*
 * String checks, plus an MD5 helper that delegates to MD5Tools.
 */
package com.pelnevo.tools;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null或空串 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	/** 是否http/https网址 */
	public static boolean isHttpUrl(String url) {
		if (isNull(url)) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return (lower.startsWith("http://") && lower.length() > 7)
				|| (lower.startsWith("https://") && lower.length() > 8);
	}

	/** MD5，图片缓存文件名也用它 */
	public static String md5(String str) {
		return MD5Tools.GetMD5Code(str);
	}
}
