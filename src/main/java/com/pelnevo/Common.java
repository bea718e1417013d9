/*
 * Holds app-wide mutable state as public static fields (account, device details, the number to
 * dial, status flags), with static helpers that read and write it. Phone-number helpers normalise
 * and validate input. submitCall takes the number from iCallNumber and either dials through the
 * system or opens NewCallWaitActivity. The shared ring player mp has to be built by loadMP3 before
 * playSound or stopSound act on it. isNeedDownRing records the ring URL that decides whether a new
 * ring is fetched, and the remaining helpers cover toasts, transitions, network checks, images and
 * XML request text.
 */
package com.pelnevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnevo.callback.NewCallWaitActivity;
import com.pelnevo.config.Switchs;
import com.pelnevo.hb.R;
import com.pelnevo.tools.MD5Tools;
import com.lanrerix.platform.PlatformConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {

	public static final boolean CESHI = true;
	public final static String iApiVersion = "1.0"; // 接口版本号
	public static String iAdminAccount = ""; // 用户账号
	public static String iAdminPassword = ""; // 用户密码
	/**
	 * Evaluated once, when Common is first loaded, so the application instance must already exist
	 * at that point; the same holds for CALL_RING_DIR.
	 */
	public static String iVersion = LanrerixApplication.getInstance()
			.getVersionName(); // 版本号
	public static String iPlatform = "Android"; // 操作系统
	public static String iMessageVersion = "0.0|0.0|0.0|0.0";

	public static String iImsi = ""; // 手机SIM卡号
	public static String iModel = ""; // 机器型号
	public static String iResolution = "480*800"; // 屏幕分辩率
	public static String iAgentId = ""; // 代理编号
	public static int iSIM_TYPE = -1;

	public static String iOSVersionRelease = "";
	public static String iOSSDK = "";
	public static String iBRAND = "";

	public static String account_balance = "0";
	public static int smsvalidate = 1;

	public static boolean deleteCalllogFlag = false; // true:删除回拨通话纪录完成
	public static boolean deleteContactFlag = false; // true:删除回拨联系人完成
	public static boolean insertCalllogFlag = false; // true:插入回拨通话纪录完成

	public static int iPhoneState = 0; // 电话状态

	public static int iSubmitCall = 0;
	public static int iIapid = 0;
	public static String iCallName = "";
	public static String iCallNumber = ""; // 通话人号码，用于call页与网络数据交换
	public static String iTempCallPhoneNumber = "";
	public static String iBALANCE = "0";
	public static String iVersionGG = "1.0";
	public static String iNativePhoneNumber = "";
	public static String iMyPhoneNumber = ""; // 获取注册用户手机号码
	public static String iPassword = ""; // 返回用户设置有的密码或者返回动态密码
	public static String iAccount = ""; // 注册用户返回的用户帐户
	public static String iCallUrl = "";
	public static String iUpdateUrl = "";
	public static String iUpdateType = "";
	public static String iChongZhiOrderId = "";

	public static String iCallIPprf = ""; // IP前缀
	public static String iCallIPdiv = "";

	public static String AUDIO_URL = "";
	public static double iDownloadFileSize = 0.00;
	public static double iDownloadFileCurrentSize = 0.00;
	public static int iOutgingChooserFlag = 0;

	public static int iWidthPixels = 320; // 屏幕宽度
	public static int iheightPixels = 480; // 屏幕高度

	public static boolean iTempUseSystemTel = false; // 是否使用原生拨号状态，true：使用原生，false:不使用原生
	public static boolean iAvailable = true;

	public static int CZ_TYPE = 2;

	public static String TXL_GG = "";
	public static String CZ_GG = "";

	public static boolean XUANFUCHUANG = false;

	public static boolean XUANFUCHUANG01 = true;

	/**
	 * Joined with the package name, this gives the app's private paths, such as the ring directory
	 * below.
	 */
	public static String BASE_PATH = "/data/data/";

	public static final String CALL_RING_DIR = BASE_PATH
			+ LanrerixApplication.getInstance().getPkgName() + "/ring/";

	public static boolean HOME_ADSID = false; // 是否有开屏广告

	public static String HOME_ID = ""; // 首界面手机号码

	public static boolean GUADUAN_DIANHUA = false; // 是否在挂断电话

	public static boolean BH_TYPE = true;

	public static int LEVEL = 1;

	/**
	 * Returns the package data directory when dataRoot is true, otherwise its image/ subdirectory;
	 * both end with a slash, so a file name can be appended directly.
	 */
	public static String Image(boolean dataRoot) {
		String image = "";
		if (dataRoot) {
			image = BASE_PATH + LanrerixApplication.getInstance().getPkgName()
					+ "/";
		} else {
			image = BASE_PATH + LanrerixApplication.getInstance().getPkgName()
					+ "/image/";
		}
		return image;
	}

	public static final int FILEDATAVERSION = 1; // 文件数据版本号
	public static final String FILE_ABOUT = "about.txt";
	public static final String FILE_HELP = "help.txt";
	public static final String FILE_CZSM = "chongzhiintro.txt";
	public static final String FILE_APK = "Lanrerix.apk";
	/**
	 * Under matches() the whole string must fit one branch: three digits, an optional hyphen and
	 * eight digits ("010-12345678"), or four digits, an optional hyphen and seven digits
	 * ("0755-1234567").
	 */
	private static String REG_EXP = "^([0-9]{3}-?[0-9]{8})|([0-9]{4}-?[0-9]{7})$";

	/**
	 * Returns the number without a leading "+86" or "86" when the whole input is that optional
	 * prefix plus 11 digits starting with 1, and an empty string otherwise. For example,
	 * "+8613812345678" gives "13812345678" and "12345" gives "".
	 */
	public static String checkPhoneNum0001(String phoneNum) {
		Pattern p1 = Pattern.compile("^((\\+{0,1}86){0,1})1[0-9]{10}");
		Matcher m1 = p1.matcher(phoneNum);
		StringBuffer sb = new StringBuffer();
		if (m1.matches()) {
			Pattern p2 = Pattern.compile("^((\\+{0,1}86){0,1})");
			Matcher m2 = p2.matcher(phoneNum);
			// Because ^ matches only at the start of input, this loop removes at most one prefix;
			// with no prefix, it matches the empty string and removes nothing.
			while (m2.find()) {
				m2.appendReplacement(sb, "");
			}
			m2.appendTail(sb);
		}
		return sb.toString();
	}

	/**
	 * Accepts exactly 11 digits starting with 13x, with 15x other than 154, or with 180 or 185 to
	 * 189; "18112345678" fails because 1 is outside [0,5-9].
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean useMatches(String phoneNum) {
		return phoneNum != null ? phoneNum.matches(REG_EXP) : false;
	}

	public static boolean usePattern(String phoneNum) {
		Pattern p = Pattern.compile(REG_EXP);
		Matcher m = p.matcher(phoneNum);
		return m.matches();
	}

	/**
	 * Removes every whitespace character and then every hyphen, so "138-1234 5678" gives
	 * "13812345678". Null yields an empty string, so callers can go on calling String methods on
	 * the result.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
			dest = dest.replaceAll("-", "");
		}
		return dest;
	}

	/**
	 * Drops blanks and hyphens, then everything up to the first "+86", then everything up to the
	 * next "+". If more than five characters remain, one of the five listed prefixes is also
	 * removed. Example: "+86 17951 13812345678" becomes "+861795113812345678", then
	 * "1795113812345678", then "13812345678".
	 */
	public static String analysePhoneNumber(String number) {
		String ret = replaceBlank(number);
		int idx = ret.indexOf("+86");
		if (idx != -1)
			ret = ret.substring(idx + 3);
		idx = ret.indexOf("+");
		if (idx != -1)
			ret = ret.substring(idx + 1);
		if (ret.length() > 5) {
			String prefix = ret.substring(0, 5);
			if (prefix.equals("17951") || prefix.equals("12593")
					|| prefix.equals("17911") || prefix.equals("10193")
					|| prefix.equals("17909"))
				ret = ret.substring(5);
		}
		return ret;
	}

	/**
	 * True when analysePhoneNumber leaves one to five characters (e.g. "12345"), or when the raw
	 * input contains the literal checked here; submitCall dials such numbers directly.
	 */
	public static boolean isSystemPhoneCall(String number) {
		String tmp = analysePhoneNumber(number);
		return (tmp != null && tmp.length() > 0 && tmp.length() < 6)
				|| (number.length() > 0 && number.indexOf("13800138000") != -1);
	}

	/**
	 * Fills the device fields from Build; iModel ends as "<model>:V<release>", or
	 * "Android:V<release>" when the model is blank. Any exception, such as a null field reaching
	 * trim(), is printed, and the fields set before it are kept.
	 */
	public static void androidOsInfo() {
		try {
			iModel = android.os.Build.MODEL;
			iModel = iModel.trim();

			iOSVersionRelease = android.os.Build.VERSION.RELEASE;
			iOSVersionRelease = iOSVersionRelease.trim();

			iOSSDK = android.os.Build.VERSION.SDK;
			iOSSDK = iOSSDK.trim();

			iBRAND = android.os.Build.BRAND;
			iBRAND = iBRAND.trim();

			if (iModel == null || iModel.length() == 0) {
				iModel = iPlatform + ":V" + iOSVersionRelease;
			} else {
				iModel += ":V" + iOSVersionRelease;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Four independent decimal digits with leading zeros kept, so the result is always four
	 * characters, e.g. "0472".
	 */
	public static String randomCode() {
		StringBuffer randomBuf = new StringBuffer();
		for (int j = 0; j < 4; j++) {
			int digit = (int) (Math.random() * 10);
			randomBuf.append(digit);
		}
		return randomBuf.toString();
	}

	public static String md5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		// Each byte is masked to 0-255 and padded to two hex digits (0x0a becomes "0a"), so the
		// result is always 32 lowercase characters.
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

	/**
	 * Looks up contacts whose stored number equals address exactly and returns the first display
	 * name that is not all digits, or null when none is found. The cursor is closed on every
	 * return path, including after the nested lookup.
	 */
	public static String getContactNameByPhoneNumber(Context context,
			String address) {
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
				ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
				new String[] { address }, null);

		if (cursor == null || cursor.getCount() <= 0) {
			closeCursor(cursor);
			return null;
		}
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			String name = cursor.getString(nameFieldColumnIndex);
			// An empty name does not match [0-9]+, so it is returned as it is.
			if (!checkData(name)) {
				closeCursor(cursor);
				return name;
			}
			// A purely digit name is looked up once more as the spaced number; the spaced lookup
			// does not look up again.
			if (address.indexOf(' ') < 0 && formatNumber(name).indexOf(' ') > 0) {
				name = getContactNameByPhoneNumber(context, formatNumber(name));
				if (name != null) {
					closeCursor(cursor);
					return name;
				}
			}
		}
		closeCursor(cursor);
		return null;
	}

	/**
	 * Spaces 11 characters as 3-4-4 ("13812345678" becomes "138 1234 5678") and 12 as 4-4-4; the
	 * second index already counts the first inserted space. Other lengths come back unchanged,
	 * which prevents the retry in getContactNameByPhoneNumber.
	 */
	private static String formatNumber(String number) {
		StringBuffer sb = new StringBuffer(number);
		if (number.length() == 11) {
			sb.insert(3, " ");
			sb.insert(8, " ");
		} else if (number.length() == 12) {
			sb.insert(4, " ");
			sb.insert(9, " ");
		}
		return sb.toString();
	}

	private static boolean checkData(String str) {
		return str.matches("[0-9]+");
	}

	public static void closeCursor(final Cursor cursor) {
		if (null != cursor) {
			cursor.close();
		}
	}

	public static String getiMyPhoneNumber1() {
		return iMyPhoneNumber1;
	}

	public static void setiMyPhoneNumber1(String iMyPhoneNumber1) {
		Common.iMyPhoneNumber1 = iMyPhoneNumber1;
	}

	public static String iMyPhoneNumber1 = "";

	public static boolean isLoadedImg = false; // 是否加载本地图

	public static boolean isVolume = true;

	public static MediaPlayer mp = null;

	private static AudioManager am;

	public static void showMethod(String str) {
		System.out.println(str);
	}

	/**
	 * Only builds the toast; callers must call show() themselves.
	 */
	public static Toast showErrorInfo(Context context, String str) {
		return Toast.makeText(context, str, Toast.LENGTH_SHORT);
	}

	public static Toast showErrorInfo(Context context, int strId) {
		return Toast.makeText(context, context.getString(strId),
				Toast.LENGTH_SHORT);
	}

	public static Drawable bitmap2drawable(Bitmap bm) {
		return bm != null ? new BitmapDrawable(bm) : null;
	}

	/**
	 * Spaces and hyphens are ignored, and because [0-9]* also matches an empty string, "" and "--"
	 * both count as numeric.
	 */
	public static boolean isNumeric(String str) {
		String number = str.trim().replaceAll(" ", "").replaceAll("-", "");
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(number).matches();
	}

	/**
	 * A number starting with "+86" has every "+86" removed. Empty input is rejected before any
	 * call settings load. System or service numbers, and every number when the call type is 直拨 (1),
	 * dial directly; all others need a network.
	 */
	public static void submitCall(Activity activity, Context c, int fly_id,
			int list_position_id, int model) {
		// Works on the shared iCallNumber, which callers set beforehand, and rewrites it in place,
		// so the cleaned number stays in the field after this call.
		if (iCallNumber.contains("+86")) {
			if (iCallNumber.indexOf("+86") == 0) {
				iCallNumber = iCallNumber.replace("+86", "");
			}
		}

		if (!(iCallNumber.length() > 0)) {
			// 号码不正确
			showErrorInfo(activity, activity.getString(R.string.haomabuzhengque))
					.show();
			return;
		}

		FilesUtil.InitCallSetData(c, fly_id);

		if (!isNumeric(iCallNumber)) {
			showErrorInfo(activity, R.string.account_error).show();

		} else if (isSystemPhoneCall(iCallNumber)
				|| iCallNumber.replaceAll("-", "").equals(
						Switchs.serviceTel.replaceAll("-", ""))
				|| Switchs.iCallType == 1) {
			Intent intent = new Intent();
			// ACTION_CALL dials at once, without showing the dialler, and needs the CALL_PHONE
			// permission.
			intent.setAction(android.content.Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + iCallNumber));
			activity.startActivity(intent);
		} else {
			if (detect(activity)) {

				Intent intent = new Intent();
				intent.setClass(activity, NewCallWaitActivity.class);
				activity.startActivity(intent);

				// model 1 marks an activity embedded in a parent, whose transition has to be set
				// on that parent; back and back1 follow the same rule.
				if (model == 1) {
					activity.getParent().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else {
					activity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			} else {
				showErrorInfo(activity, activity.getString(R.string.balance_2))
						.show();
			}
		}
	}

	/**
	 * Takes effect only when called right after startActivity or finish. back slides with the left
	 * animations and back1 with the right ones, which ChargeIntroActivity uses after finish().
	 */
	public static void back(Activity activity, int model) {
		if (model == 1) {
			activity.getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else {
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	public static void back1(Activity activity, int model) {
		if (model == 1) {
			activity.getParent().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else {
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	public static final String NETTYPE_WIFI = "NETTYPE_WIFI";
	public static final String NETTYPE_CMWAP = "NETTYPE_CMWAP";
	public static final String NETTYPE_CMNET = "NETTYPE_CMNET";
	public static final String NETTYPE_UNKNOW = "NETTYPE_UNKNOW";

	/**
	 * Maps a file name to the MD5Tools code of the text before its first dot, plus "." and the
	 * text between the first and second dots. For example, "logo.png" becomes code("logo") +
	 * ".png"; null or empty input gives null.
	 */
	public static String MD52Bitmap(String str) {

		String jiami_str = null;
		if (str != null) {
			if (!str.equals("")) {
				String[] split_str = str.split("\\.");
				jiami_str = MD5Tools.GetMD5Code(split_str[0]);
				jiami_str += "." + split_str[1];
			}
		}
		return jiami_str;

	}

	/**
	 * True only when an active network exists and reports itself as available.
	 */
	public static boolean detect(Context act) {
		ConnectivityManager connectivity = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null)
			return connectivity.getActiveNetworkInfo().isAvailable();

		return false;
	}

	/**
	 * The existence check is made on image alone, while the decoded file is image + guanggao_bj; a
	 * failed decode leaves the view unchanged. This variant sets the picture, while setImageViewBg
	 * sets the background.
	 */
	public static void setImageViewBg01(ImageView imageview, String image,
			String guanggao_bj) {
		if (imageview != null) {
			if (FilesUtil.isExist(image)) {
				Bitmap bit_title = BitmapFactory.decodeFile(image + guanggao_bj);
				if (bit_title != null) {
					imageview.setImageBitmap(bit_title);
				}
			}
		}
	}

	public static void setImageViewBg(ImageView imageview, String image,
			String guanggao_bj) {
		if (imageview != null) {
			if (FilesUtil.isExist(image)) {
				Bitmap bit_title = BitmapFactory.decodeFile(image + guanggao_bj);
				if (bit_title != null) {
					imageview.setBackgroundDrawable(bitmap2drawable(bit_title));
				}
			}
		}
	}

	public boolean isPaused = false;

	/**
	 * A null class is ignored; otherwise the target starts and the caller is finished, so back
	 * does not return to it.
	 */
	public static void startTargetActivityAndFinish(Activity caller, Class cazz) {
		if (cazz != null) {
			caller.startActivity(new Intent(caller, cazz));
			caller.finish();
		}
	}

	public static void startTargetActivity(Activity caller, Class cazz) {
		if (cazz != null) {
			caller.startActivity(new Intent(caller, cazz));
		}
	}

	public static void startTargetActivityWittParams(Activity caller,
			Class cazz) {
		if (cazz != null) {
			caller.startActivity(new Intent(caller, cazz));
		}
	}

	public static void installApk(Activity caller, String filename) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filename)),
				"application/vnd.android.package-archive");
		caller.startActivity(intent);
	}

	/**
	 * A non-empty userMessage is shown; otherwise the errorCode string resource is shown.
	 */
	public static void showMessage(Context caller, String userMessage,
			int errorCode) {
		if (userMessage.length() > 0) {
			showErrorInfo(caller, userMessage).show();
		} else {
			showErrorInfo(caller, caller.getString(errorCode)).show();
		}
	}

	/**
	 * Builds "<request><k>v</k>...</request>" in the map's iteration order, so {a=1} gives
	 * "<request><a>1</a></request>"; an empty map gives null.
	 */
	public static String Map2String(Map<String, Object> map) {

		if (!map.isEmpty()) {
			StringBuilder sb = new StringBuilder("<request>");

			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				sb.append("<" + key + ">" + map.get(key) + "</" + key + ">");
			}
			sb.append("</request>");
			return sb.toString();
		}

		return null;
	}

	/**
	 * Any connected network whose type name is not "WIFI" is reported as NETTYPE_CMNET; no
	 * network, or one that is not connected, gives NETTYPE_UNKNOW.
	 */
	public static String getNetworkType(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
					String typName = activeNetwork.getTypeName();
					if (typName.equals("WIFI")) {
						return NETTYPE_WIFI;
					} else {
						return NETTYPE_CMNET;
					}
				}
			}
		}
		return NETTYPE_UNKNOW;
	}

	/**
	 * Must run before playSound; it builds the shared player from the first file in CALL_RING_DIR
	 * and sets it to loop until stopSound is called.
	 */
	@SuppressLint("NewApi")
	public static void loadMP3(Context mcontext) {
		File file = getRingFile();
		mp = null;
		if (file != null) {
			mp = MediaPlayer.create(mcontext, Uri.fromFile(getRingFile()));
		}
		if (mp == null) {// No ring file, or the file cannot be played: the built-in ring.
			mp = MediaPlayer.create(mcontext, R.raw.calldailling);
		}
		mp.setLooping(true);
	}

	public static void playSound(Context mcontext, int sound, int loop) {
		am = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_IN_CALL);
		try {
			if (mp != null)
				mp.stop();
			// A stopped MediaPlayer must be prepared again before start, so stop then prepare lets
			// the ring restart from the beginning on each call. If loadMP3 has not run, mp is null
			// and the exception is only printed.
			mp.prepare();
			mp.seekTo(0);
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops without releasing the player, so a later playSound can prepare and start it again.
	 */
	public static void stopSound(Context mcontext) {
		try {
			if (mp != null)
				mp.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the directory is missing or empty. The directory holds only the latest
	 * ring, because LanrerixActivity.checkDownloadRing empties it before each download.
	 */
	private static File getRingFile() {
		File file = null;
		File dir = new File(CALL_RING_DIR);
		if (dir.exists() && dir.listFiles().length > 0) {
			file = dir.listFiles()[0];
		}
		return file;
	}

	/**
	 * Returns true and stores url when it differs from the stored CALL_RING_URL, or when none is
	 * stored; the same url again returns false. The url is recorded at check time, so a repeat
	 * check returns false whether or not the download finished.
	 */
	public static boolean isNeedDownRing(String url) {
		boolean need = true;
		String old = PlatformConfig.getString(PlatformConfig.CALL_RING_URL);
		if (old == null || !old.equals(url)) {
			PlatformConfig.setValue(PlatformConfig.CALL_RING_URL, url);
		} else {
			need = false;
		}
		return need;
	}
}
