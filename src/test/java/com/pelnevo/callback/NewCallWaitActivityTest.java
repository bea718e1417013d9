/*
 * Tests of the callback wait screen and the call handling around it. They cover the callback
 * request to the stub server, the busy-line retry with the hidden prefix, refusal on a zero
 * balance, hang-up and phone-state broadcasts, auto-answer of the incoming callback with cleanup
 * of its log entry, and the floating bubble. Each test starts from a saved login without a
 * password, with CALLEE as the number to call, the number shown and auto-answer off. Individual
 * tests change flags before opening the screen.
 */
package com.pelnevo.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.pelnevo.Common;
import com.pelnevo.StubbedApp;
import com.pelnevo.autoanswer.AutoAnswerIntentService;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.pop.FloatView;
import com.pelnevo.pop.MyWindowManager;
import com.pelnevo.stub.AccountApi;
import com.pelnevo.stub.StubServer;
import com.pelnevo.zjth.LatestActivity01Test;
import com.pelnevo.zjth.LatestActivity01Test.PhoneProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

public class NewCallWaitActivityTest extends StubbedApp {

	static final String CALLEE = "13912345678";
	StubServer.Account account;

	@Before
	public void loggedInPhone() {
		// Registers the test content provider from LatestActivity01Test, which the call-log
		// queries below read.
		PhoneProvider.install();
		account = savedLogin(LatestActivity01Test.PHONE, "secret", LatestActivity01Test.PHONE, null);
		Common.loadMP3(app);
		Common.iCallNumber = CALLEE;
		Common.iCallName = "";
		Common.GUADUAN_DIANHUA = false;
		Switchs.iCallShowNumber = 1;
		Switchs.iShowNumberPrefix = "";
		// Uses the stub server's own hide prefix, so calls placed with it are recorded as hidden.
		Switchs.iHideNumberPrefix = AccountApi.HIDE_PREFIX;
		Switchs.iHideCallBack = false;
		Switchs.iAutoAnswerFlag = 0;
	}

	NewCallWaitActivity open() {
		return Robolectric.buildActivity(NewCallWaitActivity.class, new Intent(app, NewCallWaitActivity.class)).setup().get();
	}

	static String states(NewCallWaitActivity wait) {
		return text(wait, R.id.xujie_huibo_states);
	}

	@Test
	public void callbackIsRequestedAndRecorded() {
		NewCallWaitActivity wait = open();
		// states_02 is the text shown once the callback request has been accepted.
		waitUntil(() -> wait.getString(R.string.xujie_huibo_states_02).equals(states(wait)));
		List<AccountApi.Call> calls = AccountApi.calls();
		assertEquals(1, calls.size());
		assertEquals(LatestActivity01Test.PHONE, calls.get(0).caller);
		assertEquals(CALLEE, calls.get(0).callee);
		assertFalse(calls.get(0).hidden);
		// An accepted request switches auto-answer on so the incoming callback can be picked up.
		assertEquals(1, Switchs.iAutoAnswerFlag);
		assertEquals(CALLEE, text(wait, R.id.xujie_huibo_number));
		Cursor log = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
		// The requested call leaves exactly one call-log entry.
		assertEquals(1, log.getCount());
		log.close();
	}

	@Test
	public void busyLineIsRetriedWithHiddenNumberPrefix() {
		Switchs.iCallShowNumber = 0;
		// With the number hidden and the stub answering busy, only one call reaches the record,
		// and it carries the hidden prefix.
		AccountApi.setBusy(2);
		NewCallWaitActivity wait = open();
		waitUntil(() -> wait.getString(R.string.xujie_huibo_states_02).equals(states(wait)));
		assertEquals(1, AccountApi.calls().size());
		assertTrue(AccountApi.calls().get(0).hidden);
		assertEquals(CALLEE, AccountApi.calls().get(0).callee);
	}

	@Test
	public void refusedCallShowsFailure() {
		account.balance = 0;
		NewCallWaitActivity wait = open();
		waitUntil(() -> {
			// Advances the looper clock by one second per poll so that delayed work on the screen
			// gets to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return states(wait).startsWith(wait.getString(R.string.call_wait_fail));
		});
		// The request is refused before any call is recorded.
		assertEquals(0, AccountApi.calls().size());
	}

	@Test
	public void hangUpClosesWaitAndEndsTheNextCallState() {
		// The controller is kept so this screen can be destroyed later in the test.
		ActivityController<NewCallWaitActivity> hungUp = Robolectric.buildActivity(NewCallWaitActivity.class, new Intent(app, NewCallWaitActivity.class)).setup();
		NewCallWaitActivity wait = hungUp.get();
		click(wait, R.id.xujie_guaduan_01);
		assertTrue(wait.isFinishing());
		assertTrue(Common.GUADUAN_DIANHUA);
		app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
		shadowOf(Looper.getMainLooper()).idle();
		// The hang-up flag covers only the next call state: the OFFHOOK broadcast clears it.
		assertFalse(Common.GUADUAN_DIANHUA);
		// 关掉的窗口不再倒计时：下一次呼叫的等待窗口每秒减一
		hungUp.pause().stop().destroy();
		NewCallWaitActivity next = open();
		waitUntil(() -> next.getString(R.string.xujie_huibo_states_02).equals(states(next)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// With one step per second, ten seconds give (20) from a start of (30); a leftover timer
		// from the first screen would make the number smaller.
		assertTrue(states(next), states(next).endsWith("(20)"));
	}

	static Intent phoneState(String state) {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
	}

	@Test
	public void incomingCallbackIsAnsweredAndItsLogEntryRemoved() {
		Switchs.iAutoAnswerFlag = 1;
		Switchs.iHideCallBack = true;
		// Two entries for CALLEE dated 1000 and 2000; once the answered callback ends, only the
		// 1000 entry may remain.
		LatestActivity01Test.call(CALLEE, null, 1000, 2);
		LatestActivity01Test.call(CALLEE, null, 2000, 1);
		// RINGING with auto-answer on starts both the answer service and the wait screen.
		app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AutoAnswerIntentService.class.getName(), service.getComponent().getClassName());
		assertEquals(NewCallWaitActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Runs the intent service's work directly, because Robolectric does not run started
		// services.
		Robolectric.buildIntentService(AutoAnswerIntentService.class, service).create().handleIntent();
		Switchs.iHideCallBack = false;
		// Set just before OFFHOOK to check that the broadcast consumes it.
		Switchs.iShowAnswerCount = true;
		app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Switchs.iShowAnswerCount);
		assertEquals(1, Switchs.isNeed);
		app.sendBroadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
		// One second of looper time lets the log cleanup that follows IDLE run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Cursor log = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { "date" }, null, null, null);
		assertEquals(1, log.getCount());
		log.moveToFirst();
		// The newer entry, the answered callback, was removed and the older one stays.
		assertEquals(1000, log.getLong(0));
		log.close();
	}

	@Test
	public void floatViewOpensContentAndCloses() {
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		MyWindowManager manager = MyWindowManager.getInstance(app);
		manager.showFloatView();
		// The view added last is the bubble just shown.
		View bubble = windows.getViews().get(windows.getViews().size() - 1);
		assertTrue(bubble instanceof FloatView);
		assertEquals(CALLEE, ((TextView) bubble.findViewById(R.id.tv_info)).getText().toString());
		// Pressing the bubble's button replaces it with a content window that names the callee.
		bubble.findViewById(R.id.hb_tck_del).performClick();
		View content = windows.getViews().get(windows.getViews().size() - 1);
		assertTrue(((TextView) content.findViewById(R.id.content)).getText().toString().contains(CALLEE));
		content.findViewById(R.id.bt_close).performClick();
		assertFalse(windows.getViews().contains(content));
	}
}
