/*
 * Builds the full lowercase pinyin of a string through one shared instance: the caller stores the
 * text with setResource, then getSpelling tokenizes it with HanziToPinyin and joins the tokens.
 * The text is held in the singleton, so a setResource and getSpelling pair from one caller must
 * not interleave with another caller's pair.
 */
package com.pelnevo.contacts;

import java.util.ArrayList;

/**
 * 取得字符串的全拼，如"张三丰"得到"zhangsanfeng"
 */
public class ChineseSpelling {

	private static ChineseSpelling chineseSpelling;

	private String resource;

	public static synchronized ChineseSpelling getInstance() {
		if (chineseSpelling == null) {
			chineseSpelling = new ChineseSpelling();
		}
		return chineseSpelling;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * 返回setResource所设字符串的拼音（小写），非汉字原样保留
	 */
	public String getSpelling() {
		StringBuilder sb = new StringBuilder();
		// A null or empty resource yields no tokens, so the result is an empty string.
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(resource);
		for (HanziToPinyin.Token t : tokens) {
			if (t.type == HanziToPinyin.Token.PINYIN) {
				sb.append(t.target.toLowerCase());
			} else {
				// Non-pinyin tokens keep their original case, so "李A1" gives "liA1".
				sb.append(t.source);
			}
		}
		return sb.toString();
	}
}
