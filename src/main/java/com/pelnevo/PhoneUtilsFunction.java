/*
 * Reads and edits the contacts Phone table and the system call log through ContentResolver.
 * Numbers are normalised with Common.replaceBlank, so a stored number written with spaces or
 * dashes still matches. The delete helpers first collect matching _id values, newest first,
 * through getCallLogIds and then delete by id. Every method catches and prints exceptions instead
 * of throwing, and closes its cursor in finally through Common.closeCursor.
 */
package com.pelnevo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.pelnevo.contacts.phoneData;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 电话本、通话记录的读写工具
 */
public class PhoneUtilsFunction {

	/**
	 * 读取电话本中全部号码（去掉空格和-）和姓名，用于拨号盘搜索
	 */
	public static void getPhoneContacts(Context context, ArrayList<CallLogData> list) {
		// The list is cleared first, so results replace earlier content. If the query fails
		// partway, the list keeps the rows read so far.
		list.clear();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String number = cursor.getString(1);
					// Rows without a number are skipped, and a missing name becomes "" so later
					// code needs no null check.
					if (number == null || number.length() == 0)
						continue;
					CallLogData data = new CallLogData();
					data.name = cursor.getString(0);
					if (data.name == null)
						data.name = "";
					data.number = Common.replaceBlank(number);
					list.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Common.closeCursor(cursor);
		}
	}

	/**
	 * 读取Common.iCallName这个联系人的全部号码及类型
	 */
	public static void getContactphone(Context context, ArrayList<phoneData> list) {
		list.clear();
		Cursor cursor = null;
		try {
			// Matches every phone row whose display name equals Common.iCallName exactly, so that
			// field must be set before this call. Passing it as a selection argument keeps quotes
			// in the name from breaking the query.
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.NUMBER, Phone.TYPE },
					Phone.DISPLAY_NAME + "=?", new String[] { Common.iCallName },
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					phoneData data = new phoneData();
					data.number = cursor.getString(0);
					data.type = cursor.getInt(1);
					list.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Common.closeCursor(cursor);
		}
	}

	/**
	 * 回拨成功后把本次呼叫加入呼往历史记录
	 */
	public static boolean insertRecentContact(Context context, String number, String name) {
		// The row is an outgoing call of zero duration stamped with the current time. NEW set to 1
		// flags the entry as not yet seen.
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, 0);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		values.put(CallLog.Calls.NEW, 1);
		try {
			// insert returns null when the provider rejects the row. Common.insertCalllogFlag is
			// set only on success.
			if (context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values) != null) {
				// 插入回拨通话纪录完成
				Common.insertCalllogFlag = true;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 读取某号码的全部通话记录（新的在前），号码比较时去掉空格和-
	 */
	public static void getCallLogByNumber(Context context, String number,
			ArrayList<CallLogData> list) {
		list.clear();
		String num = Common.replaceBlank(number);
		Cursor cursor = null;
		try {
			// All rows are fetched newest first and filtered here rather than in SQL, so that the
			// comparison can use the normalised form of each stored number.
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
							CallLog.Calls.DATE, CallLog.Calls.DURATION,
							CallLog.Calls.TYPE }, null, null,
					CallLog.Calls.DATE + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (!num.equals(Common.replaceBlank(cursor.getString(0))))
						continue;
					CallLogData data = new CallLogData();
					// The normalised number is stored, not the form saved in the call log.
					data.number = num;
					data.name = cursor.getString(1);
					data.date = cursor.getString(2);
					data.duration = cursor.getInt(3);
					data.type = cursor.getString(4);
					list.add(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Common.closeCursor(cursor);
		}
	}

	/**
	 * 删除某号码的全部通话记录，删除了记录返回true
	 */
	public static boolean deleteCallLogByNumber(Context context, String number) {
		ArrayList<String> ids = getCallLogIds(context, number);
		ContentResolver cr = context.getContentResolver();
		int count = 0;
		try {
			// One row is deleted per id. An exception stops the loop, but earlier deletions still
			// count: with three ids and a failure on the second, one row is gone and the result is
			// true.
			for (String id : ids) {
				count += cr.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?",
						new String[] { id });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0;
	}

	/**
	 * 删除某号码最新的一条通话记录
	 */
	public static boolean deleteCallLogByLast(Context context, String number) {
		ArrayList<String> ids = getCallLogIds(context, number);
		if (ids.isEmpty())
			return false;
		try {
			// ids按时间倒序，第一条为最新
			return context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
					CallLog.Calls._ID + "=?", new String[] { ids.get(0) }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 清空通话记录
	 */
	public static boolean clearCallLog(Context context) {
		try {
			// Returns true even when the log was already empty; only an exception gives false.
			context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 是否为11位的手机号码
	 */
	public static boolean IsValidMobileNo(String number) {
		if (number == null)
			return false;
		// Requires exactly 11 digits starting with 1 and a second digit from 3 to 9, with no
		// trimming: "13912345678" passes, while "12345678901" and "+8613912345678" fail.
		return Pattern.matches("^1[3-9]\\d{9}$", number);
	}

	// 某号码的通话记录_id，新的在前
	private static ArrayList<String> getCallLogIds(Context context, String number) {
		ArrayList<String> ids = new ArrayList<String>();
		String num = Common.replaceBlank(number);
		// An empty normalised number returns no ids, so the delete helpers never match rows that
		// have a blank number.
		if (num.length() == 0)
			return ids;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER }, null,
					null, CallLog.Calls.DATE + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (num.equals(Common.replaceBlank(cursor.getString(1))))
						ids.add(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Common.closeCursor(cursor);
		}
		return ids;
	}
}
