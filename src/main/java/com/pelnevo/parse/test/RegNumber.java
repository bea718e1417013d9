package com.pelnevo.parse.test;

/**
 * 注册、验证、登录返回结果
 */
public class RegNumber {
	private String code = "";
	// 帐号
	private String number = "";
	// 密码
	private String password = "";
	// 1：需要短信验证
	private String validatecode = "";
	// 提示信息
	private String msg = "";
	private String account = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getValidatecode() {
		return validatecode;
	}

	public void setValidatecode(String validatecode) {
		this.validatecode = validatecode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

}
