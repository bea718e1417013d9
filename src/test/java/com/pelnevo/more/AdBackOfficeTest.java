/*
 * Exercises the admin ad back office against the stub AdApi: admin login, the ad list for each
 * placement, and adding, editing and deleting a home ad with a picture. login submits the admin
 * credentials and builds the menu from the Intent that login started. list clicks a menu button,
 * builds the list screen from the Intent it started and waits until its adapter is set. Gallery
 * answers media-store queries so that a picked image resolves to a file the test wrote.
 * pickPicture drives the chooser dialog and returns a content URI to the screen as an OK result.
 */
package com.pelnevo.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.pelnevo.StubbedApp;
import com.pelnevo.hb.R;
import com.pelnevo.stub.AdApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

public class AdBackOfficeTest extends StubbedApp {

	/** 相册：任何图片地址都对应测试写下的文件 */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test can set it before the provider is created; it must be set before a
		 * picture is picked.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		@Override public String getType(Uri u) { return "image/png"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 打开管理员登录界面，填管理员账号和密码 pw 后提交 */
	AdminLoginActivity submitLogin(String pw) {
		AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
		type(login, R.id.account_no, AdApi.ADMIN_ACCOUNT);
		type(login, R.id.account_pw, pw);
		click(login, R.id.login_btn);
		return login;
	}

	AdminAddADActivity login() {
		Intent next = waitForStarted(submitLogin(AdApi.ADMIN_PASSWORD));
		return Robolectric.buildActivity(AdminAddADActivity.class, next).setup().get();
	}

	ListView list(Activity menu, int button) {
		click(menu, button);
		Intent next = shadowOf(menu).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(ADHomeListActivity.class, next).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.ad_list_item);
		// The adapter appears once the list screen has its ads, so waiting for it means the rows
		// are ready to count.
		waitUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	static void pickPicture(AdminPicActivity pic) {
		click(pic, R.id.up_image);
		// Item 0 leads to startActivityForResult, and the test answers that request with RESULT_OK
		// and a media-store content URI that Gallery resolves.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(pic).getNextStartedActivityForResult().intent;
		shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	@Test
	public void wrongAdminPasswordIsRefused() {
		AdminLoginActivity login = submitLogin("bad");
		assertEquals(login.getString(R.string.pic_login_fail01), waitForToast());
	}

	@Test
	public void eachLocationListsItsAds() {
		AdminAddADActivity menu = login();
		int[] buttons = { R.id.add_home_ad, R.id.add_txl_ad, R.id.add_cz_ad, R.id.add_hyzq_ad, R.id.add_more_ad,
				R.id.add_call_ad, R.id.add_hyzq_icon };
		for (int i = 0; i < buttons.length; i++) {
			ListView lv = list(menu, buttons[i]);
			assertEquals(1, lv.getAdapter().getCount());
		}
	}

	@Test
	public void addEditAndDeleteAnAd() throws Exception {
		AdminAddADActivity menu = login();
		Activity screen = (Activity) list(menu, R.id.add_home_ad).getContext();
		click(screen, R.id.xujie_ip_cz01);
		AdminPicActivity pic = Robolectric.buildActivity(AdminPicActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		File img = new File(app.getCacheDir(), "pick.png");
		new FileOutputStream(img).write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// Only a small file is written; Gallery.path points the picker at it.
		Gallery.path = img.getPath();
		// Registered under the media-store authority, so the screen's query for the picked URI
		// reaches Gallery.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		pickPicture(pic);
		click(pic, R.id.add_opentype_01);
		type(pic, R.id.openurl, "http://shop.example/a");
		click(pic, R.id.btn);
		waitForToast();
		// The home list grows from 1 to 2, and the new ad is the last one in the stub.
		assertEquals(2, list(menu, R.id.add_home_ad).getAdapter().getCount());
		AdApi.Ad added = AdApi.ads().get(AdApi.ads().size() - 1);
		assertEquals("http://shop.example/a", added.url);
		// Choosing add_opentype_01 above is saved as opentype 2.
		assertEquals(2, added.opentype);

		ListView lv = list(menu, R.id.add_home_ad);
		// populateItems lays out the rows, so getChildAt(1), the added ad, has buttons to click.
		shadowOf(lv).populateItems();
		lv.getChildAt(1).findViewById(R.id.ad_update_btn).performClick();
		Activity lvScreen = (Activity) lv.getContext();
		AdminPicActivity edit = Robolectric.buildActivity(AdminPicActivity.class, shadowOf(lvScreen).getNextStartedActivity()).setup().get();
		// The edit screen restores the ad's open type into its radio button.
		assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.add_opentype_01)).isChecked());
		String oldImg = added.imgurl;
		pickPicture(edit);
		type(edit, R.id.openurl, "http://shop.example/b");
		click(edit, R.id.btn);
		waitForToast();
		assertEquals("http://shop.example/b", added.url);
		// Picking again uploads a new image, so imgurl changes along with the URL.
		assertTrue(!oldImg.equals(added.imgurl));

		lv.getChildAt(1).findViewById(R.id.ad_detele_btn).performClick();
		// Deleting finishes the list screen, and a fresh list shows the single original ad again.
		waitUntil(() -> lvScreen.isFinishing());
		assertEquals(1, list(menu, R.id.add_home_ad).getAdapter().getCount());
	}
}
