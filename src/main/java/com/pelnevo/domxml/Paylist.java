/*
 * Describes one pay method and orders pay methods by their type string.
 */
package com.pelnevo.domxml;

import java.io.Serializable;

/**
 * 充值方式
 */
public class Paylist implements Serializable, Comparable<Paylist> {
	private static final long serialVersionUID = 1L;

	// 名称
	public String title = "";
	// 充值类型
	public String type = "";

	/**
	 * 按类型的数值从小到大排序
	 */
	@Override
	public int compareTo(Paylist another) {
		// Comparing lengths first gives numeric order for digit strings without leading zeros. For
		// example, "9" sorts before "10", although a plain string comparison would put "10" first.
		if (type.length() != another.type.length()) {
			return type.length() - another.type.length();
		}
		return type.compareTo(another.type);
	}
}
