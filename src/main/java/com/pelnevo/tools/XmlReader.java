/*
 * Wraps Android's pull parser, bound to a Reader at construction. getText and getAttributeValue
 * read whatever event the last next call stopped on, so next must be called first.
 */
package com.pelnevo.tools;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;

/**
 * XML读取器（封装XmlPullParser）
 */
public class XmlReader {
	private XmlPullParser parser;

	public XmlReader(Reader reader) throws XmlPullParserException {
		parser = Xml.newPullParser();
		parser.setInput(reader);
	}

	/** 下一个事件，返回XmlPullParser的事件类型 */
	public int next() throws XmlPullParserException, IOException {
		return parser.next();
	}

	public String getText() {
		return parser.getText();
	}

	public String getAttributeValue(int index) {
		return parser.getAttributeValue(index);
	}
}
