/*
 * Loads advertisement images: a file already in dirPath is decoded and shown at once; otherwise a
 * new thread downloads it through ImageLoaderManager.downloadBitmap into that same file and posts
 * the result to the main thread. Either way, a broadcast carrying the ad position follows, even
 * when the download fails.
 */
package com.pelnevo.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lanrerix.platform.image.ImageLoaderManager;
import com.pelnevo.Common;
import com.pelnevo.service.LoadImgService;

import java.io.File;

/**
 * 广告图片下载：保存到指定目录，完成后发送广告数据广播（LoadImgService按此继续下载下一张）
 */
public class AsyncImageLoader {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 图片下载完成回调 */
	public interface ImageCall_Back {
		void imageLoad();
	}

	/**
	 * 本地已有图片时直接返回；否则后台下载，完成后显示到imageView并回调，返回null
	 * @param kind 广告位置（1首页 2通讯录 3充值 4积分 5最近通话 6回拨，8应用图标）
	 */
	public Bitmap loadBitmap(final int kind, final Context context, final String dirPath,
			final ImageView imageView, final String url, final ImageCall_Back callBack) {
		// Example: for a URL ending in "/ad.png", the name is md5("ad") followed by ".png".
		final File file = new File(dirPath, getFileName(url));
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				// On the cached path, callBack is never invoked; only the broadcast is sent.
				sendLoaded(context, kind);
				return bitmap;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// downloadBitmap saves the file only when the bytes decode, so a failed download
				// leaves no file and the next call retries.
				final Bitmap bitmap = ImageLoaderManager.downloadBitmap(url, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							if (callBack != null) {
								callBack.imageLoad();
							}
						}
						// Sent even when bitmap is null, so whatever waits for this broadcast is
						// not left waiting on a failed image.
						sendLoaded(context, kind);
					}
				});
			}
		}).start();
		// null means the result is still pending, not that loading failed.
		return null;
	}

	/** 文件名：md5(不含扩展名的文件名) + 最后4个字符，与LoadImgService一致 */
	private static String getFileName(String url) {
		String name = url.substring(url.lastIndexOf("/") + 1);
		if (name.contains(".")) {
			return Common.md5(name.substring(0, name.lastIndexOf("."))) + name.substring(name.length() - 4);
		}
		return Common.md5(name);
	}

	/** 通知本张图片处理完成 */
	private void sendLoaded(Context context, int kind) {
		Intent intent = new Intent(LoadImgService.ACTION_GG_DATE);
		intent.putExtra("weizhi", kind);
		intent.putExtra("loaded", "done");
		context.sendBroadcast(intent);
	}

}
