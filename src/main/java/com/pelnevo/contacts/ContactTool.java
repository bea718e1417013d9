/*
 * Looks up contact names in the device phone book and filters call log entries by what the user
 * typed. getContactName scans phone rows for a normalised number. search fills a cache list that
 * the caller passes in, matching by prefix. contains checks a query against a name's initials and
 * then against its full spelling.
 */
package com.pelnevo.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.pelnevo.CallLogData;
import com.pelnevo.csipsimple.utils.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述 联系人
 */
public class ContactTool {
    
    private static final String TAG = "ContactTool";

    public static String  getContactName(Context context, String phonenumber) {
            // Stays empty when no row matches, so callers get "" rather than null.
            String name = "";
            Log.i(TAG, "number: " + phonenumber);
           // 得到ContentResolver对象
           ContentResolver cr = context.getContentResolver();
           // 取得电话本中开始一项的光标
           Cursor cursor = cr.query(
               ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
               null,
               null,
               null,
               null);
     
           int nameFieldColumnINdex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
           int numberFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while(cursor.moveToNext()){
              // Spaces and dashes are removed from the stored number, so "138 0000-1111" equals
              // the query "13800001111". The query itself is compared as given.
              if (cursor.getString(numberFieldColumnIndex).replace(" ", "").replace("-", "").equals(phonenumber)) {
                 name = cursor.getString(nameFieldColumnINdex);
                 Log.i(TAG, "number name: " + name);
                 break;
              }
           }
                cursor.close();
                
     
            return name;
    }
    
    
    
    
    /**
     * 返回搜索后的数据集
     * 
     * @param chs
     *            搜索关键字
     * @param contacts
     *            所有通话记录的数据集合
     * @param searchCache
     *            搜索结果缓存
     * @return
     */
	public static ArrayList<CallLogData> search(String chs,
			ArrayList<CallLogData> contacts, ArrayList<CallLogData> searchCache) {
		// 始终清空缓存集合
		searchCache.clear();

		long t1 = System.currentTimeMillis();
		System.out.println("90900900=00=" + t1);
		// Only queries starting with 0, 1 or + are searched. Any other query returns the cache
		// already cleared, so the result is empty.
		if (chs.startsWith("0") || chs.startsWith("1") || chs.startsWith("+")) {
			for (CallLogData contact : contacts) {
				// 判断能否匹配上
				if (contact.number != null && contact.name != null) {

					// An entry is kept if its number or its name starts with the query. For
					// example, the query "138" keeps an entry whose number is "13800001111".
					if (contact.number.toLowerCase().startsWith(chs)
							|| contact.name.toLowerCase().startsWith(chs)) {
						searchCache.add(contact);
					}
				}

			}
			long t2 = System.currentTimeMillis();
			System.out.println("90900900=01=" + (t2 - t1));

		} else {
			long t3 = System.currentTimeMillis();
			System.out.println("90900900=011=" + (t3 - t1));
		}

		// Returns the same list object passed in as searchCache, so the caller's cache and the
		// result are one list.
		return searchCache;
	}
    
    
    
    
    /**
     * Returns false for an empty name. search is matched as plain text, so characters such as '+'
     * or '(' match themselves.
     */
    public  static boolean contains(CallLogData contact, String search) {
		boolean rs = false;

		if (!TextUtils.isEmpty(contact.name)) {

			// 如果是查找是否含有拼音,且输入不大于6位
			if (search.length() < 6) {
				// 将"张三丰" 转成"ZSF"的字符串
				String str = UnicodeGBK2Alpha
						.getSimpleCharsOfString(contact.name);

				// 根据字符串 将其编译为pattern 忽略大小写
				Pattern p = Pattern.compile(search, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);

				// 将字符串和模式匹配 查看是否是匹配
				Matcher m = p.matcher(str);

				// 查找是否匹配
				rs = m.find();
			}

			// Falls back to the full spelling when the initials check was skipped or found
			// nothing, as it always is for queries of six or more characters.
			if (!rs) {
				// 获取拼音工具类实例
				ChineseSpelling t = ChineseSpelling.getInstance();
				// setResource must run before getSpelling so that the spelling belongs to this
				// contact's name.
				t.setResource(contact.name);
				Pattern rp = Pattern
						.compile(search, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
				Matcher rm = rp.matcher(t.getSpelling());
				// 查找是否匹配
				rs = rm.find();
			}

		}
		return rs;
	}
}
