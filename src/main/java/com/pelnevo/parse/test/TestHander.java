/*
 * Base SAX handler. startDocument creates the result through newResult, text is gathered between
 * tags, and each closing tag sends code and msg to the result and every other name to endField.
 * Subclasses override newResult so their getParsedData casts hold.
 */
package com.pelnevo.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析通用返回结果（code、msg）；其余元素交给子类的 endField
 */
public class TestHander extends DefaultHandler {
	private Help help;
	private String temp = "";

	public Help getParsedData() {
		return help;
	}

	/** 本次解析的结果对象，子类返回自己的结果类 */
	protected Help newResult() {
		return new Help();
	}

	/** code、msg 以外的元素 */
	protected void endField(String localName, String text) {
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so the chunks are appended.
		temp += new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("code".equals(localName)) {
			help.setCode(temp.trim());
		} else if ("msg".equals(localName)) {
			help.setMsg(temp.trim());
		} else {
			endField(localName, temp.trim());
		}
		// Resetting here means a parent element only sees the text that follows its last child.
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		// A fresh result per document means getParsedData returns null until a parse has started.
		help = newResult();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		temp = "";
	}
}
