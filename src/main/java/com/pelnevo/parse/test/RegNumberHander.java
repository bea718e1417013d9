/*
 * Creates a RegNumber for each parse and copies the trimmed text of number, password and
 * validatecode elements into it.
 */
package com.pelnevo.parse.test;

/**
 * 解析注册、验证、登录返回结果
 */
public class RegNumberHander extends TestHander {

	@Override
	public RegNumber getParsedData() {
		return (RegNumber) super.getParsedData();
	}

	@Override
	protected Help newResult() {
		return new RegNumber();
	}

	@Override
	protected void endField(String localName, String text) {
		// Other element names are ignored, and a repeated element overwrites the earlier value.
		if ("number".equals(localName)) {
			getParsedData().setNumber(text);
		} else if ("password".equals(localName)) {
			getParsedData().setPassword(text);
		} else if ("validatecode".equals(localName)) {
			getParsedData().setValidatecode(text);
		}
	}
}
