/*
 * Wraps the msg table of the local message store, which has type, version and message columns,
 * plus delete-by-type and insert helpers. insert adds a row without replacing others, so keeping
 * one message per type means calling delete for that type first.
 */
package com.pelnevo.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地消息库（msg_db）：每种类型保存一条消息
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String TABLE = "msg";
	public static final String TYPE = "type";
	public static final String VERSION = "version";
	public static final String MSG = "msg";

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TYPE + " INTEGER, " + VERSION + " TEXT, " + MSG + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, losing all stored messages.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** 删除该类型的消息 */
	public int delete(int type) {
		return getWritableDatabase().delete(TABLE, TYPE + " = ?", new String[] { String.valueOf(type) });
	}

	/** 插入消息，返回行号 */
	public long insert(int type, String version, String msg) {
		ContentValues values = new ContentValues();
		values.put(TYPE, type);
		values.put(VERSION, version);
		values.put(MSG, msg);
		// Returns the new row id, or -1 if the insert failed.
		return getWritableDatabase().insert(TABLE, null, values);
	}
}
