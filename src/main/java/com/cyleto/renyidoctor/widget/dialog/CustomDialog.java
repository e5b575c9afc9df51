/*
 * Confirmation dialog on the dialog_custom layout: callers set the message text and attach their
 * own click listeners to the sure and cancel buttons. Nothing here dismisses the dialog, so
 * closing it on a tap is left to those listeners.
 */
package com.cyleto.renyidoctor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;

/**
 * 确认对话框：内容 + 确定/取消
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.ShareDialog);
		setContentView(R.layout.dialog_custom);
	}

	public void setContent(String content) {
		((TextView) findViewById(R.id.dialogContentTv)).setText(content);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		findViewById(R.id.btn_sure).setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		findViewById(R.id.btn_cancel).setOnClickListener(listener);
	}
}
