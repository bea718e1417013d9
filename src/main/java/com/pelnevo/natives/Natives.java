/*
 * Declares native entry points (LibMain, getServerUrl, getMcid) and a private static OnMessage
 * that prints a message and level and logs it as an error.
 */
package com.pelnevo.natives;

import android.util.Log;

public class Natives {

	public native static int LibMain(String[] args);

	private static void OnMessage(String point, int level) {
		System.out.println("OnMessage Text:" + point + " level=" + level);
		Log.e("OnMessage", point + " level=" + level);
	}
    public static native String getServerUrl();
    public static native String getMcid();

}
