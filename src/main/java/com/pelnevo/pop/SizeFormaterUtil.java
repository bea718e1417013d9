/*
 * Turns a byte count into bytes, KB, MB or GB using powers of 1024, e.g. 1536 gives "1.50KB".
 * Negative counts become 0, and counts of 1024 GB or more give "size: error".
 */
package com.pelnevo.pop;

import java.text.DecimalFormat;

public class SizeFormaterUtil {

	/**
	 * 格式化单位
	 */
	public static String getDataSize(long size) {
		if (size < 0) {
			size = 0;
		}
		DecimalFormat formater = new DecimalFormat("####.00");
		if (size < 1024) {
			return size + "字节";
		} else if (size < 1024 * 1024) {
			float kbsize = size / 1024f;
			return formater.format(kbsize) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			float mbsize = size / 1024f / 1024f;
			return formater.format(mbsize) + "MB";
		} else if (size < 1024L * 1024 * 1024 * 1024) {
			float gbsize = size / 1024f / 1024f / 1024f;
			return formater.format(gbsize) + "GB";
		} else {
			return "size: error";
		}
	}
}
