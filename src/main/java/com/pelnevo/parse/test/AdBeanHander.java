/*
 * Turns an ads XML string into an AdsBeanObj with a SAX parser. startDocument creates the result
 * and clears the application-wide data list, startElement opens a list on "ads" and a bean on
 * "item", characters gathers text into temp, and endElement routes the trimmed text by tag either
 * to the current bean or to the top-level object. Finished items go into both the local list and
 * LanrerixApplication's shared data, and some tags also set globals: home sets
 * NetContants.iServerTmpUrl, vsersion sets Common.iVersionGG and audio may set Common.AUDIO_URL.
 */
package com.pelnevo.parse.test;

import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.config.NetContants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdBeanHander extends DefaultHandler {
	private AdsBeanObj adsBeanObj;
	private AdBean bean;
	private List<AdBean> list;
	private String preTag = null;
	private String temp = "";
	
	/**
	 * The parse runs on a fresh handler, not on this instance; on any exception the result falls
	 * back to this instance's own adsBeanObj field instead.
	 */
	public AdsBeanObj getAdItems(String xml) {
		SAXParserFactory mFactory = SAXParserFactory.newInstance();
		mFactory.setNamespaceAware(true);
		AdsBeanObj result = null;
		try {
			SAXParser mParser = mFactory.newSAXParser();
			AdBeanHander mHandler = new AdBeanHander();
			InputStream is = FilesUtil.getStringInputStream(xml);
			mParser.parse(is, mHandler);
			result = mHandler.getAdItems();
		} catch (Exception e) {
			e.printStackTrace();
			result = adsBeanObj;
		}
		return result;
	}
	
	public AdsBeanObj getAdItems() {
		return adsBeanObj;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may deliver one element's text in several chunks, so text is appended here and
		// only reset at the end of endElement.
		temp += new String(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Field tags are matched on localName from the namespace-aware factory, while item, audio
		// and applist are matched on qName.
		if ("imgurl".equals(localName)) {
			bean.setImgurl(temp.trim());
		} else if ("id".equals(localName)) {
			bean.setId(temp.trim());
		} else if ("mcid".equals(localName)) {
			bean.setMcid(temp.trim());
		} else if ("detail".equals(localName)) {
			bean.setDetail(temp.trim());
		} else if ("detailurl".equals(localName)) {
			bean.setDetailurl(temp.trim());
		} else if ("icon".equals(localName)) {
			bean.setIcon(temp.trim());
		} else if ("score".equals(localName)) {
			bean.setScore(temp.trim());
		} else if ("atype".equals(localName)) {
			bean.setAtype(temp.trim());
		} else if ("unit".equals(localName)) {
			bean.setUnit(temp.trim());
		} else if ("opentype".equals(localName)) {
			bean.setOpentype(temp.trim());
		} else if ("stype".equals(localName)) {
			bean.setStype(temp.trim());
		}else if ("type".equals(localName)){
			bean.setType(temp.trim());
		}else if ("title".equals(localName)) {
			bean.setTitle(temp.trim());
		} else if ("url".equals(localName)) {
			bean.setUrl(temp.trim());
		} else if("code".equals(localName)) {
			adsBeanObj.setCode(temp.trim());
		} else if("account".equals(localName)) {
			adsBeanObj.setAccount(temp.trim());
		} else if("msisdn".equals(localName)) {
			adsBeanObj.setMsisdn(temp.trim());
		} else if("adkeys".equals(localName)) {
			adsBeanObj.setAdkeys(temp.trim());
		} else if("showad".equals(localName)) {
			adsBeanObj.setShowad(temp.trim());
		} else if("home".equals(localName)) {
			adsBeanObj.setHome(temp.trim());
			if( temp.trim().indexOf("://") != -1 ) {
				NetContants.iServerTmpUrl = temp.trim();
			}else {
				NetContants.iServerTmpUrl = "http://"+temp.trim();
			}
			
		} else if("updateUrl".equals(localName)) {
			adsBeanObj.setUpdateUrl(temp.trim());
		}else if("updateType".equals(localName)) {
			adsBeanObj.setUpdateType(temp.trim());
		}else  if("msg".equals(localName)) {
			adsBeanObj.setMsg(temp.trim());
		}else if(		"vsersion".equals(localName)){
			adsBeanObj.setVsersion(temp.trim());
			Common.iVersionGG = temp.trim();
		}else if ("item".equals(qName)) {
			// The bean goes into both the local list and the shared application list; clearing it
			// means the next item needs its own start tag to get a new bean.
			list.add(bean);//保存在内存
			//加到总的数据里
			 LanrerixApplication.getInstance().data.add(bean);
			bean = null;
		}else if( "audio".endsWith(qName) ){
			if( temp.trim() != null && temp.trim().length() > 7 ) {
				Common.AUDIO_URL = temp.trim();
			}
		}else if ("applist".equals(qName)) {
			// The list built since the opening "ads" tag is attached to adsBeanObj only when an
			// "applist" element closes.
			adsBeanObj.setList(list);//更新list
			list = null;
		} 
		// 清空存储
		temp = "";
	}

	@Override
	public void startDocument() throws SAXException {
		// 初始化数据
		adsBeanObj = new AdsBeanObj();
		// Clearing the shared list here makes each parse replace, not extend, the previous ad
		// data.
		LanrerixApplication.getInstance().data.clear();//清除掉信息
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("ads".equals(qName)) {
			list = new ArrayList<AdBean>();
		} else if ("item".equals(qName)) {
			bean = new AdBean();
		}
		preTag = localName;
	}

}
