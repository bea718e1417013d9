/*
 * Tests the More tab: the call-show and call-mode settings saved to storage, password change, info
 * pages and the site link, and logout. openMore saves a login and patches the package manager so
 * tab activities can start. It then builds the main screen and starts MoreActivity in its
 * LocalActivityManager under "more_tab". The stub account it gets is kept in a field for later
 * checks. dialog returns the latest dialog as an AlertDialog, since both the setting rows and
 * logout open one.
 */
package com.pelnevo.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.IPackageManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.pelnevo.ChargeIntroActivity;
import com.pelnevo.Common;
import com.pelnevo.FilesUtil;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.StubbedApp;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.login.LoginActivity;
import com.pelnevo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

public class MoreActivityTest extends StubbedApp {

	/**
	 * The stub server's account for the saved login; the password test reads its password after
	 * the change.
	 */
	StubServer.Account account;
	LanrerixActivity main;

	/** 已登录的用户打开主界面的"更多"标签 */
	MoreActivity openMore(String phone) {
		account = savedLogin("13800001111", "secret", phone, "secret");
		Common.iPassword = "secret";
		letTabsStart(app);
		main = Robolectric.buildActivity(LanrerixActivity.class).setup().get();
		// Robolectric 的 TabHost 替身不启动标签内容，这里照 TabHost 的做法用主界面的 LocalActivityManager 启动
		main.getLocalActivityManager().startActivity("more_tab", new Intent(main, MoreActivity.class));
		// Returns the instance started just above under the same id.
		MoreActivity more = (MoreActivity) main.getLocalActivityManager().getActivity("more_tab");
		shadowOf(more).setParent(main);
		return more;
	}

	/**
	 * 标签页里的界面由 LocalActivityManager 启动；SDK 35 的 ActivityThread 启动前要问系统包管理器的
	 * SdkSandbox 包名，Robolectric 的替身包管理器不答，这里让它答空串。
	 */
	static void letTabsStart(Context app) {
		Object apm = app.getPackageManager();
		Object pm = ReflectionHelpers.getField(apm, "mPM");
		// The proxy returns "" only for getSdkSandboxPackageName and forwards every other call
		// unchanged to the original object.
		Object proxy = Proxy.newProxyInstance(pm.getClass().getClassLoader(), new Class<?>[] { IPackageManager.class },
				(o, m, a) -> "getSdkSandboxPackageName".equals(m.getName()) ? "" : m.invoke(pm, a));
		ReflectionHelpers.setField(apm, "mPM", proxy);
		Object thread = ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread");
		// Gives the current ActivityThread a system context, taken from the application's base
		// context.
		ReflectionHelpers.setField(thread, "mSystemContext", ((ContextWrapper) app).getBaseContext());
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void callShowChoiceIsSavedAndSetsCallPrefix() {
		MoreActivity more = openMore("13800001111");
		clickRow(more, R.id.more_list2, 3);
		// Position 1 is checked before any choice is made.
		assertEquals(1, dialog().getListView().getCheckedItemPosition());
		shadowOf(dialog()).clickOnItem(0);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		// Resetting the static switch and reopening shows that the choice is read back from
		// storage, not kept in memory.
		Switchs.iCallShowNumber = 1;
		more = openMore("13800001111");
		clickRow(more, R.id.more_list2, 3);
		assertEquals(0, dialog().getListView().getCheckedItemPosition());
		Switchs.iCallShowNumber = 1;
		FilesUtil.InitCallSetData(app, 0);
		// InitCallSetData reloads the saved choice over the reset value 1, giving 0.
		assertEquals(0, Switchs.iCallShowNumber);
	}

	@Test
	public void directCallModeIsSavedAndDialsThePhone() {
		MoreActivity more = openMore("13800001111");
		clickRow(more, R.id.more_list2, 2);
		shadowOf(dialog()).clickOnItem(1);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		Switchs.iCallType = 0;// 新进程：submitCall 从 callset.dat 读回呼叫方式
		Common.iCallNumber = "13912345678";
		// The saved mode is the one chosen as item 1, so submitCall starts ACTION_CALL straight to
		// Common.iCallNumber.
		Common.submitCall(more, more, 0, 0, 1);
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());
	}

	@Test
	public void changePasswordStoresNewOneAndRefusesWrongOld() {
		MoreActivity more = openMore("13800001111");
		clickRow(more, R.id.more_list2, 1);
		Intent next = shadowOf(more).getNextStartedActivity();
		ChangePasswordActivity cp = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		type(cp, R.id.changepassword_edit1, "secret");
		type(cp, R.id.changepassword_edit2, "newpass1");
		type(cp, R.id.changepassword_edit3, "newpass2");
		click(cp, R.id.xujie_ip_cz01);
		// Mismatched new passwords are refused at once with changepassword_7, without waiting for
		// a reply.
		assertEquals(cp.getString(R.string.changepassword_7), ShadowToast.getTextOfLatestToast());
		type(cp, R.id.changepassword_edit1, "wrong1");
		type(cp, R.id.changepassword_edit3, "newpass1");
		click(cp, R.id.xujie_ip_cz01);
		// With matching new passwords but a wrong old one, the refusal arrives as a later toast
		// (changepassword_9).
		assertEquals(cp.getString(R.string.changepassword_9), waitForToast());
		type(cp, R.id.changepassword_edit1, "secret");
		click(cp, R.id.xujie_ip_cz01);
		assertEquals(cp.getString(R.string.changepassword_8), waitForToast());
		// With the right old password, both the server account and the saved iPassword hold the
		// new one.
		assertEquals("newpass1", account.password);
		assertEquals("newpass1", app.getSharedPreferences("login", 0).getString("iPassword", ""));
	}

	@Test
	public void changePasswordWithoutPhoneSaysBindFirst() {
		MoreActivity more = openMore("");
		Common.iMyPhoneNumber = "";
		clickRow(more, R.id.more_list2, 1);
		assertEquals(more.getString(R.string.app_tip_bangding), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tariffHelpAboutShowTextsAndSiteOpens() {
		MoreActivity more = openMore("13800001111");
		// Rows 0, 1 and 3 open ChargeIntroActivity with types 2, 4 and 5 in that order, and the
		// loop waits for each text to load; row 2 opens the site instead.
		int[] rows = { 0, 1, 3 };
		int[] types = { 2, 4, 5 };
		for (int i = 0; i < rows.length; i++) {
			clickRow(more, R.id.more_list5, rows[i]);
			Intent next = shadowOf(more).getNextStartedActivity();
			assertEquals(types[i], next.getIntExtra("type", -1));
			ChargeIntroActivity intro = Robolectric.buildActivity(ChargeIntroActivity.class, next).setup().get();
			TextView msg = (TextView) intro.findViewById(R.id.chargeintro_msg);
			waitUntil(() -> msg.getText().length() > 0);
		}
		clickRow(more, R.id.more_list5, 2);
		assertEquals(Switchs.GuanWang, shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void logoutClearsLoginAndShowsLogin() {
		MoreActivity more = openMore("13800001111");
		click(more, R.id.login_out);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
		// The default "x" makes a missing key fail, so only a stored empty account passes.
		assertEquals("", app.getSharedPreferences("login", 0).getString("iAccount", "x"));
		assertTrue(more.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}
}
