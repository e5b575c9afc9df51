/*
 * Turns the four-row picker inherited from ChoiceTechnicalActivity into a two-option department
 * chooser by relabelling the first two rows and hiding the other two. A tap on either row returns
 * RESULT_OK with department set to "1" or "2" and closes the screen. Any other click is passed to
 * the parent's handler.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;

/*
 * 科室选择弹窗 '1'代表全科；'2'代表风湿科
 * */
public class ChoiceDepartmentActivity extends ChoiceTechnicalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_1)).setText("全科");
		((TextView) findViewById(R.id.tv_2)).setText("风湿科");
		findViewById(R.id.tv_3).setVisibility(View.GONE);
		findViewById(R.id.tv_4).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_1 || v.getId() == R.id.tv_2) {
			Intent intent = new Intent();
			intent.putExtra("department", v.getId() == R.id.tv_1 ? "1" : "2");
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onClick(v);// 取消
		}
	}
}
