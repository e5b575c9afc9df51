/*
 * Keeps at most one spinner dialog in a static field; showing a new one first dismisses the old,
 * and both methods share the class lock.
 */
package com.cyleto.renyidoctor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.cyleto.renyidoctor.R;

/**
 * 旋转进度框，全局只有一个
 */
public class CircleProgressDialogUtil {

	private static Dialog dialog;

	public static synchronized void showDialog(Context context) {
		dismissDialog();
		dialog = new Dialog(context, R.style.ShareDialog);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 可在任意线程调用；没有进度框时什么也不做
	 */
	public static synchronized void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所属窗口已关闭
			}
			// Cleared even when dismiss threw, so the next call does not try that dialog again.
			dialog = null;
		}
	}
}
