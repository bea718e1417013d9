/*
 * Checks the main screen's bottom radio buttons. Each one switches the TabHost to its tag, and the
 * Intent behind that tag must build the expected screen without it finishing at once. The three
 * arrays are parallel, so index i in buttons, tags and screens must describe the same tab.
 */
package com.pelnevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.RadioButton;

import com.pelnevo.hb.R;
import com.pelnevo.hb.wxapi.MembershipActivty;
import com.pelnevo.message.MessageActivity;
import com.pelnevo.more.MoreActivity;
import com.pelnevo.txl.ContactsActivity;
import com.pelnevo.zjth.LatestActivity01;

import org.junit.Test;

public class MainTabsTest extends StubbedApp {

	@Test
	public void eachBottomButtonOpensItsTab() {
		LanrerixActivity main = loggedIn("13800001111", "secret");
		// 宿主启动时打开的默认标签页
		assertEquals("mzjth_tab", main.getTabHost().getCurrentTabTag());
		openTab(main, "mzjth_tab", LatestActivity01.class);
		int[] buttons = { R.id.main_tab_txl, R.id.main_tab_message, R.id.main_tab_jifen, R.id.main_tab_more,
				R.id.main_tab_zjth };
		String[] tags = { "mtxl_tab", "mtxl_message", "mjifen_tab", "more_tab", "mzjth_tab" };
		Class<?>[] screens = { ContactsActivity.class, MessageActivity.class, MembershipActivty.class,
				MoreActivity.class, LatestActivity01.class };
		for (int i = 0; i < buttons.length; i++) {
			// 选中底部按钮（点击最近通话按钮另会重选标签页，那是拨号盘的事）
			((RadioButton) main.findViewById(buttons[i])).setChecked(true);
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
			// isFinishing being false shows the screen accepted its tab intent and parent instead
			// of closing itself.
			assertFalse(openTab(main, tags[i], screens[i].asSubclass(android.app.Activity.class)).isFinishing());
		}
	}
}
