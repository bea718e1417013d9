/*
 * Builds one DengLu from an XML reply as a SAX handler. startDocument creates the object,
 * characters appends text to a buffer, and endElement stores the trimmed buffer through the setter
 * whose suffix the element's local name ends with, then clears the buffer. getParsedData returns
 * the object after parsing, or null before any parse has started.
 */
package com.pelnevo.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DengLuHander extends DefaultHandler {
	private DengLu dengLu;
	/**
	 * Holds all text since the last end tag, including whitespace between child elements, which is
	 * why every end tag clears it.
	 */
	private String temp = "";
	private String localName = "";
	public DengLu getParsedData() {
		return dengLu;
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
		// The first matching suffix wins, so an element named e.g. promocode is stored as the
		// code. Without namespace processing localName can be empty, and then nothing is set.
		if(localName.endsWith("code")) {
			dengLu.setCode(temp.trim());
		}else if(localName.endsWith("number")) {
			dengLu.setNumber(temp.trim());
		}else if(localName.endsWith("account")) {
			dengLu.setAccount(temp.trim());
		}else if(localName.endsWith("host")) {
			dengLu.setHost(temp.trim());
		}else if(localName.endsWith("updateUrl")) {
			dengLu.setUpdateUrl(temp.trim());
		}else if(localName.endsWith("updateType")) {
			dengLu.setUpdateType(temp.trim());
		}else if(localName.endsWith("msg")) {
			dengLu.setMsg(temp.trim());
		}else if(localName.endsWith("alipaypartner")) {
			dengLu.setAlipaypartner(temp.trim());
		}else if(localName.endsWith("alipayseller")) {
			dengLu.setalipayseller(temp.trim());
		}else if(localName.endsWith("alipayrsaprivate")) {
			dengLu.setalipayrsaprivate(temp.trim());
		}else if(localName.endsWith("alipayrsapublic")) {
			dengLu.setalipayrsapublic(temp.trim());
		}else if(localName.endsWith("weixinkey")) {
			dengLu.setweixinkey(temp.trim());
		}else if(localName.endsWith("wwwsite")) {
			dengLu.setGuangw(temp.trim());
		}else if(localName.endsWith("tel")) {
			dengLu.setKefu(temp.trim());
		}else if(localName.endsWith("showcallprex")) {
			dengLu.setShowPrefix(temp.trim());
		}else if(localName.endsWith("hidecallprex")) {
			dengLu.setHidePrefix(temp.trim());
		}
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		dengLu = new DengLu();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.localName = localName;
	}
}
