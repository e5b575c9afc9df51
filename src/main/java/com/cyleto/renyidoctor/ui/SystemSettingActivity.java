/*
 * Settings screen that shows the app version next to a fixed label and opens the password change
 * screen. It tells the user the service line is not yet open and logs out after a confirmation
 * dialog. Every clickable view routes through the single onClick switch keyed on view id.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.widget.dialog.CustomDialog;

public class SystemSettingActivity extends MyBaseActivity implements View.OnClickListener {
	private LinearLayout rl_back;
	private RelativeLayout rl_password;
	private Button bt_loginout;
	private TextView tv_version;
	private RelativeLayout rl_service;// 客服电话
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_settings);

		initView();
	}

	private void initView() {
		rl_back = findLinearLayoutById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		rl_password = findRelativeLayoutById(R.id.rl_password);
		rl_service = findRelativeLayoutById(R.id.rl_service);
		bt_loginout = findButtonById(R.id.bt_loginout);
		tv_version = findTextViewById(R.id.tv_version);
		rl_password.setOnClickListener(this);
		rl_service.setOnClickListener(this);// 客服电话
		bt_loginout.setOnClickListener(this);
		// The version string comes from CommonUtils.getVersion for this context, with the label
		// and three spaces put in front exactly as written.
		tv_version.setText("当前版本:" + "   " + CommonUtils.getVersion(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_password:
			Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
			startActivity(intent);

			break;
		case R.id.rl_service:
			Toast.makeText(mContext, "客服电话还未开通", Toast.LENGTH_LONG).show();
			break;
		case R.id.bt_loginout:
			// A new dialog is built on each tap and kept in the field so that both listeners below
			// can dismiss it.
			dialog = new CustomDialog(mContext);
			dialog.setContent("确定要退出系统吗!");
			dialog.setOnPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming calls MyApplication.finishAllActivity, then starts login and
					// finishes this screen as well; cancelling only dismisses the dialog and
					// leaves the user here.
					MyApplication.finishAllActivity();
					dialog.dismiss();
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});

			dialog.setOnNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}
}
