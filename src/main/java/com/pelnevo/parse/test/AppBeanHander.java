/*
 * Turns an app-list XML string into an AppBeanObj with a SAX parser, in the same shape as the ads
 * handler: startDocument creates the result and clears LanrerixApplication.appData, "applist"
 * opens the list, "item" opens a bean, text gathers in temp, and endElement stores the trimmed
 * text by tag. Each closed item is added to both the local list and appData, and the list is
 * attached when "applist" closes. Paging fields are parsed as integers.
 */
package com.pelnevo.parse.test;

import com.pelnevo.FilesUtil;
import com.pelnevo.LanrerixApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppBeanHander extends DefaultHandler {
	private AppBeanObj appBeanObj;
	private AppBean bean;
	private List<AppBean> list;
	private String preTag = null;
	private String localName = "";
	private String temp = "";

	/**
	 * Parsing uses a new handler; if anything throws, including a paging parse, this instance's
	 * own appBeanObj is returned instead.
	 */
	public AppBeanObj getAppItems(String xml) {
		SAXParserFactory mFactory = SAXParserFactory.newInstance();
		mFactory.setNamespaceAware(true);
		AppBeanObj result = null;
		try {
			SAXParser mParser = mFactory.newSAXParser();
			AppBeanHander mHandler = new AppBeanHander();
			InputStream is = FilesUtil.getStringInputStream(xml);
			mParser.parse(is, mHandler);
			result = mHandler.getAppItems();
		} catch (Exception e) {
			e.printStackTrace();
			result = appBeanObj;
		}
		return result;
	}

	public AppBeanObj getAppItems() {
		return appBeanObj;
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
		if ("id".equals(localName)) {
			bean.setId(temp.trim());
		} else if ("title".equals(localName)) {
			bean.setTitle(temp.trim());
		} else if ("detailurl".equals(localName)) {
			bean.setDetailurl(temp.trim());
		} else if ("detail".equals(localName)) {
			bean.setDetail(temp.trim());
		} else if ("icon".equals(localName)) {
			bean.setIcon(temp.trim());
		} else if ("score".equals(localName)) {
			bean.setScore(temp.trim());
		} else if ("opentype".equals(localName)) {
			bean.setOpentype(temp.trim());
		} else if ("atype".equals(localName)) {
			bean.setAtype(temp.trim());
		} else if("type".equals(localName)){
			appBeanObj.setType(temp.trim());
		} else if ("url".equals(localName)) {
			bean.setUrl(temp.trim());
		} else if ("unit".equals(localName)) {
			bean.setUnit(temp.trim());
		} else if ("currentpage".equals(localName)) {
			// Integer.parseInt throws NumberFormatException for empty or non-numeric text such as
			// "", which ends the parse and goes to the fallback in getAppItems(String).
			appBeanObj.setCurrentpage(Integer.parseInt(temp.trim()));
		} else if ("totalpage".equals(localName)) {
			appBeanObj.setTotalpage(Integer.parseInt(temp.trim()));
		} else if ("total".equals(localName)) {
			appBeanObj.setTotal(Integer.parseInt(temp.trim()));
		} else if ("item".equals(qName)) {
			list.add(bean);// 保存在内存
			// 加到总的数据里
			LanrerixApplication.getInstance().appData.add(bean);
			bean = null;
		} else if ("applist".equals(qName)) {
			appBeanObj.setData(list);// 更新list
			list = null;
		}
		// 清空存储
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		// 初始化数据
		appBeanObj = new AppBeanObj();
		// Clearing appData first makes each parse replace the previous app list.
		LanrerixApplication.getInstance().appData.clear();//清除掉信息
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("applist".equals(qName)) {
			list = new ArrayList<AppBean>();
		} else if ("item".equals(qName)) {
			bean = new AppBean();
		}
		this.localName = localName;
	}

}
