/*
 * Hashing is delegated to Common.md5, so the output format is whatever that method returns.
 */
package com.pelnevo.tools;

import com.pelnevo.Common;

/**
 * MD5摘要
 */
public class MD5Tools {

	/** 返回32位小写十六进制MD5 */
	public static String GetMD5Code(String str) {
		return Common.md5(str);
	}
}
