package com.pelnevo.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析绑定手机返回结果
 */
public class BangDingHander extends DefaultHandler {
	private BangDing bangDing;
	private String temp = "";

	public BangDing getParsedData() {
		return bangDing;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		temp += new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("code".equals(localName)) {
			bangDing.setCode(temp.trim());
		} else if ("msg".equals(localName)) {
			bangDing.setMsg(temp.trim());
		}
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		bangDing = new BangDing();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		temp = "";
	}
}
