/*
 * Downloads a URL on a new background thread into savePath plus the file name taken from the URL,
 * reporting progress to a Handler. openFile can then launch the system installer on a file.
 * savePath is used as a raw prefix, so it must be set before downloadFile runs;
 * FileUtil.getFilePath supplies one ending in /. Any exception is only logged, and then no 102
 * message is sent.
 */
package com.cyleto.renyidoctor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.cyleto.renyidoctor.app.Constant;
import com.ta.common.TAStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：进度以 101（arg1 百分比，arg2 速度 KB/s）发给 handler，完成时发 102
 */
public class FileDownLoadUtil {

	public static String savePath;

	public static void downloadFile(final String url, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Returns -1 when the server sends no length, in which case the reported
					// percent stays 0.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					File file = new File(savePath + TAStringUtils.getFileNameFromUrl(url));
					// Creates any missing parent directories before the file is opened for
					// writing.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long start = System.currentTimeMillis();
					long done = 0;
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						done += len;
						// At least 1 ms, so the speed division never divides by zero right after
						// the start.
						long millis = Math.max(1, System.currentTimeMillis() - start);
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// One message per chunk read; speed is bytes per millisecond scaled by
						// 1000/1024, so 2048000 bytes after 1000 ms reports 2000 KB/s.
						handler.obtainMessage(101, percent, (int) (done * 1000 / 1024 / millis)).sendToTarget();
					}
					out.close();
					in.close();
					handler.sendEmptyMessage(102);
				} catch (Exception e) {
					Log.e(Constant.TAG, "download failed: " + url, e);
				}
			}
		}.start();
	}

	/**
	 * 打开下载的安装包
	 */
	public static void openFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context, such as the application, start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(Constant.TAG, "cannot open " + file, e);
		}
	}
}
