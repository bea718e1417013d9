/*
 * Shared base for the app's Robolectric tests. Before each test it starts and empties the stub
 * server, points the app at it, and resets the static login, path and call-type state in Common
 * and Switchs. Subclasses add their own @Before methods on top of this. The helpers poll the main
 * looper until a condition holds, drive views by id, and seed a saved login in the "login"
 * preferences before screens are built.
 */
package com.pelnevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnevo.config.Switchs;
import com.pelnevo.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** 测试的共同起点：替身服务器已启动并清空，程序指向它，程序的全局状态回到未登录。 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedApp {

	/**
	 * The application context, set in pointAppAtStub before any test body runs.
	 */
	protected Context app;

	@Before
	public void pointAppAtStub() {
		// The server has to be running before reset empties it and before pointApp aims the app at
		// it.
		StubServer.start();
		StubServer.reset();
		StubServer.pointApp();
		app = RuntimeEnvironment.getApplication();
		// 设备的放音由 Robolectric 代替：每个声音都当作 2 秒长
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// A per-test cache directory keeps files written through Common's paths inside
		// Robolectric's sandbox.
		Common.BASE_PATH = app.getCacheDir() + "/data/";
		Common.iAccount = "";
		Common.iPassword = "";
		Common.iMyPhoneNumber = "";
		Switchs.iCallType = 0;
	}

	/** 等后台请求完成、主线程处理完回答，直到条件成立（最多 10 秒） */
	protected static void waitUntil(BooleanSupplier done) {
		// Uses a wall-clock deadline, because background threads run in real time while the main
		// looper is only advanced by hand.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs queued main-thread work, such as posted server answers, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The short sleep gives worker threads time to make progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 等到界面启动下一个 Activity，返回它的 Intent */
	protected static Intent waitForStarted(Activity activity) {
		Intent[] started = new Intent[1];
		// The assignment inside the condition keeps the first non-null intent;
		// getNextStartedActivity consumes each intent it returns.
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** 做一件事，等它带来的下一条 Toast，返回它的文字 */
	protected static String toastAfter(Runnable action) {
		// Compares toast counts rather than text, so a repeat of the same message still counts as
		// new.
		int before = ShadowToast.shownToastCount();
		action.run();
		waitUntil(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 等到出现一条新的 Toast，返回它的文字 */
	protected static String waitForToast() {
		return toastAfter(() -> {});
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 对话框正文的文字 */
	protected static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** 点界面里某个列表的第 row 行（先让列表排出各行） */
	protected static void clickRow(Activity activity, int list, int row) {
		ListView lv = (ListView) activity.findViewById(list);
		// A ListView has no child rows until it is laid out; populateItems creates them so that
		// getChildAt(row) exists.
		shadowOf(lv).populateItems();
		// row is passed as both the position and the id.
		lv.performItemClick(lv.getChildAt(row), row, row);
	}

	/** 替身服务器里有这个账户（余额 10 元）；“login”里存下它的账号、号码 savedPhone 和密码 savedPassword（null 则不存密码） */
	protected static StubServer.Account savedLogin(String phone, String password, String savedPhone, String savedPassword) {
		StubServer.Account account = StubServer.addAccount(phone, password, 10);
		SharedPreferences.Editor login = RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putString("iAccount", account.account).putString("iMyPhoneNumber", savedPhone);
		if (savedPassword != null) {
			login.putString("iPassword", savedPassword);
		}
		// commit writes synchronously, so the values are stored before any screen reads them.
		login.commit();
		return account;
	}

	/** 已登录的用户（替身服务器里有这个账户）打开主界面 */
	protected LanrerixActivity loggedIn(String phone, String password) {
		savedLogin(phone, password, phone, password);
		return Robolectric.buildActivity(LanrerixActivity.class).setup().get();
	}

	/** Robolectric 的 TabHost 不启动标签页里的界面：按该标签的 Intent 建出它，父界面是主界面 */
	protected static <T extends Activity> T openTab(LanrerixActivity main, String tag, Class<T> screen) {
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		// The parent is set before setup so the screen already sees the main screen during
		// onCreate.
		shadowOf(controller.get()).setParent(main);
		return controller.setup().get();
	}
}
