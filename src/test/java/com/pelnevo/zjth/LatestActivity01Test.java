package com.pelnevo.zjth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelnevo.Common;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.StubbedApp;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class LatestActivity01Test extends StubbedApp {

	/** 手机的通话记录和电话本（测试里代替宿主的 provider） */
	public static class PhoneProvider extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table calls(_id integer primary key, number text, name text, date integer, duration integer, type integer, new integer)");
			db.execSQL("create table phones(_id integer primary key, display_name text, data1 text, data2 integer)");
			return true;
		}

		String table(Uri uri) {
			return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "phones";
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
			return db.query(table(uri), cols, where == null || where.isEmpty() ? null : where, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return db.delete(table(uri), where, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return db.update(table(uri), values, where, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	static final String PHONE = "13800001111";
	StubServer.Account account;

	@Before
	public void phoneAndLogin() {
		// 铃声由宿主播放：任何声音都当作 1 秒
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		account = StubServer.addAccount(PHONE, "secret", 10);
		app.getSharedPreferences("login", 0).edit().putString("iAccount", account.account)
				.putString("iPassword", "secret").putString("iMyPhoneNumber", PHONE).commit();
		Common.iCallNumber = "";
		Switchs.SHOW_KEYBOARD = 2;
	}

	void call(String number, String name, long date, int type) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("name", name);
		v.put("date", date);
		v.put("type", type);
		v.put("duration", 30);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	void contact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		v.put("data1", number);
		v.put("data2", 2);
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
	}

	/** 主界面的第一个标签：宿主（TabHost 的 LocalActivityManager）由测试代行，按标签的 Intent 建立并挂到主界面下 */
	LatestActivity01 openTab() {
		LanrerixActivity main = Robolectric.buildActivity(LanrerixActivity.class).setup().get();
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag("mzjth_tab");
		ActivityController<LatestActivity01> c = Robolectric.buildActivity(LatestActivity01.class,
				shadowOf(spec).getContentAsIntent()).create();
		shadowOf(c.get()).setParent(main);
		LatestActivity01 latest = c.start().postCreate(null).resume().visible().get();
		spec.setContent(tag -> latest.getWindow().getDecorView());
		return latest;
	}

	static View row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		return v;
	}

	@Test
	public void callLogIsMergedPerNumberAndRowOpensDetail() {
		call("139-0000-2222", "张三", 1000, 1);
		call("13900002222", "张三", 2000, 2);
		call("13700003333", null, 1500, 3);
		LatestActivity01 latest = openTab();
		ListView list = latest.findViewById(R.id.zuijintonghu_list);
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("张三", ((TextView) first.findViewById(R.id.TextName)).getText().toString());
		assertEquals("13900002222(2)", ((TextView) first.findViewById(R.id.TextNumber)).getText().toString());
		row(list, 1).findViewById(R.id.latest_btn_call).performClick();
		Intent detail = shadowOf(latest).getNextStartedActivity();
		assertEquals(CallLogDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("13700003333", detail.getStringExtra("number"));
		assertEquals(0, detail.getIntExtra("inphone", -1));
	}
}
