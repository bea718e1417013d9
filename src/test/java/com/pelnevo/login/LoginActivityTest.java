package com.pelnevo.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelnevo.LanrerixActivity;
import com.pelnevo.StubbedApp;
import com.pelnevo.hb.R;
import com.pelnevo.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends StubbedApp {

	@Test
	public void loginStoresAccountAndOpensMainScreen() {
		StubServer.Account account = StubServer.addAccount("13800001111", "secret", 10);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account_no, "13800001111");
		type(login, R.id.account_pw, "secret");
		click(login, R.id.login_btn);
		Intent next = waitForStarted(login);
		assertEquals(LanrerixActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(account.account, app.getSharedPreferences("login", 0).getString("iAccount", ""));
	}
}
