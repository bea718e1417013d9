/*
 * Holds a parsed message list, which stays null until setList is called.
 */
package com.pelnevo.parse.test;

import java.util.List;

/**
 * 消息列表返回结果
 */
public class NewMessage {
	private List<Message> list;

	public void setList(List<Message> list) {
		this.list = list;
	}

}
