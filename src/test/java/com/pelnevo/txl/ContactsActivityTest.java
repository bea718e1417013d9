/*
 * Robolectric tests for the contacts tab, ContactsActivity, and the ContactDetail screen it opens.
 * Before each test a user is logged in and an in-memory ContentProvider is registered under
 * ContactsContract.AUTHORITY. Three numbers for two people are then seeded, and the test waits
 * until the application's contactList has caught up. Each test opens the tab through the main
 * LanrerixActivity, reads list rows by building adapter views itself, and drives the letter bar
 * with synthetic touches and the search box with type(). Detail tests start ContactDetail from the
 * Intent the list fires, then check Common.iCallNumber, the started Intents, MessageApi records
 * and the provider's rows. Banner tests take the type 2 ad from AdApi and may change it before
 * main() loads ads.
 */
package com.pelnevo.txl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.INsideWebActivity;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.StubbedApp;
import com.pelnevo.callback.NewCallWaitActivity;
import com.pelnevo.config.Switchs;
import com.pelnevo.contacts.MyLetterListView;
import com.pelnevo.hb.R;
import com.pelnevo.stub.AdApi;
import com.pelnevo.stub.MessageApi;
import com.pelnevo.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ContactsActivityTest extends StubbedApp {

	/** 手机系统通讯录的替身：每行一个号码；加联系人后像系统一样通知 Data 变化 */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Each row holds name, number, sort key and type, all kept as strings. The list is static,
		 * so it outlives any one provider instance until onCreate clears it again.
		 */
		static final List<String[]> rows = new ArrayList<String[]>(); // 姓名, 号码, sort_key, 类型

		/**
		 * Goes through the application's ContentResolver rather than writing rows directly. The
		 * registered provider's insert then fires the change notification the app listens for. The
		 * int type is stored as its decimal string.
		 */
		public static void add(String name, String number, String sortKey, int type) {
			ContentValues v = new ContentValues();
			v.put(Phone.DISPLAY_NAME, name);
			v.put(Phone.NUMBER, number);
			v.put(Phone.SORT_KEY_PRIMARY, sortKey);
			v.put(Phone.TYPE, type);
			LanrerixApplication.getInstance().getContentResolver().insert(Phone.CONTENT_URI, v);
		}

		@Override
		public boolean onCreate() {
			rows.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Rows are re-sorted by sort key on every query, so "li si" comes before "zhang san".
			// List.sort is stable, so two numbers of one person keep insertion order, which is why
			// 13911112222 is detail row 0 and 010-62345678 is row 1.
			rows.sort(Comparator.comparing((String[] r) -> r[2]));
			for (String[] r : rows) {
				// Only the first selection argument is honoured, compared to the name. The
				// selection text itself is ignored, and a query with no args returns every row.
				if (args != null && !r[0].equals(args[0])) {
					continue;
				}
				Object[] out = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String col = projection[i];
					// Each requested column is mapped to its field. _ID yields the aggregate id
					// from contactId, and any other column gets "0".
					out[i] = col.equals(Phone.DISPLAY_NAME) ? r[0] : col.equals(Phone.NUMBER) ? r[1]
							: col.equals(Phone.SORT_KEY_PRIMARY) ? r[2] : col.equals(Phone.TYPE) ? r[3]
							: col.equals(ContactsContract.Contacts._ID) ? contactId(r[0]) : "0";
				}
				c.addRow(out);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			rows.add(new String[] { v.getAsString(Phone.DISPLAY_NAME), v.getAsString(Phone.NUMBER),
					v.getAsString(Phone.SORT_KEY_PRIMARY), v.getAsString(Phone.TYPE) });
			// The notification goes to Data.CONTENT_URI whatever URI was inserted into, so
			// observers of contact data reload after each add.
			getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
			return uri;
		}

		/** 联系人（聚合）的编号：同名的号码属于同一个联系人；原始联系人自己的 _id 是另一套编号 */
		static String contactId(String name) {
			// The remainder of hashCode by 100 lies in -99..99, so the id is always in 100..199.
			// The same name always gives the same id, which makes all numbers of one name delete
			// together.
			return String.valueOf(100 + Math.abs(name.hashCode() % 100));
		}

		/** 按所属联系人删除原始联系人 */
		@Override
		public int delete(Uri uri, String s, String[] a) {
			int before = rows.size();
			// Rows are removed only for a RawContacts delete by contact id; any other URI or
			// selection removes nothing. A change is still notified either way, and the count of
			// removed rows is returned.
			if (uri.equals(RawContacts.CONTENT_URI) && s.equals(RawContacts.CONTACT_ID + "=?"))
				rows.removeIf(r -> contactId(r[0]).equals(a[0]));
			getContext().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
			return before - rows.size();
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			// Updates change nothing and report zero rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Before
	public void loggedIn() {
		loggedInWithPhoneBook(app);
	}

	/** 已登录的用户、手机通讯录里三个号码（两个联系人） */
	public static void loggedInWithPhoneBook(Context app) {
		savedLogin("13800001111", "secret", "13800001111", "secret");
		// Building the provider runs onCreate, which empties rows. All contacts queries from the
		// app under this authority then reach PhoneBook.
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		// Seeding waits until the application reports its contacts as ready, so each add arrives
		// as a change notification after that point.
		waitUntil(() -> LanrerixApplication.isReadyContacts);
		PhoneBook.add("张三", "13911112222", "zhang san", Phone.TYPE_MOBILE);
		PhoneBook.add("张三", "010-62345678", "zhang san", Phone.TYPE_WORK);
		PhoneBook.add("李四", "13933334444", "li si", Phone.TYPE_MOBILE);
		// Four, not three: the list also holds the entry shown first under R.string.kehu, and
		// contactList index 0 is that entry, as the delete test relies on.
		waitUntil(() -> LanrerixApplication.getInstance().contactList.size() == 4);
	}

	/** 登录过的用户打开程序：主界面 */
	public static LanrerixActivity main() {
		// The saved password is set before the activity is built, so the main screen opens for a
		// logged-in user.
		Common.iPassword = "secret";
		return Robolectric.buildActivity(LanrerixActivity.class).setup().get();
	}

	private static ContactsActivity contacts() {
		return openTab(main(), "mtxl_tab", ContactsActivity.class);
	}

	private static String row(ListView list, int position, int id) {
		View v = list.getAdapter().getView(position, null, list);
		// A fresh row view is built for the position rather than read from the screen. A hidden
		// view gives "", so a suppressed letter header can be told apart from a shown one.
		return v.findViewById(id).getVisibility() == View.VISIBLE ? ((TextView) v.findViewById(id)).getText().toString() : "";
	}

	private static void touchLetter(Activity a, String letter) {
		MyLetterListView bar = (MyLetterListView) a.findViewById(R.id.MyLetterListView01);
		int i = java.util.Arrays.asList(MyLetterListView.LETTERS).indexOf(letter);
		// The y coordinate is the centre of the letter's band. For example, with 27 letters on a
		// 270 px bar, index 3 gives 270 × 3.5 / 27 = 35. A letter missing from LETTERS gives index
		// -1, which places y above the bar.
		float y = bar.getHeight() * (i + 0.5f) / MyLetterListView.LETTERS.length;
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point and time make a tap. x = 5 only has to fall inside the
		// bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void listGroupsByLetterJumpsAndSearches() {
		ContactsActivity a = contacts();
		ListView list = (ListView) a.findViewById(R.id.contactsView);
		assertEquals(4, list.getCount());
		assertEquals(a.getString(R.string.kehu), row(list, 0, R.id.tv_name));
		// Row 1 is the first sorted contact and carries its letter header. Row 3 is 张三's second
		// number, whose header is hidden because the letter repeats.
		assertEquals("李四", row(list, 1, R.id.tv_name));
		assertEquals("L", row(list, 1, R.id.tv_letters));
		assertEquals("Z", row(list, 2, R.id.tv_letters));
		assertEquals("", row(list, 3, R.id.tv_letters));
		touchLetter(a, "Z");
		// Touching Z selects the first row under Z, which is 张三's first number.
		assertEquals(2, list.getSelectedItemPosition());

		// "zhangs" matches both of 张三's rows, while "3333" matches only a digit run in 李四's
		// number.
		type(a, R.id.ev_search, "zhangs");
		assertEquals(2, list.getCount());
		type(a, R.id.ev_search, "3333");
		assertEquals(1, list.getCount());
		assertEquals("李四", row(list, 0, R.id.tv_name));
		type(a, R.id.ev_search, "王");
		// When nothing matches, the list view is hidden rather than left empty.
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void listFollowsContactAddedToPhoneBook() {
		ContactsActivity a = contacts();
		ListView list = (ListView) a.findViewById(R.id.contactsView);
		PhoneBook.add("王五", "13955556666", "wang wu", Phone.TYPE_MOBILE);
		// The reload after the insert notification does not happen synchronously, so the test
		// polls for the fifth row.
		waitUntil(() -> list.getCount() == 5);
		touchLetter(a, "W");
		// 王五 sorts between 李四 and 张三, so W selects position 2.
		assertEquals(2, list.getSelectedItemPosition());
		assertEquals("王五", row(list, 2, R.id.tv_name));
	}

	private ContactDetail detailOf(ContactsActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.contactsView);
		// The click uses a freshly built view, with both position and id equal to the row index.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent i = waitForStarted(a);
		assertEquals(ContactDetail.class.getName(), i.getComponent().getClassName());
		// The started Intent is only recorded, so the detail screen is built from it explicitly.
		return Robolectric.buildActivity(ContactDetail.class, i).setup().get();
	}

	private static Intent tapRow(ContactDetail d, int row) {
		LinearLayout rows = (LinearLayout) d.findViewById(R.id.contact_detail_layout);
		rows.getChildAt(row).performClick();
		// Returns and consumes the next recorded start, or null if the click started nothing.
		return shadowOf(d).getNextStartedActivity();
	}

	@Test
	public void detailRowsShowAndDialTheirOwnNumbers() {
		ContactsActivity a = contacts();
		ContactDetail d = detailOf(a, 2);
		LinearLayout rows = (LinearLayout) d.findViewById(R.id.contact_detail_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("010-62345678", ((TextView) rows.getChildAt(1).findViewById(R.id.contact_detail_number_no)).getText());
		// A normal number goes through the callback wait screen and is stored in
		// Common.iCallNumber.
		assertEquals(NewCallWaitActivity.class.getName(), tapRow(d, 0).getComponent().getClassName());
		assertEquals("13911112222", Common.iCallNumber);
		// Only the side effect on Common.iCallNumber is checked here, showing that each row dials
		// its own number.
		tapRow(d, 1);
		assertEquals("010-62345678", Common.iCallNumber);

		ContactDetail service = detailOf(a, 0);
		Intent call = tapRow(service, 0);
		// The service row at list position 0 dials Switchs.serviceTel directly with ACTION_CALL
		// instead of going through the callback screen.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Switchs.serviceTel, call.getDataString());
	}

	@Test
	public void detailDeletesTheContact() {
		ContactDetail d = detailOf(contacts(), 2);
		click(d, R.id.contact_detail_del_button);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work posted by the dialog's confirm handler runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.isFinishing());
		// Both of 张三's numbers share one contact id, so one delete removes two rows and leaves the
		// kehu entry and 李四.
		waitUntil(() -> LanrerixApplication.getInstance().contactList.size() == 2);
		assertEquals("李四", LanrerixApplication.getInstance().contactList.get(1).getDisplayName());
	}

	@Test
	public void inviteUsesServerTextThenCachedTextAndRecommends() {
		// Position 1 is 李四, the only number in 13933334444.
		ContactDetail d = detailOf(contacts(), 1);
		d.findViewById(R.id.contact_detail_sms_button).performClick();
		Intent sms = waitForStarted(d);
		assertEquals("smsto:13933334444", sms.getDataString());
		assertEquals("推荐你用回拨电话，通话省钱，注册就送话费！", sms.getStringExtra("sms_body"));
		// Reporting RESULT_OK from the SMS screen is what makes the app record the recommendation
		// with MessageApi.
		shadowOf(d).receiveResult(sms, Activity.RESULT_OK, null);
		waitUntil(() -> MessageApi.commends().size() == 1);
		assertEquals("13933334444", MessageApi.commends().get(0).number);

		// After setIntro("11", null) the invite still carries the first text, showing the app
		// reuses the text it kept from the earlier reply.
		MessageApi.setIntro("11", null);
		ContactDetail again = detailOf(contacts(), 1);
		again.findViewById(R.id.contact_detail_sms_button).performClick();
		assertEquals("推荐你用回拨电话，通话省钱，注册就送话费！", waitForStarted(again).getStringExtra("sms_body"));
	}

	private static AdApi.Ad contactsAd() {
		for (AdApi.Ad ad : AdApi.ads()) {
			// The type 2 ad is the one the contacts banner shows. If none exists, the test fails
			// with AssertionError.
			if (ad.type == 2) {
				return ad;
			}
		}
		throw new AssertionError();
	}

	private static ContactsActivity contactsWithBanner() {
		LanrerixActivity main = main();
		// The test waits for the main screen to load ads into the application's data, so the tab
		// finds its banner at creation.
		waitUntil(() -> !LanrerixApplication.getInstance().data.isEmpty());
		ContactsActivity a = openTab(main, "mtxl_tab", ContactsActivity.class);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tul_gg_title).getVisibility());
		return a;
	}

	@Test
	public void bannerOpensInAppWebPage() {
		ContactsActivity a = contactsWithBanner();
		a.findViewById(R.id.guanggao_tupian).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(INsideWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(contactsAd().url, web.getStringExtra("url"));
	}

	@Test
	public void bannerDownloadsApkAndInstallsIt() {
		AdApi.Ad ad = contactsAd();
		// The ad is changed before contactsWithBanner calls main(), so the banner carries open
		// type 4 and a URL to an APK served by StubServer.
		ad.opentype = 4;
		StubServer.putFile("contacts_ad.apk", "PK apk".getBytes());
		ad.url = StubServer.BASE + "/files/contacts_ad.apk";
		ContactsActivity a = contactsWithBanner();
		a.findViewById(R.id.guanggao_tupian).performClick();
		Intent install = waitForStarted(a);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The click downloads the file to FilesUtil.getAPKLoadPath and then starts an install
		// Intent pointing at that path.
		assertEquals(FilesUtil.getAPKLoadPath(a), install.getData().getPath());
	}
}
