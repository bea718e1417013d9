/*
 * Turns a message-list XML string into a NewMessage and inserts each parsed item into the local
 * message database while parsing. startDocument creates the NewMessage, startElement opens the
 * list or a new Message and records the current tag, characters appends text to that tag's buffer,
 * and endElement moves each buffer into the Message and clears it. A closing item adds the Message
 * to the list and the database, and a closing list attaches the list to the NewMessage.
 */
package com.pelnevo.parse.test;

import android.content.Context;

import com.pelnevo.FilesUtil;
import com.pelnevo.message.MessageDBUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewMessageHander extends DefaultHandler{
	private NewMessage newMessage;
	private List<Message> list;
	private Message bean;
	private Context context;
	private MessageDBUtil mDBUtil;
	public NewMessageHander(Context context){
		this.context = context;
	}

	/**
	 * Tag whose text characters is currently collecting; it is null between elements so that
	 * whitespace after an end tag is not appended.
	 */
	private String preTag = null;
	
	private String title = "";

	private String content = "";

	private String msgversion = "";

	private String datetime = "";

	private String type = "";

	private String instroduction = "";

	private String icon = "";

	private String img = "";

	private String url = "";
	
	/**
	 * Parses str with a separate namespace-aware handler and returns that handler's result. On any
	 * exception it prints the trace and falls back to this instance's newMessage, which stays null
	 * unless this instance has itself handled a parse.
	 */
	public NewMessage getMessageItems(String str){
		NewMessage msgs = null;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			SAXParser parser = factory.newSAXParser();
			NewMessageHander hander = new NewMessageHander(context);
			InputStream input = FilesUtil.getStringInputStream(str);
			parser.parse(input, hander);
			msgs = hander.getMessageItems();
		} catch (Exception e) {
			e.printStackTrace();
			msgs = newMessage;
		}

		return msgs;
	}
	
	public NewMessage getMessageItems(){
		return newMessage;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String text = new String(ch, start, length);
		if (this.preTag != null) {
			if ("title".equals(preTag)) {
				title += text;
			}else if("content".equals(preTag)){
				content += text;
			}else if("msgversion".equals(preTag)){
				msgversion += text;
			}else if("datetime".equals(preTag)){
				datetime += text;
			}else if("type".equals(preTag)){
				type += text;
			}else if("instroduction".equals(preTag)){
				instroduction += text;
			}else if("icon".equals(preTag)){
				icon += text;
			}else if("img".equals(preTag)){
				img += text;
			}else if("url".equals(preTag)){
				url += text;
			}
		}
	}


	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Matches on the qualified name, while startElement records the local name in preTag. Only
		// title is trimmed; the other fields keep their whitespace.
		if ("title".equals(name)) {
			bean.setTitle(title.trim());
			title = "";
		} else if ("content".equals(name)) {
			bean.setContent(content);
			content = "";
		} else if ("msgversion".equals(name)) {
			
			bean.setMsgversion(msgversion);
			msgversion = "";
		} else if ("datetime".equals(name)) {
			bean.setDatetime(datetime);
			datetime = "";
		}  else if ("instroduction".equals(name)) {
			bean.setInstroduction(instroduction);
			instroduction = "";
		} else if ("icon".equals(name)) {
			bean.setIcon(icon);
			icon = "";
		} else if ("img".equals(name)) {
			bean.setImg(img);
			img = "";
		} else if ("url".equals(name)) {
			bean.setUrl(url);
			url = "";
		} else if ("type".equals(name)) {
			bean.setType(type);
			type = "";
		} else if ("item".equals(name)) {
			// setState(0) after adding still reaches the listed object, since the list holds the
			// same reference; a new MessageDBUtil is made for each item.
			list.add(bean);
			bean.setState(0);
			mDBUtil = new MessageDBUtil(context);
			mDBUtil.Insert(bean);
			bean = null;
		}else if ("list".equals(name)) {
			newMessage.setList(list);
			list = null;
			return;
		} 	
		this.preTag = null;
	}

	@Override
	public void startDocument() throws SAXException {
		newMessage = new NewMessage();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if ("list".equals(name)) {
			list = new ArrayList<Message>();
		} else if ("item".equals(name)) {
			bean = new Message();
		} 
		this.preTag = localName;
	}

}
