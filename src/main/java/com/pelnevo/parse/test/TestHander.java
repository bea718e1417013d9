package com.pelnevo.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析通用返回结果（code、msg）
 */
public class TestHander extends DefaultHandler {
	private Help help;
	private String temp = "";

	public Help getParsedData() {
		return help;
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
			help.setCode(temp.trim());
		} else if ("msg".equals(localName)) {
			help.setMsg(temp.trim());
		}
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		help = new Help();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		temp = "";
	}
}
