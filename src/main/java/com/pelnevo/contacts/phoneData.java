/*
 * Holds one phone number of a contact with its type code, both set directly.
 */
package com.pelnevo.contacts;

/**
 * 联系人的一个电话号码
 */
public class phoneData {
	public String number;
	// 号码类型 Phone.TYPE_HOME / TYPE_WORK / TYPE_MOBILE ...
	public int type;
}
