package com.pelnevo.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析回拨呼叫返回结果
 */
public class HuiboHander extends DefaultHandler {
	private HuiBo huiBo;
	private String temp = "";

	public HuiBo getParsedData() {
		return huiBo;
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
			huiBo.setCode(temp.trim());
		} else if ("msg".equals(localName)) {
			huiBo.setMsg(temp.trim());
		} else if ("updateUrl".equals(localName)) {
			huiBo.setUpdateUrl(temp.trim());
		}
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		huiBo = new HuiBo();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		temp = "";
	}
}
