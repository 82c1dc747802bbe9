/*
 * Decodes image bytes at a power-of-two sample size chosen from a target size, and writes bitmaps
 * to files as PNG.
 */
package com.lorbenex.shopping.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 按宽高缩小解析图片数据
	 */
	public static Bitmap loadBitmaps(byte[] data, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this first decode only fills outWidth and outHeight, so the
		// sample size can be chosen before any pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = 1;
		// The sample size doubles while one more halving would still leave both sides at or above
		// the target. For example, 1000x800 with a 200x200 target stops at 4, giving 250x200. A
		// width or height of zero or less keeps the size at 1.
		while (width > 0 && height > 0 && opts.outWidth / (opts.inSampleSize * 2) >= width
				&& opts.outHeight / (opts.inSampleSize * 2) >= height) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/**
	 * 保存图片到文件
	 */
	public static void save(Bitmap bitmap, File file) throws IOException {
		if (bitmap == null) {
			throw new IOException("no bitmap");
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
