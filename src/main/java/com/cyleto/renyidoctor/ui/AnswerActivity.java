/*
 * Displays one help answer under a back-only 帮助 title, taking the text from the starting Intent's
 * answer extra.
 */
package com.cyleto.renyidoctor.ui;

import android.os.Bundle;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.hxui.BaseActivity;

/**
 * 帮助的答案（ManageClinicActivity 传入 "answer"）
 */
public class AnswerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		setTitle(true, false, false, "帮助", "", -1);
		// A missing extra yields null, which the TextView shows as empty text.
		findTextViewById(R.id.answerTv).setText(getIntent().getStringExtra("answer"));
	}
}
