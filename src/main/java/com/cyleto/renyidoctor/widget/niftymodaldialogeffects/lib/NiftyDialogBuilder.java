/*
 * CustomDialog with a visible title, custom button texts and an Effectstype animation played on
 * the dialogRoot view each time it is shown. Click handling still comes from the CustomDialog
 * setters, and the isShowing check keeps a second show from restarting the animation.
 */
package com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.widget.dialog.CustomDialog;

/**
 * 带标题和动画的确认对话框
 */
public class NiftyDialogBuilder extends CustomDialog {

	private Effectstype effect;

	public NiftyDialogBuilder(Context context, Effectstype effect, String title, String okText, String cancelText) {
		super(context);
		this.effect = effect;
		TextView titleTv = (TextView) findViewById(R.id.dialogTitleTv);
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.btn_sure)).setText(okText);
		((TextView) findViewById(R.id.btn_cancel)).setText(cancelText);
	}

	/**
	 * 已显示时再次调用无效果
	 */
	@Override
	public void show() {
		if (isShowing()) {
			return;
		}
		super.show();
		effect.getAnimator().start(findViewById(R.id.dialogRoot));
	}
}
