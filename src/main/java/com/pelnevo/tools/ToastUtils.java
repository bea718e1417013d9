/*
 * Shows a short toast; the caller must be on a thread with a Looper, normally the main thread.
 */
package com.pelnevo.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
