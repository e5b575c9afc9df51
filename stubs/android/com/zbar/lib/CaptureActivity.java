package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the zbar library's QR scanner screen (the library and a camera can't be had):
 * the code a scan would read is typed in, and "确定" returns it as "code" with RESULT_OK.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

	private EditText codeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		codeEt = new EditText(this);
		codeEt.setHint("输入二维码内容");
		Button okBtn = new Button(this);
		okBtn.setText("确定");
		okBtn.setOnClickListener(this);
		root.addView(codeEt);
		root.addView(okBtn);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		String code = codeEt.getText().toString().trim();
		if (code.length() > 0) {// 未读到内容时不返回
			setResult(RESULT_OK, new Intent().putExtra("code", code));
			finish();
		}
	}
}
