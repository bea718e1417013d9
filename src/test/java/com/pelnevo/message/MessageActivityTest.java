/*
 * Each test saves a login, builds the main screen, and then builds the message tab by hand with
 * the main screen as its parent. The tab fetches new messages from the stub MessageApi into the
 * MessageDBUtil database. Each row's title, date and unread count, and the badge on the main
 * screen, are read back through shown, which treats a hidden view as empty text. backToMain pauses
 * and resumes both controllers to stand for returning from a detail screen, and that resume is
 * when the views show what has been read.
 */
package com.pelnevo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.INsideWebActivity;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.StubbedApp;
import com.pelnevo.hb.R;
import com.pelnevo.parse.test.Message;
import com.pelnevo.stub.MessageApi;
import com.pelnevo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** 我的消息：主界面的“mtxl_message”标签页、消息详情和主界面标签上的未读数。 */
public class MessageActivityTest extends StubbedApp {

	/**
	 * Kept so backToMain can pause and resume the same instances; startMain and openTab set them,
	 * so those must run before backToMain.
	 */
	private ActivityController<LanrerixActivity> main;
	private ActivityController<MessageActivity> tabPage;

	/** 已登录用户打开主界面 */
	private LanrerixActivity startMain() {
		savedLogin("13800001111", "secret", "13800001111", "secret");
		main = Robolectric.buildActivity(LanrerixActivity.class).setup();
		return main.get();
	}

	/** 点主界面的“消息”标签。Robolectric 不启动标签页里的 Activity：按标签的 Intent 建出它，父界面是主界面 */
	private MessageActivity openTab() {
		click(main.get(), R.id.main_tab_message);
		tabPage = Robolectric.buildActivity(MessageActivity.class,
				new Intent(main.get(), MessageActivity.class));
		// The parent is set before setup(), so the tab already sees the main screen as its parent
		// during onCreate.
		shadowOf(tabPage.get()).setParent(main.get());
		return tabPage.setup().get();
	}

	/** 打开标签页并等取回的消息显示出来 */
	private MessageActivity openTabFetched() {
		MessageActivity tab = openTab();
		// A type-6 count appears only after fetched messages are shown, so a non-empty value means
		// the fetch has landed.
		waitUntil(() -> shown(tab, R.id.xiaoxi_6_tiaoshu).length() > 0);
		return tab;
	}

	/** 点某类消息的行，按它发出的 Intent 打开详情 */
	private MessageDetailActivity openDetail(MessageActivity tab, int row) {
		click(tab, row);
		Intent intent = waitForStarted(tab);
		return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
	}

	/** 详情页关闭，回到主界面：主界面和当前标签页重新显示 */
	private void backToMain() {
		main.pause().resume();
		tabPage.pause().resume();
	}

	private static String shown(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// A hidden view reads as "", so a cleared count and one never shown look the same.
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
	}

	private List<Message> stored(String type) {
		return new MessageDBUtil(app).queryType(type, null);
	}

	@Test
	public void openingTabFetchesNewMessagesOnceAndStoresThemUnread() {
		startMain();
		openTabFetched();
		// The stub starts with five messages, all stored unread (state 0).
		assertEquals(5, new MessageDBUtil(app).queryAll().size());
		assertEquals(0, stored("6").get(0).getState());

		//本地删掉的旧消息不会再来：请求带着本地各类的最新版本
		new MessageDBUtil(app).Delete("欢迎使用");
		// Nine new type-12 messages: eight notices plus the maintenance one, which is added last
		// and so becomes the row's latest title.
		for (int i = 0; i < 8; i++) {
			MessageApi.addMessage("12", "公告" + i, "内容" + i);
		}
		MessageApi.addMessage("12", "停机维护", "今晚零点停机维护一小时。");
		MessageActivity again = openTab();
		// Type 12 had 1 unread message before, so its count becomes 1 + 9 = 10.
		waitUntil(() -> shown(again, R.id.xiaoxi_12_tiaoshu).equals("10"));
		// 5 stored − 1 deleted + 9 new = 13; the deleted message is not fetched again.
		assertEquals(13, new MessageDBUtil(app).queryAll().size());
		assertEquals("停机维护", shown(again, R.id.message_item_conetnt_12));
	}

	@Test
	public void rowsShowLatestTitleDateAndUnreadCount() {
		startMain();
		MessageActivity tab = openTabFetched();
		assertEquals("服务升级", shown(tab, R.id.message_item_conetnt_6));
		assertEquals("2024-02-01", shown(tab, R.id.message_time_6));
		assertEquals("2", shown(tab, R.id.xiaoxi_6_tiaoshu));
		assertEquals("充值优惠", shown(tab, R.id.message_item_conetnt_7));
		assertEquals("1", shown(tab, R.id.xiaoxi_7_tiaoshu));

		openDetail(tab, R.id.vkoov_message_type_7);
		backToMain();
		// After type 7 is read its count is hidden, but its latest title stays.
		assertEquals("", shown(tab, R.id.xiaoxi_7_tiaoshu));
		assertEquals("充值优惠", shown(tab, R.id.message_item_conetnt_7));
	}

	@Test
	public void detailListsTypeAndMarksOnlyFirstRead() {
		startMain();
		MessageActivity tab = openTabFetched();
		MessageDetailActivity detail = openDetail(tab, R.id.vkoov_message_type_6);
		assertEquals("6", detail.getIntent().getStringExtra("type"));
		assertEquals(app.getString(R.string.system_message), shown(detail, R.id.xujie_ip_name_type01));
		ListView list = (ListView) detail.findViewById(R.id.detail_content_item);
		// Both type-6 messages are listed, the newest first.
		assertEquals(2, list.getAdapter().getCount());

		List<Message> six = stored("6");
		assertEquals("服务升级", six.get(0).getTitle());
		// Only the newest message of the type is marked read (state 1); the older one and other
		// types stay at 0.
		assertEquals(1, six.get(0).getState());
		assertEquals("欢迎使用", six.get(1).getTitle());
		assertEquals("欢迎使用回拨电话，拨打前请先充值。", six.get(1).getContent());
		assertEquals(0, six.get(1).getState());
		assertEquals(0, stored("7").get(0).getState());
	}

	@Test
	public void messageWithUrlOpensInsideWebOthersAndOfflineStay() {
		// The extra type-13 message carries a URL, so row 0 of the type-13 detail opens it in the
		// inside web page with its title, while row 1 has no URL and starts nothing.
		MessageApi.addMessage("13", "新客服页面", "点此查看").url = StubServer.BASE + "/help.html";
		startMain();
		MessageDetailActivity detail = openDetail(openTabFetched(), R.id.vkoov_message_type_13);
		ListView list = (ListView) detail.findViewById(R.id.detail_content_item);
		shadowOf(list).performItemClick(0);
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(INsideWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(StubServer.BASE + "/help.html", web.getStringExtra("url"));
		assertEquals("新客服页面", web.getStringExtra("title"));

		shadowOf(list).performItemClick(1);
		assertNull(shadowOf(detail).getNextStartedActivity());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same URL row shows the network error toast instead of
		// starting the web page.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(list).performItemClick(0);
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals(app.getString(R.string.net_con_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badgeCountsUnreadCapsAt99AndFallsOnRead() {
		LanrerixActivity lanrerix = startMain();
		MessageActivity tab = openTabFetched();
		backToMain();
		// The badge sums unread counts across all types: 5 in all after the first fetch.
		assertEquals("5", shown(lanrerix, R.id.main_tab_new_message));

		openDetail(tab, R.id.vkoov_message_type_12);
		backToMain();
		// Reading type 12 clears its one unread message: 5 − 1 = 4.
		assertEquals("4", shown(lanrerix, R.id.main_tab_new_message));

		// 96 more type-7 messages raise that row from 1 to 97 and the total from 4 to 100, above
		// 99, so the badge shows "99+".
		for (int i = 0; i < 96; i++) {
			MessageApi.addMessage("7", "优惠" + i, "内容" + i);
		}
		MessageActivity again = openTab();
		waitUntil(() -> shown(again, R.id.xiaoxi_7_tiaoshu).equals("97"));
		backToMain();
		assertEquals("99+", shown(lanrerix, R.id.main_tab_new_message));
	}

	@Test
	public void withoutNetworkTabSaysSoAndFetchesNothing() {
		startMain();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tab only shows a toast: nothing is stored and no count is
		// shown.
		shadowOf(cm).setActiveNetworkInfo(null);
		MessageActivity tab = openTab();
		assertEquals(app.getString(R.string.net_con_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, new MessageDBUtil(app).queryAll().size());
		assertEquals("", shown(tab, R.id.xiaoxi_6_tiaoshu));
	}
}
