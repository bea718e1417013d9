package com.pelnevo.config;

import android.os.Environment;

import com.pelnevo.LanrerixApplication;

import java.io.File;

/**
 * 客户端配置
 */
public class ClientConfig {

	// 目录路径
	public static class Path {
		// SD卡的根目录
		public static String SDCardDir = Environment
				.getExternalStorageDirectory().getAbsolutePath();
		// 根目录
		public static String ClientDir = SDCardDir + File.separator
				+ LanrerixApplication.getInstance().getPkgName();
		// 多媒体(如相册,音乐等)界面忽略的目录
		public static String NoMediaPath = ClientDir + File.separator
				+ ".nomedia";
		// 客户端缓存目录
		public static String ClientCacheDir = ClientDir + File.separator
				+ "Cache";
		// 客户端图片缓存目录
		public static String ClientCacheImageDir = ClientCacheDir
				+ File.separator + "image" + File.separator;

		// 客户端日志目录
		public static String ClientLogDir = ClientDir + File.separator + "Log";

		// 下载目录
		public static String ClientDownloadDir = ClientDir + File.separator
				+ "Download";

		// 日志路径
		public static String LogPath = ClientLogDir + File.separator
				+ "log.txt";
		// 捕获异常日志路径
		public static String ExceptionPath = ClientLogDir + File.separator
				+ "exception.txt";

		// 用来保存用户拍照生成的图片
		public static String UserCameraPicPath = ClientCacheDir
				+ File.separator + "camera.jpg";
		// 用来保存用户拍照图片裁剪后的图片
		public static String UserClipPicPath = ClientCacheDir + File.separator
				+ "head.jpg";
	}

}
