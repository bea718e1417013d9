/*
 * Screen height comes from the context's display metrics, and XMLZIP returns the very array
 * reference it receives, with no processing.
 */
package com.pelnevo.tools;

import android.content.Context;

/**
 * 常用工具
 */
public class Tools {

	/** 屏幕高度（像素） */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** XML数据预处理，原样返回 */
	public static byte[] XMLZIP(byte[] data) {
		return data;
	}
}
