/*
 * Decompresses gzip-compressed response bytes through GZIP.inflate. Any IOException from inflating
 * is passed on to the caller.
 */
package com.pelnevo.http;

import com.pelnevo.tools.GZIP;

import java.io.IOException;

/**
 * 返回数据解压
 */
public class MyZIP {

	/** gzip解压 */
	public static byte[] readCompressObject_java(byte[] gz) throws IOException {
		return GZIP.inflate(gz);
	}
}
