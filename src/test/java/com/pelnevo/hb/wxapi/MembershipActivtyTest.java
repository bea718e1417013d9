package com.pelnevo.hb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.INsideWebActivity;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.StubbedApp;
import com.pelnevo.hb.R;
import com.pelnevo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class MembershipActivtyTest extends StubbedApp {

	StubServer.Account account;

	/** 已登录，主界面取回广告后切到会员专区 */
	MembershipActivty openTab() {
		// 主界面预先加载提示音
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		account = StubServer.addAccount("13800001111", "secret", 10);
		app.getSharedPreferences("login", 0).edit().putString("iAccount", account.account)
				.putString("iMyPhoneNumber", account.phone).commit();
		Common.iAccount = account.account;
		Common.iMyPhoneNumber = account.phone;
		Common.iPassword = "secret";
		FilesUtil.updateSettingFile(app, 0);
		LanrerixActivity main = Robolectric.buildActivity(LanrerixActivity.class).setup().get();
		waitUntil(() -> FilesUtil.isExist(Common.Image(true) + "guanggao.xml"));
		// Robolectric 不在 TabHost 里真正启动子界面：按主界面给的 Intent 建立，父界面是主界面
		main.getTabHost().setCurrentTabByTag("mjifen_tab");
		ActivityController<MembershipActivty> tab = Robolectric.buildActivity(MembershipActivty.class,
				new Intent(main, MembershipActivty.class));
		shadowOf(tab.get()).setParent(main);
		return tab.setup().get();
	}

	@Test
	public void gridShowsFourEntriesThenAdApps() {
		MembershipActivty m = openTab();
		GridView grid = (GridView) m.findViewById(R.id.setting_gridView_jifen);
		assertEquals(5, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		Intent next = waitForStarted(m);
		assertEquals(ChongZhiListActivity.class.getName(), next.getComponent().getClassName());
	}
}
