/*
 * Drives the membership tab and the screens it opens, using Robolectric and a stub server: the ad
 * banner and its inside web page, the entry grid, the balance screen with points exchange,
 * sharing, daily sign-in and the rebate record page. logIn seeds a saved login and the static
 * Common fields that these screens read. openTab builds the main screen and opens the tab from it.
 * tapGrid clicks one grid cell and returns the Intent that cell started. When logged in, the main
 * screen fetches ads, so openTab waits for the ad file before opening the tab.
 */
package com.pelnevo.hb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.INsideWebActivity;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.StubbedApp;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.http.Contants;
import com.pelnevo.stub.AdApi;
import com.pelnevo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 会员专区页签及其打开的积分、晒单、签到、返点、内置网页 */
public class MembershipActivtyTest extends StubbedApp {

	/** 已登录：“login”里有账号和号码，设置文件里有密码 */
	static StubServer.Account logIn(Context app, boolean withPhone) {
		// The same number is both account and phone; when withPhone is false the saved phone is
		// the empty string, and Common.iMyPhoneNumber matches it below.
		StubServer.Account a = savedLogin("13800001111", "secret", withPhone ? "13800001111" : "", null);
		// The static Common fields are set by hand as well as saved, so screens built later in
		// this process see the logged-in state without going through the login screen.
		Common.iAccount = a.account;
		Common.iMyPhoneNumber = withPhone ? a.phone : "";
		Common.iPassword = "secret";
		// savedLogin got null for the password, so this settings file, written after the Common
		// fields are set, is what holds the password on disk.
		FilesUtil.updateSettingFile(app, 0);
		return a;
	}

	/** 主界面登录并取回广告后，会员专区作为它的页签打开 */
	MembershipActivty openTab(boolean login) {
		if (login) {
			logIn(app, true);
		}
		LanrerixActivity main = Robolectric.buildActivity(LanrerixActivity.class).setup().get();
		if (login) {
			// Only a logged-in main screen fetches ads; waiting for guanggao.xml under the image
			// directory lets the tab see the fetched ads instead of being built before they
			// arrive.
			waitUntil(() -> FilesUtil.isExist(Common.Image(true) + "guanggao.xml"));
		}
		return openTab(main, "mjifen_tab", MembershipActivty.class);
	}

	/**
	 * Returns the Intent the clicked cell started, so callers can check either its component or
	 * its data URI.
	 */
	Intent tapGrid(MembershipActivty m, int position) {
		shadowOf((GridView) m.findViewById(R.id.setting_gridView_jifen)).performItemClick(position);
		return waitForStarted(m);
	}

	@Test
	public void bannerOpensAdInsideWebPage() {
		// The ad URL carries a query string, so the assertions show that both parameters reach the
		// url extra and the WebView unchanged.
		AdApi.ad("4").url = StubServer.BASE + "/files/ad_4.html?a=1&b=2";
		MembershipActivty m = openTab(true);
		ViewPager pager = (ViewPager) m.findViewById(R.id.vp_guanggao);
		// The stub returns one ad for this tab, so the banner has exactly one page.
		assertEquals(1, pager.getAdapter().getCount());
		pager.findViewById(R.id.pager_item_image).performClick();
		Intent web = waitForStarted(m);
		assertEquals(INsideWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(StubServer.BASE + "/files/ad_4.html?a=1&b=2", web.getStringExtra("url"));
		INsideWebActivity page = Robolectric.buildActivity(INsideWebActivity.class, web).setup().get();
		assertEquals("会员专区广告", text(page, R.id.xujie_ip_name_type01));
		assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.info_wv)).getLastLoadedUrl());
	}

	@Test
	public void withoutAdsTabShowsFixedEntries() {
		// Without login no ads are fetched: the banner is empty and the grid keeps only its four
		// fixed entries.
		MembershipActivty m = openTab(false);
		assertEquals(0, ((ViewPager) m.findViewById(R.id.vp_guanggao)).getAdapter().getCount());
		assertEquals(4, ((GridView) m.findViewById(R.id.setting_gridView_jifen)).getAdapter().getCount());
	}

	@Test
	public void gridOpensFixedEntriesAndAdApps() {
		// Appending a query string to ad 7's URL checks that the ad cell opens it exactly as
		// given.
		AdApi.ad("7").url += "?a=1&b=2";
		MembershipActivty m = openTab(true);
		GridView grid = (GridView) m.findViewById(R.id.setting_gridView_jifen);
		// Four fixed cells plus one cell for the fetched ad app: 4 + 1 = 5.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals(ChongZhiListActivity.class.getName(), tapGrid(m, 0).getComponent().getClassName());
		assertEquals(BalanceActivity.class.getName(), tapGrid(m, 1).getComponent().getClassName());
		assertEquals(WeiBoActivity.class.getName(), tapGrid(m, 2).getComponent().getClassName());
		// Cells 3 and 4 open web addresses, so their Intent data is checked rather than a
		// component.
		assertEquals(Switchs.GuanWang, tapGrid(m, 3).getDataString());
		assertEquals(AdApi.ad("7").url, tapGrid(m, 4).getDataString());
	}

	@Test
	public void balanceShowsAccountAndExchangesPoints() {
		StubServer.Account a = logIn(app, true);
		// Points are changed on the server-side account after login but before the balance screen
		// loads, so the screen shows 300.
		a.points = 300;
		BalanceActivity b = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		waitUntil(() -> text(b, R.id.balance_textVew5).endsWith("300"));
		assertTrue(text(b, R.id.balance_textVew1).endsWith("10.00"));
		assertTrue(text(b, R.id.balance_textVew7).endsWith("3"));
		// The validity date shown is the account's creation date plus one year.
		assertTrue(text(b, R.id.balance_div).endsWith(a.created.plusYears(1).toString()));
		click(b, R.id.xujie_ip_cz01);
		// 200积分兑换2元话费：回答按兑换的回答处理
		assertEquals(b.getString(R.string.balance_15), toastAfter(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)));
		// The exchange takes 200 of the 300 points and adds 2 to the balance: 10.00 becomes 12.00,
		// and 300 − 200 leaves 100 points on the server.
		waitUntil(() -> text(b, R.id.balance_textVew1).endsWith("12.00"));
		assertEquals(100, a.points);
	}

	@Test
	public void shareBySmsOrSaysClientMissing() {
		WeiBoActivity w = Robolectric.buildActivity(WeiBoActivity.class).setup().get();
		ListView list = (ListView) w.findViewById(R.id.weibo_type_list);
		// Row 0 starts an ACTION_SENDTO Intent carrying the default share text as sms_body.
		shadowOf(list).performItemClick(0);
		Intent sms = waitForStarted(w);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(w.getString(R.string.share_text_default), sms.getStringExtra("sms_body"));
		// Row 1 needs a client app that is not installed under Robolectric, so it answers with a
		// toast.
		shadowOf(list).performItemClick(1);
		assertEquals(w.getString(R.string.vkoov_wx_no_installo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInOncePerDayThenBalanceRefreshed() {
		StubServer.Account a = logIn(app, true);
		new File(Common.Image(false) + "/jifen/").mkdirs();// 图片目录为空
		BalanceActivity b = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		waitUntil(() -> text(b, R.id.balance_textVew1).endsWith("10.00"));
		a.balance = 2000;// 服务器上余额变了，签到后刷新
		click(b, R.id.balanceTitle1);
		Intent sign = waitForStarted(b);
		assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
		// Signing in adds 5 points on the server and then refreshes the balance, so the server's
		// 2000 shows up as "20.00" in Common.iBALANCE.
		assertTrue(toastAfter(() -> Robolectric.buildActivity(SignActivity.class, sign).setup()).startsWith("签到成功"));
		assertEquals(5, a.points);
		waitUntil(() -> "20.00".equals(Common.iBALANCE));
		// Building SignActivity again with the same Intent hits the once-a-day rule: a different
		// toast, and the points stay at 5.
		assertEquals("今天已经签到过了", toastAfter(() -> Robolectric.buildActivity(SignActivity.class, sign).setup()));
		assertEquals(5, a.points);
	}

	@Test
	public void rebateRecordPageLoadsForAccount() {
		logIn(app, true);
		BalanceActivity b = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		click(b, R.id.balanceTitle2);
		Intent rebate = waitForStarted(b);
		ReturnListActivity r = Robolectric.buildActivity(ReturnListActivity.class, rebate).setup().get();
		String url = shadowOf((WebView) r.findViewById(R.id.fandian_recode)).getLastLoadedUrl();
		// The rebate page URL is the FANDIANJILU address with the logged-in account as its last
		// parameter.
		assertTrue(url.startsWith(Contants.FANDIANJILU) && url.endsWith("account=13800001111"));
	}
}
