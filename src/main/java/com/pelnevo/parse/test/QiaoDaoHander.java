/*
 * Builds one QianDao from an XML reply as a SAX handler. startDocument creates the object,
 * characters appends text to a buffer, and endElement stores the trimmed buffer through the setter
 * whose suffix the local name ends with, then clears it. getParsedData returns the result after
 * parsing.
 */
package com.pelnevo.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QiaoDaoHander extends DefaultHandler{
	private QianDao qiaodao;
	private String temp = "";
	private String localName="";
	public QianDao getParsedData() {
		return qiaodao;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		temp += new String(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The first matching suffix wins. Unmatched elements, containers included, only clear the
		// buffer, so their text is dropped.
		if(localName.endsWith("code")) {
			qiaodao.setCode(temp.trim());
		}else if(localName.endsWith("number")) {
			qiaodao.setNumber(temp.trim());
		}else if(localName.endsWith("account")) {
			qiaodao.setAccount(temp.trim());
		}else if(localName.endsWith("host")) {
			qiaodao.setHost(temp.trim());
		}else if(localName.endsWith("msg")) {
			qiaodao.setMsg(temp.trim());
		}else if(localName.endsWith("updateUrl")) {
			qiaodao.setUpdateUrl(temp.trim());
		}else if(localName.endsWith("updateType")) {
			qiaodao.setUpdateType(temp.trim());
		}
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		qiaodao = new QianDao();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.localName = localName;
	}
}
