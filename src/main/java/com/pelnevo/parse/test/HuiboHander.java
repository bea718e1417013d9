/*
 * Creates a HuiBo for each parse and stores the trimmed text of an updateUrl element in it.
 * TestHander fills code and msg, and other elements are ignored.
 */
package com.pelnevo.parse.test;

/**
 * 解析回拨呼叫返回结果
 */
public class HuiboHander extends TestHander {

	@Override
	public HuiBo getParsedData() {
		return (HuiBo) super.getParsedData();
	}

	@Override
	protected Help newResult() {
		return new HuiBo();
	}

	@Override
	protected void endField(String localName, String text) {
		if ("updateUrl".equals(localName)) {
			getParsedData().setUpdateUrl(text);
		}
	}
}
