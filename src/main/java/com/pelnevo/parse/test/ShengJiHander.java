package com.pelnevo.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析升级返回结果
 */
public class ShengJiHander extends DefaultHandler {
	private ShengJi shengJi;
	private String temp = "";

	public ShengJi getParsedData() {
		return shengJi;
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
			shengJi.setCode(temp.trim());
		} else if ("url".equals(localName)) {
			shengJi.setUrl(temp.trim());
		} else if ("msg".equals(localName)) {
			shengJi.setMsg(temp.trim());
		}
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		shengJi = new ShengJi();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		temp = "";
	}
}
