/*
 * Shows the registration agreement layout; back takes a View so that a layout onClick attribute
 * can name it, and it simply finishes the screen.
 */
package com.cyleto.renyidoctor.ui;

import android.os.Bundle;
import android.view.View;

import com.cyleto.renyidoctor.R;

/**
 * 用户注册协议
 *
 */
public class ProtocolActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
	}

	public void back(View v) {
		finish();
	}
}
