/*
 * Stores and reads Message records in the MessageHelper table through SQLite. Each method opens
 * its own database from the helper, performs one insert, query, delete or update, and closes it
 * again, so no connection is held between calls. Queries map every column of a row back into a new
 * Message, and queryType and queryMaxVersion filter by type and sort by msgversion in descending
 * order.
 */
package com.pelnevo.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pelnevo.parse.test.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDBUtil {
	private MessageHelper helper; 
	
	public MessageDBUtil(Context context){
		helper = new MessageHelper(context); //得到helper对象
		
	}
	
	/**
	 * Returns false when execSQL throws SQLException and true otherwise; the database is closed in
	 * both cases.
	 */
	public boolean Insert(Message message){
		SQLiteDatabase db = helper.getWritableDatabase(); //以可读可写的方式打开数据库
		
		String sql = " insert into "+MessageHelper.TABLE_NAME+
			"( type , state , msgversion , content , datetime , title , instroduction , icon , img , url  ) values  ( ? , ? , ? , ? , ? , ? , ? , ? , ? , ? ) ;";
		//以绑定参数的方式写入各字段的文本值
		Object[] args = new Object[]{String.valueOf(message.getType()), String.valueOf(message.getState()),
			String.valueOf(message.getMsgversion()), String.valueOf(message.getContent()), String.valueOf(message.getDatetime()),
			String.valueOf(message.getTitle()), String.valueOf(message.getInstroduction()), String.valueOf(message.getIcon()),
			String.valueOf(message.getImg()), String.valueOf(message.getUrl())};
		// Every value goes through String.valueOf, so a null field is stored as the text "null"
		// rather than SQL NULL.
		try {
			db.execSQL(sql, args); //执行插入语句
		} catch (SQLException e) {			 
			return false;
		}finally{
			db.close(); //关闭数据库
		}
		return true;
	}
	
	/**
	 * 查询所有的信息
	 * 
	 * */
	public List<Message> queryAll(){
		// Returns every row of the table, and an empty table gives an empty list; if an exception
		// is thrown inside the try, it is printed and the rows read so far are still returned.
		List<Message> messages = null;
		SQLiteDatabase db = helper.getReadableDatabase(); //以读的方式打开数据库
		try {
			messages = new ArrayList<Message>();
			Cursor cursor = db.query(MessageHelper.TABLE_NAME, null, null, null, null, null, null);
			
			while(cursor.moveToNext()){ //循环取出cursor里面所有的内容
				Message message = new Message();
				message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				message.setContent(cursor.getString(cursor.getColumnIndex("content")));
				message.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
				message.setMsgversion(cursor.getString(cursor.getColumnIndex("msgversion")));
				// state is read with getInt and every other column as a string; the _id column is
				// not copied into the Message.
				message.setState(cursor.getInt(cursor.getColumnIndex("state")));
				message.setType(cursor.getString(cursor.getColumnIndex("type")));
				message.setInstroduction(cursor.getString(cursor.getColumnIndex("instroduction")));
				message.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				message.setImg(cursor.getString(cursor.getColumnIndex("img")));
				message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				
				messages.add(message);
			}
			cursor.close();
			db.close();
		}catch (Exception e) {			
			 e.printStackTrace();  /*打印异常信息*/				 
		}finally{
			db.close(); //关闭数据库
		}
		return messages;
	}
	
	
	/**
	 * 删除某条信息
	 * 
	 * */
	public void Delete(String title){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Removes every row whose title equals the argument, not just the first one; title+""
			// turns a null title into the text "null".
			db.delete(MessageHelper.TABLE_NAME, "title=?", new String[]{title+""});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close(); 
		}
	}
	
	/**
	 * 根据消息类型查询所有的信息
	 * 
	 * */
	public List<Message> queryType(String type,String limit){
		SQLiteDatabase db = helper.getReadableDatabase(); //以读的方式打开数据库
		List<Message> messages = new ArrayList<Message>();
		
		try {			
			// limit becomes the SQL LIMIT clause, so "10" returns at most the ten top-sorted rows
			// of that type, and null returns all of them.
			Cursor cursor = db.query(MessageHelper.TABLE_NAME,  null, " type=?", new String[]{type+""}, null, null,  " msgversion DESC " , limit); //按msgversion降序排列
			 
			while(cursor.moveToNext()){ //循环取出cursor里面所有的内容
				Message message = new Message();
				message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				message.setContent(cursor.getString(cursor.getColumnIndex("content")));
				message.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
				message.setMsgversion(cursor.getString(cursor.getColumnIndex("msgversion")));
				message.setState(cursor.getInt(cursor.getColumnIndex("state")));
				message.setType(cursor.getString(cursor.getColumnIndex("type")));
				
				message.setInstroduction(cursor.getString(cursor.getColumnIndex("instroduction")));
				message.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				message.setImg(cursor.getString(cursor.getColumnIndex("img")));
				message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				
				messages.add(message);
			}
			cursor.close();
			db.close();
		}catch (Exception e) {			
			 e.printStackTrace();  /*打印异常信息*/				 
		}finally{
			db.close(); //关闭数据库
		}
		return messages;
	}
	
	/**
	 * 查询某类型消息的最新版本号，后接"|"
	 * 
	 * */
	public String queryMaxVersion(String type){
		// Falls back to "0.0" when the type has no rows or the top row's msgversion is null, and
		// the result always ends with "|". Example: rows with msgversion "2" and "5" sort as 5
		// then 2, giving "5|"; no rows gives "0.0|".
		String version = "0.0";
		SQLiteDatabase db = helper.getReadableDatabase(); //以读的方式打开数据库
		List<Message> messages = new ArrayList<Message>();
		
		try {			
			Cursor cursor = db.query(MessageHelper.TABLE_NAME,  null, " type=?", new String[]{type+""}, null, null,  " msgversion DESC " , null); //按msgversion降序排列
			 
			if(cursor!=null){
				while(cursor.moveToNext()){ //循环取出cursor里面所有的内容
					Message message = new Message();
					message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					message.setContent(cursor.getString(cursor.getColumnIndex("content")));
					message.setDatetime(cursor.getString(cursor.getColumnIndex("datetime")));
					message.setMsgversion(cursor.getString(cursor.getColumnIndex("msgversion")));
					message.setState(cursor.getInt(cursor.getColumnIndex("state")));
					message.setType(cursor.getString(cursor.getColumnIndex("type")));
					
					message.setInstroduction(cursor.getString(cursor.getColumnIndex("instroduction")));
					message.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
					message.setImg(cursor.getString(cursor.getColumnIndex("img")));
					message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					
					messages.add(message);
				}
				cursor.close();
				db.close();
				
				// Only the first, highest-sorted row decides the result; the other rows are read
				// but never consulted.
				if(messages.size()>0 && messages.get(0).getMsgversion() != null){
					version = messages.get(0).getMsgversion();
				}
			}
			
		}catch (Exception e) {			
			 e.printStackTrace();  /*打印异常信息*/				 
		}finally{
			db.close(); //关闭数据库
		}
		return version + "|";
	}	
	
	/**
	 * 删除某条信息
	 * 
	 * */
	public void Delete(int id){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Matches on the _id column, which the query methods here never copy into a Message,
			// so the caller has to get the id some other way.
			db.delete(MessageHelper.TABLE_NAME, "_id=?", new String[]{id+""});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close(); 
		}
	}
	
	//更新消息
	public void Update(Message message, String type){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {			 			 
			ContentValues values = new ContentValues();  			
			values.put("title", message.getTitle());		
			values.put("content", message.getContent());  
			values.put("msgversion", message.getMsgversion());		
			values.put("state", message.getState());		
			values.put("type", message.getType());
			values.put("instroduction", message.getInstroduction());
			values.put("icon", message.getIcon());
			values.put("img", message.getImg());
			values.put("url", message.getUrl());
			
			// Rows are matched on the type argument and message.getDatetime(), and every row
			// sharing both is updated. datetime is not among the values, so it stays unchanged,
			// while the type column is overwritten with message.getType(), which may differ from
			// the argument.
			db.update(MessageHelper.TABLE_NAME, values, " type = ? and datetime = ? ", new String[] {type+"", message.getDatetime()});			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close(); 
		}
	}
}
