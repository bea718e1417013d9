/*
 * Tests of the recharge list and the screens it opens: card sub-lists and forms, IP card recharge,
 * and recharge for another number, all against the stub server. Screens are reached by tapping
 * list rows and capturing the started intent, whose "key" bundle carries the values each form
 * reads. logIn from MembershipActivtyTest creates the account, and its boolean decides whether a
 * phone is bound. cacheList writes a list file so the cached and offline paths can be tested.
 */
package com.pelnevo.hb.wxapi;

import static com.pelnevo.hb.wxapi.MembershipActivtyTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.OtherChongzhiActivity;
import com.pelnevo.StubbedApp;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 充值列表及它打开的充值卡、IP卡、面值列表、为他人充值 */
public class ChongZhiListActivityTest extends StubbedApp {

	/** 服务器的充值方式按类型排序后：1 移动、2 联通、3 本平台IP卡、4 电信、8 为他人充值 */
	ChongZhiListActivity openList(int count) {
		ChongZhiListActivity c = Robolectric.buildActivity(ChongZhiListActivity.class).setup().get();
		// Waits until the adapter holds the expected number of rows, because the list is filled
		// after the server replies.
		waitUntil(() -> list(c).getAdapter() != null && list(c).getAdapter().getCount() == count);
		return c;
	}

	static ListView list(Activity a) {
		// Each screen has its own list id; a screen that is neither the main list nor the
		// other-number screen is treated as the sub-list.
		return (ListView) a.findViewById(a instanceof ChongZhiListActivity ? R.id.chongzhi_list
				: a instanceof OtherChongzhiActivity ? R.id.other_chongzhi_list : R.id.chongzhisub_list);
	}

	static Intent tap(Activity a, int position) {
		// The shadow clicks by position, with no layout needed.
		shadowOf(list(a)).performItemClick(position);
		return waitForStarted(a);
	}

	static String key(Intent i, String name) {
		return i.getBundleExtra("key").getString(name);
	}

	void cacheList(String... typeTitle) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><code>0</code><list>");
		// Arguments are read in pairs, type then title; for example ("8","a","1","b") writes two
		// items. An odd count would read past the end of the array.
		for (int i = 0; i < typeTitle.length; i += 2) {
			sb.append("<item><type>" + typeTitle[i] + "</type><title>" + typeTitle[i + 1] + "</title></item>");
		}
		// Written at the same path the list screen caches to, the one payListOpensScreenByType
		// checks.
		FilesUtil.writeCZList2Xml(sb.append("</list></response>").toString(), Common.Image(true) + "list.xml");
	}

	@Test
	public void payListOpensScreenByType() {
		logIn(app, true);
		ChongZhiListActivity c = openList(5);
		// Row 0 is type 1 and row 2 is type 3, the IP card, which receives the bound phone number;
		// row 4 is type 8, which opens the other-number screen.
		Intent sub = tap(c, 0);
		assertEquals(ChongZhiListSubActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("移动充值卡", key(sub, "title"));
		Intent ip = tap(c, 2);
		assertEquals(ChongzhiIPCardActivity.class.getName(), ip.getComponent().getClassName());
		assertEquals("13800001111", key(ip, "phoneNum"));
		assertEquals(OtherChongzhiActivity.class.getName(), tap(c, 4).getComponent().getClassName());
		assertTrue(FilesUtil.isExist(Common.Image(true) + "list.xml"));
	}

	@Test
	public void cachedListIsShownSortedAndTappableOffline() {
		logIn(app, true);
		cacheList("8", "为他人充值", "1", "移动充值卡");
		// With no active network only the cached file can fill the list; type 1 sorts before type
		// 8, so row 0 is the type-1 entry.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ChongZhiListActivity c = openList(2);
		assertEquals("移动充值卡", key(tap(c, 0), "title"));
	}

	@Test
	public void laterVisitTapPicksMethodShown() {
		logIn(app, true);
		// The stale one-item cache is replaced by the server's five-item list once the server
		// replies.
		cacheList("8", "为他人充值");
		ChongZhiListActivity c = openList(5);
		assertEquals("移动充值卡", key(tap(c, 0), "title"));
	}

	@Test
	public void builtInMenuWhenConfiguredLocal() {
		logIn(app, true);
		// The local setting shows four built-in entries instead of the server list; row 1 opens
		// the card form with m_mtype "1".
		Switchs.cz_item_local = 1;
		ChongZhiListActivity c = openList(4);
		Intent card = tap(c, 1);
		assertEquals(ChongzhiActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("1", key(card, "m_mtype"));
	}

	@Test
	public void ipCardNeedsBoundPhone() {
		logIn(app, false);
		ChongZhiListActivity c = openList(5);
		// Without a bound phone, tapping the IP card row only shows a toast and starts nothing.
		shadowOf(list(c)).performItemClick(2);
		assertEquals(c.getString(R.string.app_tip_bangding), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void ipCardRechargeRefusesEmptyAndWrongCardCreditsOnce() {
		StubServer.Account a = logIn(app, true);
		ChongzhiIPCardActivity f = Robolectric.buildActivity(ChongzhiIPCardActivity.class, tap(openList(5), 2)).setup().get();
		click(f, R.id.xujie_ip_cz01);
		assertEquals(f.getString(R.string.chongzhi_4), ShadowToast.getTextOfLatestToast());
		type(f, R.id.czs2_edit1, "10000000001");
		type(f, R.id.czs2_edit2, "000000");
		assertEquals(f.getString(R.string.app_chongzhi_fail), toastAfter(() -> click(f, R.id.xujie_ip_cz01)));
		type(f, R.id.czs2_edit2, "123456");
		assertEquals(f.getString(R.string.app_chongzhi_success), toastAfter(() -> click(f, R.id.xujie_ip_cz01)));
		// 1000 + 5000 = 6000: the stub card adds 5000 to the starting balance of 1000.
		assertEquals(6000, a.balance);
		assertEquals(f.getString(R.string.app_chongzhi_fail), toastAfter(() -> click(f, R.id.xujie_ip_cz01)));
		// Reusing the same card fails and leaves 6000, so each card is credited only once.
		assertEquals(6000, a.balance);
	}

	@Test
	public void subListAmountOpensCardForm() {
		StubServer.Account a = logIn(app, true);
		Intent sub = tap(openList(5), 0);
		ChongZhiListSubActivity s = Robolectric.buildActivity(ChongZhiListSubActivity.class, sub).setup().get();
		Intent form = tap(s, 0);
		// Row 0 of the sub-list is the amount 10.
		assertEquals("10", key(form, "m_money"));
		ChongzhiActivity f = Robolectric.buildActivity(ChongzhiActivity.class, form).setup().get();
		type(f, R.id.czs1_edit1, "10000000002");
		type(f, R.id.czs1_edit2, "234567");
		assertEquals(f.getString(R.string.app_chongzhi_success), toastAfter(() -> click(f, R.id.xujie_ip_cz01)));
		// 1000 + 10000 = 11000 after this card.
		assertEquals(11000, a.balance);
	}

	@Test
	public void rechargeForAnotherNumberGoesToThatNumber() {
		StubServer.Account me = logIn(app, true);
		StubServer.Account friend = StubServer.addAccount("13900002222", "pw", 0);
		Intent other = tap(openList(5), 4);
		OtherChongzhiActivity o = Robolectric.buildActivity(OtherChongzhiActivity.class, other).setup().get();
		// A seven-digit number is rejected before any screen opens.
		type(o, R.id.inputtelphoneNum, "1390000");
		shadowOf(list(o)).performItemClick(2);
		assertEquals(o.getString(R.string.chongzhi_input_number_error), ShadowToast.getTextOfLatestToast());
		type(o, R.id.inputtelphoneNum, "13900002222");
		Intent ip = tap(o, 2);
		assertEquals("13900002222", key(ip, "phoneNum"));
		ChongzhiIPCardActivity f = Robolectric.buildActivity(ChongzhiIPCardActivity.class, ip).setup().get();
		type(f, R.id.czs2_edit1, "10000000001");
		type(f, R.id.czs2_edit2, "123456");
		assertEquals(f.getString(R.string.app_chongzhi_success), toastAfter(() -> click(f, R.id.xujie_ip_cz01)));
		assertEquals(5000, friend.balance);
		// The friend gets the 5000 from the card, while the payer's balance stays at 1000.
		assertEquals(1000, me.balance);
	}
}
