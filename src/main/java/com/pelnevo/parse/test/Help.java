/*
 * Base reply holding a code and a message, both empty by default, which the handlers in this
 * package extend and fill.
 */
package com.pelnevo.parse.test;

/**
 * 通用返回结果：返回码和提示信息
 */
public class Help {
	private String code = "";
	private String msg = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
