/*
 * Static file helpers plus persistence of app settings in two Properties files in the internal
 * files directory, which mirror static fields of Common and Switchs. The Init methods copy stored
 * values into those fields, and the update methods rewrite each file from them in full. All four
 * lock on FilesUtil.class, so a read and a write never interleave within this process. Byte and
 * text reading goes through copy, and every write goes through ImageLoaderManager.save, which
 * creates parent directories and only prints failures.
 */
package com.pelnevo;

import android.content.Context;

import com.lanrerix.platform.image.ImageLoaderManager;
import com.pelnevo.config.Switchs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 文件工具：目录、文本文件读写，以及设置文件（setting.dat）和回拨设置文件（callset.dat）
 */
public class FilesUtil {

	/** 系统设置文件 */
	public static final String SETTING_FILE = "setting.dat";
	/** 回拨设置文件 */
	public static final String CALLSET_FILE = "callset.dat";

	/** 目录不存在时创建 */
	public static void createDirIfNotExist(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/** 文件不存在时创建空文件 */
	public static void createFileIfNotExist(String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				// The parent is created first because createNewFile throws IOException when the
				// directory is missing. The failure is printed, and the file then stays absent.
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 文件或目录是否存在 */
	public static boolean isExist(String path) {
		return new File(path).exists();
	}

	/** 读取整个文本文件，失败时返回空串 */
	public static String ChangeFiletoString(String path) {
		// A missing file raises FileNotFoundException, an IOException, so it returns "" just as an
		// empty file would; callers cannot tell the two apart.
		try {
			return convertStreamToString(new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 读取输入流为字符串（UTF-8），读完后关闭流；读取出错时返回已读到的部分 */
	public static String convertStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(is, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** 读取输入流的全部内容，读完后关闭流 */
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(is, out);
		return out.toByteArray();
	}

	/** 把输入流的内容全部写入out，最后关闭输入流（out不关闭） */
	public static void copy(InputStream is, OutputStream out) throws IOException {
		// The input is closed in finally even when a read or write fails. out stays open so
		// ByteArrayOutputStream callers can still call toByteArray afterwards.
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
	}

	/** 把字符串写入文件（覆盖） */
	public static void writeCZList2Xml(String content, String path) {
		// Through ImageLoaderManager.save, the file is replaced rather than appended to, missing
		// directories are created, and errors are only printed.
		ImageLoaderManager.save(new File(path), content.getBytes(StandardCharsets.UTF_8));
	}

	/** 把XML文本转成输入流 */
	public static InputStream getStringInputStream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	/** 升级包下载保存路径 */
	public static String getAPKLoadPath(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable, so the package
		// falls back to the internal files directory.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, Common.FILE_APK).getAbsolutePath();
	}

	/** 获取目录下所有文件名，目录不存在时返回空列表 */
	public static List<String> getDATAPath(Context context, String dir) {
		return getDATAPath01(dir);
	}

	/** 获取目录下所有文件名，目录不存在时返回空列表 */
	public static List<String> getDATAPath01(String dir) {
		List<String> names = new ArrayList<String>();
		// listFiles returns null when the path is not a readable directory; that case gives an
		// empty list. Subdirectories are skipped, and the order is whatever the file system
		// returns.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					names.add(f.getName());
				}
			}
		}
		return names;
	}

	/** 读取系统设置文件，恢复账号、余额及登录返回的配置 */
	public static synchronized void InitSettingsFile(Context context, int type) {
		Properties p = load(context, SETTING_FILE);
		if (p == null) {
			return;
		}
		// Each default is the field's current value, so a key missing from the file leaves the
		// field unchanged. A stored null comes back as "", because put writes "" for null.
		Common.iAccount = p.getProperty("account", Common.iAccount);
		Common.iMyPhoneNumber = p.getProperty("phonenumber", Common.iMyPhoneNumber);
		Common.iPassword = p.getProperty("password", Common.iPassword);
		Common.iBALANCE = p.getProperty("balance", Common.iBALANCE);
		Common.iVersionGG = p.getProperty("versiongg", Common.iVersionGG);
		// An unparsable level such as "abc" keeps the current Common.LEVEL through toInt.
		Common.LEVEL = toInt(p.getProperty("level"), Common.LEVEL);
		Common.BH_TYPE = Boolean.parseBoolean(p.getProperty("bhtype", String.valueOf(Common.BH_TYPE)));
		Switchs.serviceTel = p.getProperty("servicetel", Switchs.serviceTel);
		Switchs.GuanWang = p.getProperty("guanwang", Switchs.GuanWang);
		Switchs.iShowNumberPrefix = p.getProperty("showprefix", Switchs.iShowNumberPrefix);
		Switchs.iHideNumberPrefix = p.getProperty("hideprefix", Switchs.iHideNumberPrefix);
	}

	/** 保存系统设置文件 */
	public static synchronized void updateSettingFile(Context context, int type) {
		// A fresh Properties object means every key is written each time, and the file holds only
		// what these fields hold now.
		Properties p = new Properties();
		put(p, "account", Common.iAccount);
		put(p, "phonenumber", Common.iMyPhoneNumber);
		put(p, "password", Common.iPassword);
		put(p, "balance", Common.iBALANCE);
		put(p, "versiongg", Common.iVersionGG);
		put(p, "level", String.valueOf(Common.LEVEL));
		put(p, "bhtype", String.valueOf(Common.BH_TYPE));
		put(p, "servicetel", Switchs.serviceTel);
		put(p, "guanwang", Switchs.GuanWang);
		put(p, "showprefix", Switchs.iShowNumberPrefix);
		put(p, "hideprefix", Switchs.iHideNumberPrefix);
		save(context, SETTING_FILE, p);
	}

	/** 读取回拨设置文件：呼叫方式、是否显示号码、自动接听标记 */
	public static synchronized void InitCallSetData(Context context, int type) {
		Properties p = load(context, CALLSET_FILE);
		if (p == null) {
			return;
		}
		// The three flags are stored as decimal text. A missing or malformed entry keeps the
		// field's current value.
		Switchs.iCallType = toInt(p.getProperty("calltype"), Switchs.iCallType);
		Switchs.iCallShowNumber = toInt(p.getProperty("callshownumber"), Switchs.iCallShowNumber);
		Switchs.iAutoAnswerFlag = toInt(p.getProperty("autoanswer"), Switchs.iAutoAnswerFlag);
	}

	/** 保存回拨设置文件 */
	public static synchronized void updateCallSetData(Context context, int type) {
		Properties p = new Properties();
		put(p, "calltype", String.valueOf(Switchs.iCallType));
		put(p, "callshownumber", String.valueOf(Switchs.iCallShowNumber));
		put(p, "autoanswer", String.valueOf(Switchs.iAutoAnswerFlag));
		save(context, CALLSET_FILE, p);
	}

	private static void put(Properties p, String key, String value) {
		// Properties, being a Hashtable, rejects null values, so null is stored as "".
		p.setProperty(key, value == null ? "" : value);
	}

	private static int toInt(String value, int def) {
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 文件不存在或读取失败时返回null */
	private static Properties load(Context context, String name) {
		// A missing file or a read failure returns null, and the Init methods then leave every
		// field as it is. The whole file is decoded as UTF-8 and parsed with load(Reader), to
		// match save, which stores through a Writer and encodes the text as UTF-8.
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		Properties p = new Properties();
		try {
			p.load(new StringReader(new String(readBytes(new FileInputStream(file)), StandardCharsets.UTF_8)));
			return p;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void save(Context context, String name, Properties p) {
		StringWriter w = new StringWriter();
		try {
			p.store(w, null);
		} catch (IOException e) {
			// 写入内存，不会出错
			e.printStackTrace();
			return;
		}
		// The target is the same files-directory path that load reads.
		ImageLoaderManager.save(new File(context.getFilesDir(), name), w.toString().getBytes(StandardCharsets.UTF_8));
	}
}
