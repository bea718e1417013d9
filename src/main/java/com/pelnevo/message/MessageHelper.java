/*
 * Opens the SQLite file named by DB_NAME at schema version 2 and creates the single message table
 * whose column names the constants below define.
 */
package com.pelnevo.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageHelper extends SQLiteOpenHelper {
	public MessageHelper(Context context) {
		// For a file already stored at version 1, SQLiteOpenHelper calls onUpgrade instead of
		// onCreate, so the CREATE statement runs only for a new database file.
		super(context, DB_NAME, null, 2);
	}

	public static String DB_NAME = "sysmessage.db";
	public static String TABLE_NAME = "message";
	public static final String sys_id = "_id";
	public static final String sys_type = "type";
	public static final String sys_date = "datetime";
	public static final String sys_title = "title";
	public static final String sys_ver = "msgversion";
	public static final String sys_instroduction = "instroduction";
	public static final String sys_icon = "icon";
	public static final String sys_img = "img";
	public static final String sys_url = "url";
	public static final String sys_msg = "content";
	public static final String sys_state = "state";


	@Override
	public void onCreate(SQLiteDatabase db) {
		// datetime is UNIQUE, so two rows with the same datetime text cannot both be stored; _id
		// is filled in by AUTOINCREMENT, and IF NOT EXISTS keeps a repeat run harmless.
		String sql = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
				+ sys_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ sys_type + " TEXT, " + sys_date + " TEXT UNIQUE, "
				+ sys_title + " TEXT, " + sys_state + " INTEGER, " 
				+ sys_ver + " TEXT, " + sys_instroduction + " TEXT, " 
				+ sys_icon + " TEXT, " + sys_img + " TEXT, " 
				+ sys_url+ " TEXT, " + sys_msg + " TEXT  " + " )";
		
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
