/*
 * Downloads remote images on a three-thread pool, keeps the raw bytes in a disk cache and shows
 * the decoded bitmap on the main thread. display records which URL each ImageView last asked for
 * and queues load; load tries the cache file first and then calls downloadBitmap. downloadBitmap
 * fetches through download and stores through save. The disk cache is used only after
 * setCachePath; while the path is null, every call downloads and nothing is written.
 * downloadBitmap and save are static, so other code can call them without an instance.
 */
package com.lanrerix.platform.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelnevo.FilesUtil;
import com.pelnevo.tools.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：后台下载，缓存到 cachePath + md5(url)，在主线程显示
 */
public class ImageLoaderManager {
	/**
	 * Used in milliseconds for both the connect and the read timeout, so a stalled server costs up
	 * to about five seconds in each phase.
	 */
	private static final int TIME_OUT = 5000;
	private static ImageLoaderManager instance;

	private String cachePath;
	/**
	 * At most three loads run at once; further display calls wait in the executor's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// 每个ImageView最后请求的地址，列表复用时只显示最后一次的图片
	private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

	private ImageLoaderManager() {
	}

	public static synchronized ImageLoaderManager getIntance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}

	/** 设置图片缓存目录 */
	public void setCachePath(String dir) {
		if (dir != null && !dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		cachePath = dir;
	}

	/** 显示网络图片 */
	public void display(Object owner, final String url, final ImageView view) {
		if (view == null || StringUtils.isNull(url)) {
			return;
		}
		// The map is also read on the main thread, so both sides lock on it. A later display for
		// the same view replaces the URL, and results of older requests are then dropped: if a
		// view asks for A and then B, and A finishes last, A's bitmap is ignored.
		synchronized (viewUrls) {
			viewUrls.put(view, url);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// When loading fails, nothing is posted and the view keeps whatever it showed
				// before.
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (viewUrls) {
							if (!url.equals(viewUrls.get(view))) {
								return;
							}
						}
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/** 先读缓存文件，没有时下载并写入缓存 */
	private Bitmap load(String url) {
		File cacheFile = cachePath == null ? null : new File(cachePath + StringUtils.md5(url));
		// A cache file that exists but does not decode falls through to a download, which then
		// overwrites it.
		if (cacheFile != null && cacheFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		return downloadBitmap(url, cacheFile);
	}

	/** 下载并解码图片，解码成功时写入 file（file 为 null 时不写），失败返回 null */
	public static Bitmap downloadBitmap(String url, File file) {
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Only bytes that decode are cached, so an error body or a truncated download is never
		// stored. The original bytes are written, not a re-encoded bitmap.
		if (bitmap != null && file != null) {
			save(file, data);
		}
		return bitmap;
	}

	/** 下载 url 的内容，失败返回 null */
	private static byte[] download(String url) {
		HttpURLConnection connect = null;
		try {
			connect = (HttpURLConnection) new URL(url).openConnection();
			connect.setConnectTimeout(TIME_OUT);
			connect.setReadTimeout(TIME_OUT);
			// Any status other than 200 yields null, as does an IOException. The finally block
			// disconnects on every path.
			if (connect.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return FilesUtil.readBytes(connect.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connect != null) {
				connect.disconnect();
			}
		}
	}

	/** 把数据写入文件，必要时建目录 */
	public static void save(File file, byte[] data) {
		// Parent directories are created first because FileOutputStream cannot create them. An
		// existing file is truncated, and write errors are only printed, so callers cannot tell
		// whether the save succeeded.
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			os.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
