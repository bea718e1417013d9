/*
 * Logs at debug, error and info level under one tag, turning a null message into the text "null".
 */
package com.pelnevo.tools;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
	private static final String TAG = "Lanrerix";

	public static void logd(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void loge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logi(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
