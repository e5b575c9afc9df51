/*
 * Builds, shows and returns a two-button NiftyDialogBuilder with the given animation effect,
 * title, message and button texts, attaching ok to the positive button and cancel to the negative
 * one.
 */
package com.cyleto.renyidoctor.utils;

import android.content.Context;
import android.view.View;

import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.Effectstype;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.NiftyDialogBuilder;

/**
 * 确认对话框工具
 */
public class ProgressDialogUtils {

	/**
	 * 显示两个按钮的确认框，返回已显示的对话框
	 */
	public static NiftyDialogBuilder showDialog(Context context, Effectstype effect, String title, String msg,
			String okText, String cancelText, View.OnClickListener ok, View.OnClickListener cancel) {
		NiftyDialogBuilder dialog = new NiftyDialogBuilder(context, effect, title, okText, cancelText);
		dialog.setContent(msg);
		dialog.setOnPositiveListener(ok);
		dialog.setOnNegativeListener(cancel);
		dialog.show();
		return dialog;
	}
}
