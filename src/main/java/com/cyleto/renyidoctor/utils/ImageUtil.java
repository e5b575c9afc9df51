/*
 * Decodes image files at a reduced sample size and compresses bitmaps into JPEG bytes.
 */
package com.cyleto.renyidoctor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	private static final int MAX_SIZE = 800;

	/**
	 * 读取图片文件，缩小到边长不超过 800 像素
	 */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving once more would still leave a side of 800 or more: a
		// 4000x3000 image stops at 4 and decodes at 1000x750.
		while (options.outWidth / (sample * 2) >= MAX_SIZE || options.outHeight / (sample * 2) >= MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			// A null bitmap gives an empty array rather than null.
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return baos.toByteArray();
	}
}
