/*
 * Opens msg_db at schema version 1 on every call and reads the msg column of the newest row
 * matching type and version. The cursor and the helper are closed even when the query throws.
 */
package com.pelnevo.tools;

import android.content.Context;
import android.database.Cursor;

/**
 * 读取本地保存的消息
 */
public class LocalTools {

	/** 按类型和版本取本地消息，没有时返回null */
	public static String getLocalMsg(Context context, int type, String version) {
		DatabaseHelper dbHelper = new DatabaseHelper(context, "msg_db", null, 1);
		String msg = null;
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().query(DatabaseHelper.TABLE,
					new String[] { DatabaseHelper.MSG },
					DatabaseHelper.TYPE + " = ? AND " + DatabaseHelper.VERSION + " = ?",
					new String[] { String.valueOf(type), version }, null, null, "_id DESC");
			// When no row matches, msg stays null.
			if (cursor.moveToFirst()) {
				msg = cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return msg;
	}
}
