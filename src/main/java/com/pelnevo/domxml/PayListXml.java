/*
 * Parses the pay-method list response with DOM into a result code and a list of Paylist entries,
 * each holding a title and type.
 */
package com.pelnevo.domxml;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 充值方式列表（payList.do）
 */
public class PayListXml implements Serializable {
	private static final long serialVersionUID = 1L;

	public String code;
	public List<Paylist> payList;

	/**
	 * 用DOM解析充值方式列表
	 */
	public void doParse(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xml)));
			Element root = doc.getDocumentElement();
			code = getChildText(root, "code");
			List<Paylist> list = new ArrayList<Paylist>();
			// getElementsByTagName finds "item" elements at any depth below the root, while the
			// title and type of each item are read only from its direct children.
			NodeList items = root.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				Paylist pl = new Paylist();
				pl.title = getChildText(item, "title");
				pl.type = getChildText(item, "type");
				list.add(pl);
			}
			// The list is published only after every item has been parsed, so a failure part-way
			// leaves payList as it was before the call. code may already be updated by then.
			payList = list;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取直接子节点的文本，没有该节点时返回空串
	 */
	private String getChildText(Element parent, String name) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				// The first matching child wins, and its trimmed text includes the text of any
				// nested elements.
				return node.getTextContent().trim();
			}
		}
		return "";
	}
}
