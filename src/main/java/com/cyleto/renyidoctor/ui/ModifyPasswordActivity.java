/*
 * Changes the signed-in user's password. A commit click checks the current-password entry against
 * the value stored under "user_password" in MyApplication.mSpf, then requires a non-empty new
 * password and matching confirmation before modifyPassword sends the telephone and new password on
 * a worker thread. The worker reports back through mHandler, and on success the new password is
 * written to preferences so later checks compare against it.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

/**
 * 修改密码
 *
 */
public class ModifyPasswordActivity extends MyBaseActivity implements View.OnClickListener{

	private EditText et_password, et_confirmpassword,et_curpassword;
	private String password, confirmpassword,curpassword;
	private Button bt_commit;
	private LinearLayout rl_back;
	/**
	 * This field hides the base class's mContext and is set separately in onCreate.
	 */
	private Context mContext;
	private Handler mHandler ;
	/**
	 * Written from the worker thread; it holds only the last parsed response.
	 */
	private Result result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		
		mContext = this;
		
		initView();

		// The handler must exist before any click can start modifyPassword, which posts to it.
		setHandler();
	}

	private void initView() {
		et_curpassword = (EditText) findViewById(R.id.et_curpassword);
		et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		rl_back = findLinearLayoutById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}

	private void setHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0://成功
					// password holds the trimmed value read on the last commit click, so the
					// stored password matches what was sent.
					MyApplication.mSpf.edit().putString("user_password", password).commit();
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
					finish();
					break;

				case 1: //失败
					Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
					break;

				case 2:
					// modifyPassword sends message 2 with no obj, so an empty response always
					// shows the service_data_formal string.
					if (msg.obj != null && !"".equals(msg.obj)) {
						Toast.makeText(mContext, (String) msg.obj,Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext,getString(R.string.service_data_formal),Toast.LENGTH_LONG).show();
					}
					break;
				default:
					Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
					break;
				}
			}
		};
	}
	
	/**
	 * 修改密码
	 * @param telephone
	 */
	private void modifyPassword(final String telephone, final String password) {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {

			@Override
			public void run() {
				// Runs off the main thread; an empty response becomes message 2, and a parsed code
				// other than 0 or an unparsable body becomes message 1.
				String respond = HttpServerApi.modifyPassword(telephone,password);
				
				if (!TextUtils.isEmpty(respond)) {
					result = JSONUtils.fromJson(respond, Result.class);
					if (result != null && 0 == result.getCode()) {
						mHandler.sendEmptyMessage(0);//成功
					} else {
						mHandler.sendEmptyMessage(1);//失败
					}
				} else {
					mHandler.sendEmptyMessage(2);
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}
	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back:
			finish();
			break;
			
		case R.id.bt_commit://提交
			// All three fields are trimmed, so " abc " and "abc" count as the same password.
			curpassword = et_curpassword.getText().toString().trim();
			password = et_password.getText().toString().trim();
			confirmpassword = et_confirmpassword.getText().toString().trim();
			
			// The checks run in order and stop at the first failure, so a wrong current password
			// is reported even when the new fields are empty.
			if (!curpassword.equals(MyApplication.mSpf.getString("user_password", ""))) {
				Toast.makeText(mContext, "当前密码不正确", Toast.LENGTH_SHORT).show();
				return;
			} else if ("".equals(password)) {
				Toast.makeText(mContext, "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if ("".equals(confirmpassword)) {
				Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (!password.equals(confirmpassword)) {
				Toast.makeText(mContext, "确认密码与密码不一样", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// confirmpassword equals password here, so either could be sent.
			modifyPassword(MyApplication.user.getTelephone(),confirmpassword);
			break;

		default:
			break;
		}
	}

	
}
