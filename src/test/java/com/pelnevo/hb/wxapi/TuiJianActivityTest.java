/*
 * Covers recommending the app to contacts by SMS and the intro text screen, with every test
 * starting from a logged-in user with a phone book set up by ContactsActivityTest. box asks the
 * friends list adapter for a fresh row and returns that row's checkbox, which is how the test
 * ticks contacts without laying out the list.
 */
package com.pelnevo.hb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.ChargeIntroActivity;
import com.pelnevo.StubbedApp;
import com.pelnevo.hb.R;
import com.pelnevo.more.MoreActivity;
import com.pelnevo.stub.MessageApi;
import com.pelnevo.tools.LocalTools;
import com.pelnevo.txl.ContactsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class TuiJianActivityTest extends StubbedApp {

	@Before
	public void loggedIn() {
		ContactsActivityTest.loggedInWithPhoneBook(app);
	}

	private static CheckBox box(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return (CheckBox) row.findViewById(R.id.xuanze_haoyou);
	}

	@Test
	public void recommendCheckedFriendsFromMoreScreen() {
		MoreActivity more = openTab(ContactsActivityTest.main(), "more_tab", MoreActivity.class);
		clickRow(more, R.id.more_list5, 4);
		Intent i = shadowOf(more).getNextStartedActivity();
		assertEquals(TuiJianActivity.class.getName(), i.getComponent().getClassName());
		TuiJianActivity t = Robolectric.buildActivity(TuiJianActivity.class, i).setup().get();
		// Waits until LocalTools holds the type-9 message for "1.0", which the recommend screen
		// fetches when it opens, before any button is clicked.
		waitUntil(() -> LocalTools.getLocalMsg(t, 9, "1.0") != null);

		// Sending with no contact ticked is refused with a hint toast.
		click(t, R.id.xujie_ip_cz01);
		assertEquals(t.getString(R.string.tuijianzhanghao_tishi), ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) t.findViewById(R.id.tuijianhaoyou);
		assertFalse(box(list, 3).isClickable()); // 010-62345678 不是手机号
		box(list, 1).setChecked(true);
		box(list, 2).setChecked(true);
		click(t, R.id.xujie_ip_cz01);
		Intent sms = waitForStarted(t);
		// The two ticked numbers become one smsto URI, joined by a comma.
		assertEquals("smsto:13933334444,13911112222", sms.getDataString());
		assertEquals("我在用回拨电话打电话，又省钱又清晰，快来试试吧！", sms.getStringExtra("sms_body"));
		// Each recommended number is also reported to the server, so the stub records two
		// commends.
		assertEquals(2, MessageApi.commends().size());
	}

	@Test
	public void introFromServerIsCachedAndShownWhenServerHasNone() {
		String help = "使用帮助：输入号码后点击拨打，服务器回拨您的手机，接听后即可接通对方。";
		// Type 4 selects the help text; the title assertion checks the string that matches that
		// type.
		Intent i = new Intent().putExtra("type", 4);
		ChargeIntroActivity first = Robolectric.buildActivity(ChargeIntroActivity.class, i).setup().get();
		TextView text = (TextView) first.findViewById(R.id.chargeintro_msg);
		waitUntil(() -> text.getText().length() > 0);
		assertEquals(help, text.getText().toString());
		assertEquals(first.getString(R.string.more_title_14), text(first, R.id.xujie_ip_name_type01));

		// With the server's type-4 intro removed, the second screen logs that no such info exists
		// but still shows the first visit's text, so that text must come from a local cache.
		MessageApi.setIntro("4", null);
		ChargeIntroActivity again = Robolectric.buildActivity(ChargeIntroActivity.class, i).setup().get();
		waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("没有该类信息")));
		assertEquals(help, text(again, R.id.chargeintro_msg));
	}
}
