/*
 * Resolves download file names and the download directory. getFilePath prefers the app-specific
 * external files directory and falls back to internal storage when that is unavailable. The
 * returned path always ends with /, so a file name can be appended directly.
 */
package com.cyleto.renyidoctor.utils;

import android.content.Context;

import com.ta.common.TAStringUtils;

import java.io.File;

public class FileUtil {

	public static String getFileName(String url) {
		return TAStringUtils.getFileNameFromUrl(url);
	}

	/**
	 * 下载目录，以 / 结尾
	 */
	public static String getFilePath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath() + "/";
	}
}
