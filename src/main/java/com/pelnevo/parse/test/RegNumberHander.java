package com.pelnevo.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析注册、验证、登录返回结果
 */
public class RegNumberHander extends DefaultHandler {
	private RegNumber regNumber;
	private String temp = "";

	public RegNumber getParsedData() {
		return regNumber;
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
			regNumber.setCode(temp.trim());
		} else if ("number".equals(localName)) {
			regNumber.setNumber(temp.trim());
		} else if ("password".equals(localName)) {
			regNumber.setPassword(temp.trim());
		} else if ("validatecode".equals(localName)) {
			regNumber.setValidatecode(temp.trim());
		} else if ("msg".equals(localName)) {
			regNumber.setMsg(temp.trim());
		} else if ("account".equals(localName)) {
			regNumber.setAccount(temp.trim());
		}
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		regNumber = new RegNumber();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		temp = "";
	}
}
