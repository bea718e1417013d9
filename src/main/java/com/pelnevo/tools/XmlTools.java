/*
 * Turns a byte array into an XmlReader and reads single values from a reader. Every exception is
 * caught, its stack trace printed, and the method falls back to null or 0. createXmlReader passes
 * the bytes through Tools.XMLZIP and then GZIP.inflate, decodes the result as UTF-8 and drops
 * anything before the first '<'. readText, readInt and readLong each advance the reader by exactly
 * one event and use its text only when that event is TEXT.
 */
package com.pelnevo.tools;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class XmlTools {
	public static XmlReader createXmlReader(byte[] inBytes)
	{
		XmlReader ret = null;
		if(null != inBytes)
		{
			byte[] bs = Tools.XMLZIP(inBytes);
			try
			{
				byte[] inflated = GZIP.inflate(bs);
				
				String xml = new String(inflated, "UTF-8");
				if(null != xml)
				{
					xml = xml.trim();
				}
				
				// Cuts leading non-markup, so "ab<r/>" becomes "<r/>"; with no '<' the whole
				// string is kept.
				int index = xml.indexOf("<");
				if(index >= 0)
				{
					xml = xml.substring(index);
				}
				
				ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				InputStreamReader reader = new InputStreamReader(bais, "UTF-8");
				// Closing a ByteArrayInputStream has no effect, so the reader built on it can
				// still read every byte.
				bais.close();
				
				ret = new XmlReader(reader);
			}catch(Exception e)
			{ e.printStackTrace(); }
		}
		
		return ret;
	}
	
	public static String readText(XmlReader iParser)
	{
		String ret = null;
		try
		{
			int eventType = iParser.next();
			if(XmlPullParser.TEXT == eventType)
			{
				ret = iParser.getText();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return ret;
	}
	public static int readAttributeValue(XmlReader iParser, int index){
		int ret = 0;

		String str = iParser.getAttributeValue(index);
		if(null != str && str.length() > 0)
		{
			try
			{
				ret = Integer.parseInt(str);
			}catch(Exception ex)
			{ ex.printStackTrace(); }
		}
		
		return ret;
	}
	public static int readInt(XmlReader iParser)
	{
		int ret = 0;
		try
		{
			// One event is consumed whatever it is; for an empty element the next event is
			// END_TAG, so 0 is returned and that end tag is used up.
			int eventType = iParser.next();
			if(XmlPullParser.TEXT == eventType)
			{
				String str = iParser.getText();
				if(null != str && str.length() > 0)
				{
					try
					{
						ret = Integer.parseInt(str);
					}catch(Exception ex)
					{ ex.printStackTrace(); }
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	public static long readLong(XmlReader iParser)
	{
		long ret = 0;
		try
		{
			int eventType = iParser.next();
			if(XmlPullParser.TEXT == eventType)
			{
				String str = iParser.getText();
				if(null != str && str.length() > 0)
				{
					try
					{
						ret = Long.parseLong(str);
					}catch(Exception ex)
					{ ex.printStackTrace(); }
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return ret;
	}
}
