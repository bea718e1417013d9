/*
 * Robolectric tests of the main screen's start-up work, run against the stub server. They cover
 * the account refresh and the saved settings it produces, the download of an update with its
 * signature check, the ads file and the download and playback of the call ring, the spread of ad
 * images by the image service, and banner click statistics. Each test builds a saved login with
 * loggedIn and starts through restart, so the login screen forwards to the main screen. Background
 * results are awaited with waitUntil.
 */
package com.pelnevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.login.LoginActivity;
import com.pelnevo.service.LoadImgService;
import com.pelnevo.stub.AccountApi;
import com.pelnevo.stub.AdApi;
import com.pelnevo.stub.MessageApi;
import com.pelnevo.stub.StubServer;
import com.pelnevo.txl.ContactsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/** 主界面启动时的工作：刷新登录、升级、广告与铃声、广告图片、广告统计 */
public class LanrerixActivityTest extends StubbedApp {

	/**
	 * Signature given to the installed package; an update archive carries the same one only when
	 * sameSigner is true.
	 */
	private static final Signature OURS = new Signature("0102");

	@Before
	public void startClean() {
		// Robolectric 的网络没有类型名，下载时 Common.getNetworkType 要用它
		NetworkInfo wifi = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		// A static field, so without this reset it would keep whatever value an earlier test in
		// the same JVM left behind.
		Common.AUDIO_URL = "";
		// Runs both before and after each test, so the ring directory is empty at the start even
		// for the first test.
		deleteRing();
	}

	@After
	public void deleteRing() {
		// listFiles returns null when the directory does not exist yet, and the loop condition
		// covers that case.
		File[] files = new File(Common.CALL_RING_DIR).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** 登录过的用户：BaseActivity.saveAccount 存下的账号，然后进程重启 */
	private StubServer.Account loggedIn() {
		StubServer.Account a = savedLogin("13800001111", "secret", "13800001111", "secret");
		Common.iAccount = a.account;
		Common.iMyPhoneNumber = a.phone;
		Common.iPassword = a.password;
		// Writes the settings file from the in-memory account, then clears those fields, so the
		// app has to read them back from storage the way a restarted process would.
		FilesUtil.updateSettingFile(app, 0);
		Common.iAccount = Common.iMyPhoneNumber = Common.iPassword = "";
		return a;
	}

	/** 程序启动：启动界面把登录过的用户转到主界面 */
	private LanrerixActivity restart() {
		// The login screen is used only to capture the intent it starts; that intent, extras
		// included, then launches the main screen.
		Intent next = waitForStarted(Robolectric.buildActivity(LoginActivity.class).setup().get());
		return Robolectric.buildActivity(LanrerixActivity.class, next).setup().get();
	}

	private File adsFile() {
		// Ads XML written after the ad request; tests treat its appearance as the sign that the
		// request finished.
		return new File(Common.Image(true) + "guanggao.xml");
	}

	/** 服务器给出新版本；sameSigner 决定下载的安装包是否与本程序同一签名 */
	private void publishUpdate(String updateType, boolean sameSigner) {
		// In these tests update type "1" installs on its own and "2" asks first. The given bytes
		// become the downloaded package.
		StubServer.setAppUpdate("9.9", updateType, "PK update".getBytes());
		new File(FilesUtil.getAPKLoadPath(app)).getParentFile().mkdirs();// 真机的 getExternalFilesDir 会建好目录
		// Both signatures are set so the app can compare the installed package with the archive at
		// the download path.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { OURS };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { sameSigner ? OURS : new Signature("0304") };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(FilesUtil.getAPKLoadPath(app), archive);
	}

	private static Intent waitForInstall(Activity main) {
		// A one-element array lets the lambda store the match, because captured locals must be
		// effectively final.
		Intent[] install = new Intent[1];
		waitUntil(() -> {
			Intent i = shadowOf(main).getNextStartedActivity();
			// Other started activities are drained and ignored; only an ACTION_VIEW intent counts
			// as the install request.
			if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
				install[0] = i;
			}
			return install[0] != null;
		});
		return install[0];
	}

	@Test
	public void loginRefreshSavesServerSettingsAndShowsMessage() throws Exception {
		loggedIn();
		MessageApi.setLoginNotice("欢迎回来");
		Switchs.serviceTel = "";
		restart();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("欢迎回来", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(AccountApi.SERVICE_TEL, Switchs.serviceTel);
		assertEquals(StubServer.BASE + "/", Switchs.GuanWang);
		Properties saved = new Properties();
		// Checks persistence: the same value must also be in setting.dat, read here as a
		// Properties file.
		saved.load(new java.io.FileInputStream(new File(app.getFilesDir(), "setting.dat")));
		assertEquals(AccountApi.SERVICE_TEL, saved.getProperty("servicetel"));
	}

	@Test
	public void restartThroughLauncherKeepsSavedSettingsWhenRefreshIsRefused() {
		StubServer.Account a = loggedIn();
		restart();
		waitUntil(() -> AccountApi.SERVICE_TEL.equals(Switchs.serviceTel));
		// 新进程：内存里的设置回到默认，服务器这次拒绝登录
		Switchs.serviceTel = "";
		Common.iAccount = Common.iMyPhoneNumber = Common.iPassword = "";
		// The saved password no longer matches the server's, so the refresh login on the next
		// start is refused.
		a.password = "changed";
		restart();
		// There is no waitUntil here: the value has to be present straight away from the saved
		// settings, not from a server answer.
		assertEquals(AccountApi.SERVICE_TEL, Switchs.serviceTel);
	}

	@Test
	public void mainScreenRecreatedAloneLogsInWithSavedPassword() {
		loggedIn();
		Switchs.serviceTel = "";
		// 系统在进程被杀后直接重建主界面，不经过登录界面
		Robolectric.buildActivity(LanrerixActivity.class).setup();
		// With no login screen in between, the main screen must load the saved password itself.
		assertEquals("secret", Common.iPassword);
		waitUntil(() -> AccountApi.SERVICE_TEL.equals(Switchs.serviceTel));
	}

	@Test
	public void autoUpdateDownloadsAndInstallsSameSignedApk() {
		loggedIn();
		publishUpdate("1", true);
		LanrerixActivity main = restart();
		Intent install = waitForInstall(main);
		assertEquals(Uri.fromFile(new File(FilesUtil.getAPKLoadPath(app))), install.getData());
		assertEquals("PK update", FilesUtil.ChangeFiletoString(FilesUtil.getAPKLoadPath(app)));
	}

	@Test
	public void manualUpdateAsksBeforeDownloading() {
		loggedIn();
		publishUpdate("2", true);
		LanrerixActivity main = restart();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.app_update_new), message(ask));
		// Nothing is downloaded before the user confirms.
		assertTrue(!new File(FilesUtil.getAPKLoadPath(app)).exists());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForInstall(main);
	}

	@Test
	public void foreignSignedApkIsNotInstalledAndAdsStillLoad() {
		loggedIn();
		publishUpdate("1", false);
		LanrerixActivity main = restart();
		waitUntil(() -> adsFile().exists());
		// The package file exists, so the download happened. The loop below then proves that no
		// install intent was started for the foreign signature.
		assertTrue(new File(FilesUtil.getAPKLoadPath(app)).exists());
		Intent started;
		while ((started = shadowOf(main).getNextStartedActivity()) != null) {
			assertTrue(!Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}

	@Test
	public void adsAreSavedAndChangedRingIsDownloadedAndPlayedNextStart() {
		loggedIn();
		AdApi.setRing("ring.wav", "RIFF ring".getBytes());
		restart();
		File ring = new File(Common.CALL_RING_DIR + "ring.wav");
		// 9 is the byte length of "RIFF ring", so the wait lasts until the file is complete, not
		// just created.
		waitUntil(() -> ring.length() == 9);
		assertTrue(adsFile().exists());
		assertEquals(AdApi.ads().size(), LanrerixApplication.getInstance().data.size());
		// A second start plays the ring saved on disk, and its data source is compared with the
		// downloaded file.
		Robolectric.buildActivity(LanrerixActivity.class).setup();
		assertEquals(DataSource.toDataSource(app, Uri.fromFile(ring)), shadowOf(Common.mp).getDataSource());
		// 铃声再换一次：下一次启动放新铃声，不放旧的
		AdApi.setRing("new.wav", "RIFF new".getBytes());
		restart();
		File newRing = new File(Common.CALL_RING_DIR + "new.wav");
		// 8 is the byte length of "RIFF new".
		waitUntil(() -> newRing.length() == 8);
		// The old ring file is deleted once the new one has been downloaded.
		assertTrue(!ring.exists());
		Robolectric.buildActivity(LanrerixActivity.class).setup();
		assertEquals(DataSource.toDataSource(app, Uri.fromFile(newRing)), shadowOf(Common.mp).getDataSource());
	}

	@Test
	public void unplayableRingGivesTheBuiltInRing() throws Exception {
		File bad = new File(Common.CALL_RING_DIR + "bad.wav");
		bad.getParentFile().mkdirs();
		bad.createNewFile();
		// Makes the shadow player throw for this file, so the app has to fall back; looping
		// playback is taken as the sign of the built-in ring.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(bad)), new IOException("not audio"));
		Robolectric.buildActivity(LanrerixActivity.class).setup();
		assertTrue(Common.mp.isLooping());
	}

	@Test
	public void adImagesFillEachLocationFolder() {
		loggedIn();
		restart();
		waitUntil(() -> adsFile().exists());
		// 最后一条（会员专区应用）的类型程序不认识：六张图放完后跳过它
		LanrerixApplication.getInstance().data.get(6).setType("app");
		// The ads step starts LoadImgService. It is built by hand below because Robolectric does
		// not run started services.
		Intent service = shadowOf((android.app.Application) app).getNextStartedService();
		assertEquals(LoadImgService.class.getName(), service.getComponent().getClassName());
		LoadImgService s = Robolectric.buildService(LoadImgService.class, service).create().get();
		String[] folders = { "home", "contacts", "chongzhi", "jifen", "zjth", "callback" };
		waitUntil(() -> {
			for (String f : folders) {
				// Each location folder must hold exactly one image.
				if (FilesUtil.getDATAPath01(Common.Image(false) + "/" + f + "/").size() != 1) {
					return false;
				}
			}
			return true;
		});
		// data_index is read by reflection; reaching 6 means all six images were handled and the
		// seventh entry was skipped.
		waitUntil(() -> ReflectionHelpers.<Integer>getField(s, "data_index") == 6);
	}

	@Test
	public void bannerClickIsCounted() {
		loggedIn();
		restart();
		waitUntil(() -> adsFile().exists());
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		AdApi.Ad banner = AdApi.ads().get(1);
		// Entry 1 of the stub ads is a type-2 banner, and the click is counted under that type.
		assertEquals(2, banner.type);
		click(contacts, R.id.guanggao_tupian);
		waitUntil(() -> AdApi.statCount(banner.id, 2) == 1);
	}
}
