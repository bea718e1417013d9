/*
 * Decodes a local image file in two passes: the first reads only the bounds, and the second reads
 * the pixels with a power-of-two sample size, so that neither side exceeds MAX_SIZE.
 */
package com.lanrerix.platform.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片工具
 */
public class ImageUtil {
	/** 解码时长边不超过的像素 */
	private static final int MAX_SIZE = 800;

	/** 读取本地图片，过大时按比例缩小 */
	public static Bitmap getBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Example: a 3000x2000 image ends at sample 4, because 3000/2 is still above 800 while
		// 3000/4 is 750 and 2000/4 is 500.
		while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
