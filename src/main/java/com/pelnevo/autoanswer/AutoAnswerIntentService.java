/*
 * Background service whose onHandleIntent runs on a worker thread. It answers the ringing call
 * through TelecomManager and, when overlays are allowed and the related switches say so, shows the
 * floating window.
 */
package com.pelnevo.autoanswer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;

import com.pelnevo.Common;
import com.pelnevo.config.Switchs;
import com.pelnevo.pop.MyWindowManager;

/**
 * 自动接听服务：回拨来电响铃时由AutoAnswerReceiver启动，接听当前响铃的电话
 */
public class AutoAnswerIntentService extends IntentService {

	public AutoAnswerIntentService() {
		super("AutoAnswerIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// 接听响铃中的回拨来电
		TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
		try {
			// Answering a call needs a runtime permission; without it, a SecurityException is
			// printed and the overlay step still runs.
			telecomManager.acceptRingingCall();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// 不隐藏回拨时，在通话界面上显示悬浮窗（隐藏时呼叫等待窗口由AutoAnswerReceiver打开）
		if (!Switchs.iHideCallBack && Common.XUANFUCHUANG01
				&& Settings.canDrawOverlays(this)) {
			// The view is added from the main looper because window views must be created on the
			// main thread, not on this service's worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					MyWindowManager.getInstance(getApplicationContext())
							.showFloatView();
				}
			});
		}
	}
}
