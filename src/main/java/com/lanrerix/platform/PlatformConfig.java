/*
 * Keeps app-wide settings in a static in-memory BaseItem mirrored to a private SharedPreferences
 * file. init must run first with a Context: it opens that file, seeds the guide-page flag, copies
 * every stored entry into the map and creates a Handler. The typed getters read only from the
 * in-memory map, while setValue and remove update the map and then write through to the file
 * synchronously. Before init, writes reach only the map and are lost when the process ends.
 */
package com.lanrerix.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.pelnevo.tools.LogUtil;
import com.lanrerix.platform.net.base.BaseItem;

import java.util.Map;

public class PlatformConfig {
	private static final String TAG = "Config";
	private static final String PLATFORM_CONFIG = "platform_config";

	public static final String USER_ACCOUNT = "user_account";
	public static final String USER_PASSWORD = "user_password";
	public static final String USER_PHONENO = "user_phoneno";
	public static final String USER_TEL = "user_tel";
	public static final String USER_HIDECALLPREX = "user_hidecallprex";
	public static final String USER_SHOWCALLPREX = "user_showcallprex";
	public static final String USER_WWWSITE = "user_wwwsite";
	public static final String USER_ALIPAYPARTNER = "user_alipaypartner";
	public static final String USER_ALIPAYSELLER = "user_alipayseller";
	public static final String USER_ALIPAYRSAPRIVATE = "user_alipayrsaprivate";
	public static final String USER_ALIPAYRSAPUBLIC = "user_alipayrsapublic";
	public static final String USER_WEIXINKEY = "user_weixinkey";
	public static final String SERVICES_URL = "services_url";
	public static final String SERVICES_URL_SHOP = "services_url_shop";
	public static final String SERVICES_URL_AD = "services_url_ad";
	public static final String CALL_RING_URL = "call_ring_url";
	public static final String FLAG_SHOW_GUIDEPAGE = "flag_show_guidepage";

	public static String MU;
	// 用户手机串码.
	public static String IMSI;
	public static String MCID = "8386";
	// 接口版本.
	public static String API_VERSION = "1.0";
	public static String MARKET_APPID = "1000";

	private static Context mContext;
	/**
	 * In-memory copy that every getter reads; the file is consulted only once, during init.
	 */
	private static BaseItem configs = new BaseItem();
	private static SharedPreferences mSharedPreferences;
	private static Handler handler;

	public static void init(Context context) {
		mContext = context;

		// Must come before the null check because it is what assigns mSharedPreferences; with a
		// null context nothing is loaded.
		getSharedPreferences();

		if (mSharedPreferences != null) {
			// Runs before the copy loop, so the default flag written here is already in the file
			// when getAll is read.
			initDefaultValue();
			try {
				Map<String, String> maps = (Map<String, String>) mSharedPreferences
						.getAll();
				for (Map.Entry<String, String> entry : maps.entrySet()) {
					configs.put(entry.getKey(), entry.getValue());
				}
			} catch (Exception e) {
				// A failure part-way leaves only the entries copied so far in the map; the Handler
				// is still created below.
				LogUtil.logd("Configinit error:" + e);
			}
		}

		// The no-argument Handler binds to the calling thread's Looper, so init has to be called
		// from a thread that has one.
		handler = new Handler();
	}

	private static void initDefaultValue() {
		// The contains check keeps a flag later set to false from being reset to true on every
		// launch.
		if (!mSharedPreferences.contains(PlatformConfig.FLAG_SHOW_GUIDEPAGE)) {
			setValue(PlatformConfig.FLAG_SHOW_GUIDEPAGE, true);
		}
	}

	/**
	 * Opened lazily; returns null and logs while init has not supplied a context.
	 */
	private static synchronized SharedPreferences getSharedPreferences() {
		if (mSharedPreferences == null) {
			if (mContext != null) {
				mSharedPreferences = mContext.getSharedPreferences(
						PLATFORM_CONFIG, Context.MODE_PRIVATE);
			} else {
				LogUtil.logd("ConfiggetSharedPreferences error:mContext is null");
			}
		}

		return mSharedPreferences;
	}

	public static Context getContext() {
		return mContext;
	}

	public static String getString(String key) {
		return configs.getString(key);
	}

	public static String getString(String key, String defaultv) {

		return configs.getString(key, defaultv);
	}

	public static int getInt(String key) {
		return configs.getInt(key);
	}

	public static int getInt(String key, int defaultv) {
		return configs.getInt(key, defaultv);
	}

	public static float getFloat(String key) {
		return configs.getFloat(key);
	}

	public static float getFloat(String key, float defaultv) {
		return configs.getFloat(key, defaultv);
	}

	public static double getDouble(String key) {
		return configs.getDouble(key);
	}

	public static double getDouble(String key, double defaultv) {
		return configs.getDouble(key, defaultv);
	}

	public static long getLong(String key) {
		return configs.getLong(key);
	}

	public static long getLong(String key, long defaultv) {
		return configs.getLong(key, defaultv);
	}

	public static boolean getBoolean(String key) {
		return configs.getBoolean(key);
	}

	public static boolean getBoolean(String key, boolean defaultv) {
		return configs.getBoolean(key, defaultv);
	}

	public static void remove(String key) {
		// A null value makes setValue delete the key from the file.
		setValue(key, null);
	}

	public static final Handler getHandler() {
		return handler;
	}

	public static void setValue(String key, Object value) {
		// The map is updated before the write, so even if the write fails getters see the new
		// value for the rest of the process.
		configs.put(key, value);

		try {
			SharedPreferences.Editor edit = getSharedPreferences().edit();

			if (value == null) {
				edit.remove(key);
			} else if (value instanceof String || value instanceof Double) {
				edit.putString(key, value.toString());
			} else if (value instanceof Integer) {
				edit.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				edit.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				edit.putFloat(key, (Float) value);
			} else if (value instanceof Boolean) {
				edit.putBoolean(key, (Boolean) value);
			}

			// Values of other types match no branch, so they are committed as no change and live
			// only in memory.
			edit.commit();
		} catch (Exception e) {
			LogUtil.logd("ConfigsetValue error:" + e);
		}
	}
}
