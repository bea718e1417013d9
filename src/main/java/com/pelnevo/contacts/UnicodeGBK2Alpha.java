/*
 * Builds initials: each Han character contributes the first letter of its uppercase pinyin from
 * HanziToPinyin, and every other token is uppercased and kept in full, so "王ab" gives "WAB". Null
 * or empty input gives an empty string.
 */
package com.pelnevo.contacts;

import java.util.ArrayList;

/**
 * 取得字符串的拼音首字母
 */
public class UnicodeGBK2Alpha {

	/**
	 * 汉字取拼音首字母，字母转大写，其他字符原样，如"张三丰"得到"ZSF"
	 */
	public static String getSimpleCharsOfString(String str) {
		StringBuilder sb = new StringBuilder();
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
		for (HanziToPinyin.Token t : tokens) {
			if (t.type == HanziToPinyin.Token.PINYIN) {
				sb.append(t.target.charAt(0));
			} else {
				sb.append(t.source.toUpperCase());
			}
		}
		return sb.toString();
	}
}
