/*
 * Tests the login flow that starts from the app's launch Intent: application setup, password
 * login, server refusals, input checks, one-key registration, forgotten password, registering with
 * an SMS code, and a returning user skipping login. launch checks that the launcher points at
 * LoginActivity before building it. registerUntilValidation chains the login, register and
 * validate screens, building each one from the Intent the previous one started. The "login"
 * SharedPreferences read by prefs is where a successful login keeps the account, password and
 * phone, so tests check both that it is filled on success and that it stays empty on failure.
 */
package com.pelnevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.pelnevo.Common;
import com.pelnevo.LanrerixActivity;
import com.pelnevo.LanrerixApplication;
import com.pelnevo.StubbedApp;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StubbedApp {

	private SharedPreferences prefs() {
		return app.getSharedPreferences("login", 0);
	}

	private LoginActivity launch() {
		// Uses the real launcher Intent from the package manager rather than naming the activity,
		// so a change of launcher activity fails here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	private static void assertOpensMain(Intent next) {
		assertEquals(LanrerixActivity.class.getName(), next.getComponent().getClassName());
	}

	/** 输入号码去注册，填密码提交，打开短信验证界面 */
	private ValidateActivity registerUntilValidation() {
		LoginActivity login = launch();
		type(login, R.id.account_no, "13700003333");
		click(login, R.id.goRegister);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, waitForStarted(login)).setup().get();
		type(register, R.id.welcome_manual_password_etv, "pass66");
		click(register, R.id.welcome_manual_register_btn);
		return Robolectric.buildActivity(ValidateActivity.class, waitForStarted(register)).setup().get();
	}

	@Test
	public void startShowsLoginScreenAfterApplicationSetUp() {
		LoginActivity login = launch();
		assertNotNull(login.findViewById(R.id.account_no));
		// configure.xml 读入，客服条目排在通讯录第一位
		assertEquals("4008001234", Switchs.serviceTel);
		// The contact list fills after launch, so the test waits for a first entry before checking
		// that it is the customer-service contact.
		waitUntil(() -> LanrerixApplication.getInstance().contactList.size() > 0);
		assertEquals(app.getString(R.string.kehu), LanrerixApplication.getInstance().contactList.get(0).getDisplayName());
	}

	@Test
	public void loginStoresAccountAndOpensMainScreen() {
		StubServer.Account account = StubServer.addAccount("13800001111", "secret", 10);
		LoginActivity login = launch();
		type(login, R.id.account_no, "13800001111");
		type(login, R.id.account_pw, "secret");
		click(login, R.id.login_btn);
		assertOpensMain(waitForStarted(login));
		// iAccount holds the server account's id, while the typed number is saved as
		// iMyPhoneNumber.
		assertEquals(account.account, prefs().getString("iAccount", ""));
		assertEquals("secret", prefs().getString("iPassword", ""));
		assertEquals("13800001111", prefs().getString("iMyPhoneNumber", ""));
	}

	@Test
	public void wrongPasswordShowsServerRefusal() {
		StubServer.addAccount("13800001111", "secret", 10);
		LoginActivity login = launch();
		type(login, R.id.account_no, "13800001111");
		type(login, R.id.account_pw, "wrong");
		click(login, R.id.login_btn);
		assertEquals("密码错误", waitForToast());
		// A refused login neither starts the main screen nor saves an account.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", prefs().getString("iAccount", ""));
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		LoginActivity login = launch();
		// An empty account is refused first (bangding_7), then an empty password (bangding_8); the
		// stub has no account for the number afterwards and the screen stays open.
		click(login, R.id.login_btn);
		assertEquals(app.getString(R.string.bangding_7), ShadowToast.getTextOfLatestToast());
		type(login, R.id.account_no, "13800001111");
		click(login, R.id.login_btn);
		assertEquals(app.getString(R.string.bangding_8), ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.account("13800001111"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void oneKeyRegistrationMakesAccountAndShowsIt() {
		LoginActivity login = launch();
		type(login, R.id.account_no, "13900002222");
		// The one-key button registers the typed number and goes straight to the main screen with
		// yijianzuce set to "0".
		click(login, R.id.ll_b);
		Intent next = waitForStarted(login);
		assertOpensMain(next);
		assertEquals("0", next.getStringExtra("yijianzuce"));
		StubServer.Account account = StubServer.account("13900002222");
		assertEquals(account.account, Common.iAccount);
		// The password is generated on the server side, so it is read back from the stub account
		// rather than typed.
		assertEquals(account.password, prefs().getString("iPassword", ""));
		// 主界面用对话框告诉用户新账号和密码
		Robolectric.buildActivity(LanrerixActivity.class, next).setup();
		String shown = message(ShadowAlertDialog.getLatestAlertDialog());
		// The dialog text is passed as the assertion message, so a failure shows what was actually
		// displayed.
		assertTrue(shown, shown.contains(account.account) && shown.contains(account.password));
	}

	@Test
	public void forgotPasswordShowsServerAnswer() {
		StubServer.addAccount("13800001111", "secret", 10);
		LoginActivity login = launch();
		type(login, R.id.account_no, "13800001111");
		click(login, R.id.goForgetpassword);
		assertEquals("密码已发送到13800001111", waitForToast());
		// The stub keeps the last SMS per number; the forgotten password must appear in it.
		assertTrue(StubServer.sms("13800001111").contains("secret"));
	}

	@Test
	public void registrationValidatesSmsCodeThenOpensMainScreen() {
		ValidateActivity validate = registerUntilValidation();
		// The code is taken from the recorded SMS by removing every non-digit character.
		String code = StubServer.sms("13700003333").replaceAll("\\D", "");
		type(validate, R.id.welcome_validatevode, code);
		click(validate, R.id.welcome_manual_validatevode_btn);
		assertOpensMain(waitForStarted(validate));
		StubServer.Account account = StubServer.account("13700003333");
		assertTrue(account.validated);
		// The saved password is the one typed on the register screen, "pass66", not one made by
		// the server.
		assertEquals(account.account, prefs().getString("iAccount", ""));
		assertEquals("pass66", prefs().getString("iPassword", ""));
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		ValidateActivity validate = registerUntilValidation();
		type(validate, R.id.welcome_validatevode, "000000x");
		click(validate, R.id.welcome_manual_validatevode_btn);
		assertEquals(app.getString(R.string.app_sms_code_fail), waitForToast());
		// After register plus a wrong code the stub has no account for the number, so the register
		// step alone does not create it; it appears only once a code is accepted.
		assertNull(StubServer.account("13700003333"));
		assertEquals("", prefs().getString("iAccount", ""));
	}

	@Test
	public void returningUserGoesStraightToMainScreen() {
		// A saved account and phone are enough to skip login; no password is stored here.
		prefs().edit().putString("iAccount", "100001").putString("iMyPhoneNumber", "13800001111").commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// create() alone is enough: the redirect to the main screen and finish() already happen
		// during onCreate.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).create().get();
		assertOpensMain(shadowOf(login).getNextStartedActivity());
		assertTrue(login.isFinishing());
	}
}
