/*
 * Runs a namespace-aware SAX parse of an XML string into the given handler, which keeps the
 * result.
 */
package com.pelnevo.parse.test;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXmlTools {
	/**
	 * 用SAX解析返回的xml字符串，解析结果保存在handler中
	 */
	public static void XmlParse(String xml, DefaultHandler handler) {
		// Every exception, malformed XML included, is printed and swallowed, so callers must check
		// the handler's result for null or missing fields.
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 支持命名空间，handler按localName取节点名
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xml)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
