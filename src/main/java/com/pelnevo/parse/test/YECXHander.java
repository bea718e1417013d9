/*
 * Builds one YECX from an XML reply as a SAX handler. startDocument creates the object, characters
 * appends text to a buffer, and endElement stores the trimmed buffer through the setter whose
 * suffix the local name ends with, then clears it. getParsedData returns the result after parsing.
 */
package com.pelnevo.parse.test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YECXHander extends DefaultHandler{
	private YECX yecx;
	private String temp = "";
	private String localName="";
	public YECX getParsedData() {
		return yecx;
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
		// Suffixes are checked in order and the first that fits wins, so a name such as postcode
		// would fill the code; names matching none just clear the buffer.
		if(localName.endsWith("code")) {
			yecx.setCode(temp.trim());
		}else if(localName.endsWith("balance")) {
			yecx.setBalance(temp.trim());
		}else if(localName.endsWith("valid")) {//到期时间
			yecx.setValid(temp.trim());
		}else if(localName.endsWith("series")) {
			yecx.setSeries(temp.trim());
		}else if(localName.endsWith("grade")) {
			yecx.setGrade(temp.trim());
		}else if(localName.endsWith("integral")) {
			yecx.setIntegral(temp.trim());
		}else if(localName.endsWith("consumptionbonuspoint")) {
			yecx.setConsumptionbonuspoint(temp.trim());
		}else if(localName.endsWith("exchange")) {
			yecx.setExchange(temp.trim());
		}
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		yecx = new YECX();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.localName = localName;
	}
}
