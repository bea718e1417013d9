/*
 * Extends the code-and-message reply with an account number, a password and a validatecode flag,
 * all empty by default and filled by RegNumberHander. LoginActivity saves the number and, after
 * one-click registration, the password.
 */
package com.pelnevo.parse.test;

/**
 * 注册、验证、登录返回结果
 */
public class RegNumber extends Help {
	// 帐号
	private String number = "";
	// 密码
	private String password = "";
	// 1：需要短信验证
	private String validatecode = "";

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
}
