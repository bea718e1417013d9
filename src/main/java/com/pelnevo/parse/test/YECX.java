/*
 * Holds a balance-query reply as strings that all start empty, with a getter and setter for each.
 * Unlike the other replies it does not extend Help, so none of the TestHander subclasses here can
 * return it.
 */
package com.pelnevo.parse.test;

/**
 * 余额查询返回结果
 */
public class YECX {
	/**
	 * This stays empty until setCode runs, so an unfilled object reads as an empty string, not
	 * null.
	 */
	private String code = "";
	// 余额
	private String balance = "";
	// 到期时间
	private String valid = "";
	private String series = "";
	// 等级
	private String grade = "";
	// 积分
	private String integral = "";
	// 消费积分
	private String consumptionbonuspoint = "";
	private String exchange = "";

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getConsumptionbonuspoint() {
		return consumptionbonuspoint;
	}

	public void setConsumptionbonuspoint(String consumptionbonuspoint) {
		this.consumptionbonuspoint = consumptionbonuspoint;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

}
