/*
 * Creates a ShengJi for each parse and stores the trimmed text of a url element in it; other extra
 * elements are ignored.
 */
package com.pelnevo.parse.test;

/**
 * 解析升级返回结果
 */
public class ShengJiHander extends TestHander {

	@Override
	public ShengJi getParsedData() {
		return (ShengJi) super.getParsedData();
	}

	@Override
	protected Help newResult() {
		return new ShengJi();
	}

	@Override
	protected void endField(String localName, String text) {
		if ("url".equals(localName)) {
			getParsedData().setUrl(text);
		}
	}
}
