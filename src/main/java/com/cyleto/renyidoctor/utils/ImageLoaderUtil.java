/*
 * Lazily creates a Volley request queue on the application instance at the first call, separate
 * from MyApplication.requestQueue, and returns that same queue afterwards.
 */
package com.cyleto.renyidoctor.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cyleto.renyidoctor.app.MyApplication;

/**
 * 大图浏览用的图片加载队列
 */
public class ImageLoaderUtil {

	private static RequestQueue imageQueue;

	public static RequestQueue getImageLoaderInstance() {
		if (imageQueue == null) {
			imageQueue = Volley.newRequestQueue(MyApplication.getInstance());
		}
		return imageQueue;
	}
}
