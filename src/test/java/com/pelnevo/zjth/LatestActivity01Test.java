/*
 * Robolectric tests for the recent-calls tab, LatestActivity01, and its CallLogDetail screen.
 * Before each test a SQLite-backed ContentProvider is registered under both the CallLog and
 * ContactsContract authorities, and an account is logged in. That setup also clears
 * Common.iCallNumber and sets Switchs.SHOW_KEYBOARD, both static state that would otherwise carry
 * over between tests. The call and contact helpers insert rows through the ContentResolver.
 * openTab then hosts the tab's activity under a real main activity, the way the TabHost would.
 * Tests drive the dial pad, context menu, confirm dialogs and banner, checking adapter rows,
 * toasts, started Intents, preferences and the rows left in the provider.
 */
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
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelnevo.Common;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.StubbedApp;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.stub.StubServer;
import com.pelnevo.stub.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.INsideWebActivity;
import com.pelnevo.callback.NewCallWaitActivity;
import com.pelnevo.parse.test.AdBean;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class LatestActivity01Test extends StubbedApp {

	/** 手机的通话记录和电话本（测试里代替宿主的 provider） */
	public static class PhoneProvider extends ContentProvider {
		/**
		 * Each setupContentProvider call creates its own instance, so the call log and the
		 * contacts authorities each get a separate database, and table() picks the table that
		 * authority uses.
		 */
		SQLiteDatabase db;

		/** 装上通话记录和电话本 */
		public static void install() {
			Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
			Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		}

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database that lasts only as long as this instance.
			// The phones columns data1 and data2 are what Phone.NUMBER and Phone.TYPE name.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table calls(_id integer primary key, number text, name text, date integer, duration integer, type integer, new integer)");
			db.execSQL("create table phones(_id integer primary key, display_name text, data1 text, data2 integer)");
			return true;
		}

		String table(Uri uri) {
			// Any URI outside the call log authority, whatever its path, reads and writes the
			// phones table.
			return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "phones";
		}

		@Override
		public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
			// An empty selection is passed on as null, so it means all rows. Sort order is handed
			// to SQLite unchanged.
			return db.query(table(uri), cols, where == null || where.isEmpty() ? null : where, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the URI; a failed insert appends -1.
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

	public static final String PHONE = "13800001111";
	StubServer.Account account;

	@Before
	public void phoneAndLogin() {
		PhoneProvider.install();
		account = savedLogin(PHONE, "secret", PHONE, "secret");
		Common.iCallNumber = "";
		Switchs.SHOW_KEYBOARD = 1;
	}

	/**
	 * Types 1, 2 and 3 are incoming, outgoing and missed calls in CallLog.Calls. Duration is
	 * always 30, and the "new" column is left null.
	 */
	public static void call(String number, String name, long date, int type) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("name", name);
		v.put("date", date);
		v.put("type", type);
		v.put("duration", 30);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	void contact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		v.put("data1", number);
		// 2 is Phone.TYPE_MOBILE.
		v.put("data2", 2);
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
	}

	/** 主界面的第一个标签：宿主（TabHost 的 LocalActivityManager）由测试代行，按标签的 Intent 建立并挂到主界面下 */
	LatestActivity01 openTab() {
		// The main activity is fully set up first, so its TabHost and tab specs exist.
		LanrerixActivity main = Robolectric.buildActivity(LanrerixActivity.class).setup().get();
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag("mzjth_tab");
		ActivityController<LatestActivity01> c = Robolectric.buildActivity(LatestActivity01.class,
				shadowOf(spec).getContentAsIntent()).create();
		// The parent is set after create but before start, so getParent() returns the main
		// activity. The pad test relies on this to reach the main tab buttons.
		shadowOf(c.get()).setParent(main);
		LatestActivity01 latest = c.start().postCreate(null).resume().visible().get();
		// The TabHost gets the tab activity's content root as its view, so the tab shows the views
		// the test drives.
		spec.setContent(tag -> ((android.view.ViewGroup) latest.findViewById(android.R.id.content)).getChildAt(0));
		return latest;
	}

	static View row(ListView list, int i) {
		// Returns a newly built row view for the index, not the one on screen.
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
		// The two 张三 calls differ only in dashes yet merge into one row, so three calls give two
		// rows.
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("张三", ((TextView) first.findViewById(R.id.TextName)).getText().toString());
		// The merged row shows the newest call's number with the call count in brackets. The row
		// comes first because its newest call, at date 2000, is later than 1500.
		assertEquals("13900002222(2)", ((TextView) first.findViewById(R.id.TextNumber)).getText().toString());
		row(list, 1).findViewById(R.id.latest_btn_call).performClick();
		Intent detail = shadowOf(latest).getNextStartedActivity();
		assertEquals(CallLogDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("13700003333", detail.getStringExtra("number"));
		// No contact holds 13700003333, so the detail is opened with inphone 0.
		assertEquals(0, detail.getIntExtra("inphone", -1));
	}

	@Test
	public void detailListsTheNumbersCallsAndDeletesThem() {
		call("13700003333", null, 1000, 1);
		// A number written with spaces is matched to the plain number, so the detail below lists
		// two calls.
		call("137 0000 3333", null, 2000, 3);
		call("13900002222", "张三", 3000, 2);
		CallLogDetail detail = Robolectric.buildActivity(CallLogDetail.class,
				new Intent(app, CallLogDetail.class).putExtra("number", "13700003333").putExtra("inphone", 0)).setup().get();
		assertEquals(2, ((ListView) detail.findViewById(R.id.calllogdetail_list)).getAdapter().getCount());
		// The add-contact control shows because this number has no contact.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.calllogdetail_edit_add).getVisibility());
		click(detail, R.id.calllogdetail_button_del);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.callLog_delete_success), ShadowToast.getTextOfLatestToast());
		Cursor left = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		// Confirming removes both calls of 13700003333 and leaves only 张三's call.
		assertEquals(1, left.getCount());
		left.close();
	}

	/** 长按列表第一行后选中的菜单项 */
	static RoboMenuItem contextItem(int id, View first) {
		// The menu info points at list position 0 with id 0, as if the first row had been
		// long-pressed.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(first, 0, 0);
			}
		};
	}

	@Test
	public void deleteAllEmptiesTheShownList() {
		call("13700003333", null, 1000, 1);
		LatestActivity01 latest = openTab();
		ListView list = latest.findViewById(R.id.zuijintonghu_list);
		latest.onContextItemSelected(contextItem(LatestActivity01.MENU_ITEM_DELETE_ALL, row(list, 0)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.callLog_delete_success), ShadowToast.getTextOfLatestToast());
		// The list shown on screen is emptied as well as the provider.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void dialPadTypesDeletesSearchesAndTabReselectTogglesPad() {
		contact("李四", "139-1234-5678");
		contact("王五", "13800138000");
		call("13912345678", "李四", 1000, 2);
		call("13700003333", null, 2000, 1);
		LatestActivity01 latest = openTab();
		click(latest, R.id.popup_key_btn1);
		click(latest, R.id.popup_key_btn3);
		click(latest, R.id.popup_key_btn9);
		// Each key appends its digit to the pad's text field.
		assertEquals("139", text(latest, R.id.latest_sd_text));
		ListView list = latest.findViewById(R.id.zuijintonghu_list);
		// With "139" typed, only the row for 13912345678 (李四) is left; 13700003333 does not match.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("李四", ((TextView) row(list, 0).findViewById(R.id.TextName)).getText().toString());
		// 搜索结果里长按删除：删的是这一行（李四）的通话记录
		latest.onContextItemSelected(contextItem(LatestActivity01.MENU_ITEM_DELETE_CALL, row(list, 0)));
		Cursor left = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { "number" }, null, null, null);
		assertEquals(1, left.getCount());
		left.moveToFirst();
		// The deleted call is the one behind the search-result row, not the first call in the
		// whole log.
		assertEquals("13700003333", left.getString(0));
		left.close();
		click(latest, R.id.latest_sd_del);
		// The delete key removes the last digit.
		assertEquals("13", text(latest, R.id.latest_sd_text));
		// With "13" the list widens again to two rows.
		assertEquals(2, list.getAdapter().getCount());
		View pad = latest.findViewById(R.id.show_keyboard_state);
		// Clicking the button of the tab already shown toggles the dial pad instead of re-opening
		// the tab, first hiding it and then showing it.
		latest.getParent().findViewById(R.id.main_tab_zjth).performClick();
		assertEquals(View.GONE, pad.getVisibility());
		latest.getParent().findViewById(R.id.main_tab_zjth).performClick();
		assertEquals(View.VISIBLE, pad.getVisibility());
	}

	@Test
	public void balanceIsAskedAndSaved() {
		// The balance is held in cents, so 1250 is expected as "12.50".
		account.balance = 1250;
		openTab();
		// The balance is fetched after the tab opens and does not arrive synchronously, so the
		// test polls until it is saved in the "login" preferences under iBALANCE.
		waitUntil(() -> "12.50".equals(app.getSharedPreferences("login", 0).getString("iBALANCE", "")));
		assertEquals("12.50", Common.iBALANCE);
	}

	@Test
	public void callKeyStartsCallbackAndRefusesBadNumbers() {
		LatestActivity01 latest = openTab();
		click(latest, R.id.popup_key_btn_call);
		// With an empty number the call key only shows a toast.
		assertEquals(app.getString(R.string.app_msg_phone_number_1), ShadowToast.getTextOfLatestToast());
		click(latest, R.id.popup_key_btn_star);
		click(latest, R.id.popup_key_btn_call);
		// A number made only of "*" is refused with the account error toast.
		assertEquals(app.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
		// The service number is set first, so the typed number equals it and is dialled directly
		// with ACTION_CALL.
		Switchs.serviceTel = AccountApi.SERVICE_TEL;
		type(latest, R.id.latest_sd_text, AccountApi.SERVICE_TEL);
		click(latest, R.id.popup_key_btn_call);
		Intent direct = shadowOf(latest).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, direct.getAction());
		type(latest, R.id.latest_sd_text, "13912345678");
		click(latest, R.id.popup_key_btn_call);
		Intent wait = shadowOf(latest).getNextStartedActivity();
		// Any other number goes through the callback wait screen and is stored in
		// Common.iCallNumber.
		assertEquals(NewCallWaitActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals("13912345678", Common.iCallNumber);
	}

	@Test
	public void bannerShowsRecentCallsAdsAndRotationSurvivesNoAds() throws Exception {
		// With the application's ad data empty the pager has no pages. Running the rotation task
		// once checks that it handles zero pages without an exception.
		LanrerixApplication.getInstance().data.clear();
		LatestActivity01 latest = openTab();
		ViewPager pager = latest.findViewById(R.id.vkoov_zjth_gg_tupian);
		assertEquals(0, pager.getAdapter().getCount());
		// The task's only constructor takes the activity as its argument, so it is made by
		// reflection with the tab activity.
		java.lang.reflect.Constructor<?> task = Class.forName(LatestActivity01.class.getName() + "$ViewPagerTask")
				.getDeclaredConstructors()[0];
		task.setAccessible(true);
		((Runnable) task.newInstance(latest)).run();
		// 本地存的广告（主界面从替身取得后存下的，或这里放入的一条）中 type 5 的进入轮播
		AdBean mine = new AdBean();
		mine.setType("5");
		mine.setStype("1");
		mine.setOpentype("2");
		mine.setImgurl(StubServer.BASE + "/files/ad_5.png");
		mine.setUrl(StubServer.BASE + "/files/ad_5.html");
		// The added ad matches the type 5, stype 1 filter the tab uses. This guarantees at least
		// one page even if no such ad was loaded.
		LanrerixApplication.getInstance().data.add(mine);
		latest = openTab();
		pager = latest.findViewById(R.id.vkoov_zjth_gg_tupian);
		AdBean ad = null;
		int n = 0;
		for (AdBean a : LanrerixApplication.getInstance().data) {
			// Every type 5, stype 1 ad is counted as a page, and the first one is kept. It is the
			// page shown first, whose image the click below hits.
			if ("5".equals(a.getType()) && "1".equals(a.getStype()) && n++ == 0) {
				ad = a;
			}
		}
		assertTrue(n > 0);
		assertEquals(n, pager.getAdapter().getCount());
		pager.findViewById(R.id.pager_item_image).performClick();
		Intent open = shadowOf(latest).getNextStartedActivity();
		// 替身的通话记录广告以内部网页打开（opentype 2）
		assertEquals(INsideWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(ad.getUrl(), open.getStringExtra("url"));
	}
}
