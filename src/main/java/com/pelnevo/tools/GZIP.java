/*
 * Decompresses a whole in-memory gzip buffer through GZIPInputStream and FilesUtil.readBytes;
 * input that is not gzip raises an IOException.
 */
package com.pelnevo.tools;

import com.pelnevo.FilesUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * GZIP解压
 */
public class GZIP {

	/** 解压gzip数据 */
	public static byte[] inflate(byte[] data) throws IOException {
		return FilesUtil.readBytes(new GZIPInputStream(new ByteArrayInputStream(data)));
	}
}
