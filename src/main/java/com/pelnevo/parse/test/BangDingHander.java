/*
 * Reuses TestHander's code and msg parsing but creates a BangDing, so the cast in getParsedData
 * holds.
 */
package com.pelnevo.parse.test;

/**
 * 解析绑定手机返回结果
 */
public class BangDingHander extends TestHander {

	@Override
	public BangDing getParsedData() {
		return (BangDing) super.getParsedData();
	}

	@Override
	protected Help newResult() {
		return new BangDing();
	}
}
