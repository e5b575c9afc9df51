/*
 * Resets the account password for a phone number after an SMS code check. Tapping the code button
 * makes a six-digit code on the device, stores the number it went to, starts a 60-second lockout
 * on the button and sends the code by SMS on a worker thread. Submitting checks the phone format,
 * both password fields, and that the typed code and current number match the stored pair, then
 * posts the new password on another worker thread. Worker threads report back through mHandler or
 * runOnUiThread, and a successful change returns the phone and password to the caller before
 * finishing.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/***
 * 修改密码界面
 */
public class PasswordActivity extends MyBaseActivity implements View.OnClickListener {
	private EditText et_confirmpassword, et_password, et_telephone, et_check;
	private Button bt_check, bt_commit;
	private LinearLayout rl_back;
	private Handler mHandler;
	/**
	 * validateTemp holds the last generated code and validateTel the number it was sent to; both
	 * start empty, so submitting before any code was requested always fails the code check.
	 */
	private String telephone, password, confirmpassword, validateText, validateTemp = "", validateTel = "";
	private Context mContext;
	/**
	 * Shared by the worker threads in modifyPassword and sendSMS, each of which overwrites it with
	 * its latest parsed response.
	 */
	private Result result;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		mContext = this;

		initView();
		setHandler();

		// 60000 ms in total with a 1000 ms tick, so the code button counts down in whole seconds
		// and stays locked until onFinish.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	private void initView() {
		et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
		et_password = (EditText) findViewById(R.id.et_password);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_check = (EditText) findViewById(R.id.et_check);
		bt_check = (Button) findViewById(R.id.bt_check);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		rl_back = findLinearLayoutById(R.id.rl_back);

		rl_back.setOnClickListener(this);
		bt_check.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}

	private void setHandler() {
		// A Handler built with no looper binds to the thread running onCreate, the main thread, so
		// worker threads can post here and the cases may touch views and finish the activity.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// The phone and new password go back in the result intent, so the activity
					// that started this screen receives both with RESULT_OK.
					case 0:/* 成功 */
						Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("telephone", telephone);
						intent.putExtra("password", password);
						setResult(RESULT_OK, intent);
						finish();
						break;
					case 1:
						Toast.makeText(mContext, "该手机号已经注册过", Toast.LENGTH_LONG).show();
						break;
					case 2:
						// A missing or empty text falls back to the generic server-data message.
						if (msg.obj == null || "".equals(msg.obj)) {
							Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
						}
						break;
					case 3:
						Toast.makeText(mContext, "注册失败", Toast.LENGTH_LONG).show();
						break;
					case 4:
						Toast.makeText(mContext, "验证码已经成功下发，请注意查收", Toast.LENGTH_LONG).show();
						break;
					case 5:
						Toast.makeText(mContext, getString(R.string.send_validate_fail), Toast.LENGTH_LONG).show();
						break;
					default:
						Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
				}
			}
		};
	}


	/**
	 * 验证修改密码
	 *
	 */
	private void modifyPassword(final String telephone, final String password) {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			public void run() {
				String respond = HttpServerApi.modifyPassword(telephone, password);
				// Only a parsed response with code 0 posts message 0; an empty response,
				// unparsable JSON or any other code shows nothing and only closes the progress
				// dialog.
				if (!TextUtils.isEmpty(respond)) {
					result = JSONUtils.fromJson(respond,
							Result.class);
					if (result != null && result.getCode() == 0) {/* 修改成功 */
						mHandler.sendEmptyMessage(0);
					}
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Read untrimmed on every click, back included, so a number typed with spaces fails the
		// pattern check.
		telephone = et_telephone.getText().toString();
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.bt_commit:/*提交按钮*/
				// The checks run in a fixed order and stop at the first failure, each showing one
				// toast: phone, password, confirmation, match, then code.
				password = et_password.getText().toString().trim();
				confirmpassword = et_confirmpassword.getText().toString().trim();
				validateText = et_check.getText().toString().trim();

				// 判断手机号码，且不能为空
				if (!isMobileNO(telephone)) {
					if("".equals(telephone)) {
						Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
					}
					// 不能为空
				} else if ("".equals(password)) {
					Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
					// 不能为空
				} else if ("".equals(confirmpassword)) {
					Toast.makeText(mContext, "确认密码不能为空", Toast.LENGTH_SHORT).show();
					// 判断密码和确认密码
				} else if (!password.equals(confirmpassword)) {
					Toast.makeText(mContext, "确认密码与密码不一样", Toast.LENGTH_SHORT).show();
					// 判断验证码是否正确且不能为空
				} else if (!isValidate(validateText)) {
					// An empty code gets its own message, although isValidate already returns
					// false for it.
					if("".equals(validateText)) {
						Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "验证码不正确", Toast.LENGTH_LONG).show();
					}
				} else {
					// 修改密码
					modifyPassword(telephone, confirmpassword);
				}
			break;
		case R.id.bt_check:
			// 判断手机号码，且不能为空
			if (!isMobileNO(telephone)) {
				if("".equals(telephone)) {
					Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
				}
			// 获取验证码
			} else {
				// The new code and its number are stored before sending, so a submit made while
				// the SMS is still going out is checked against this pair; each request replaces
				// the previous code.
				getValidateTemp();
				validateTel = telephone; // 验证码只对发送到的号码有效
				// onTick makes the button unclickable until onFinish restores it.
				time.start();
				sendValidate(telephone, validateTemp);
			}
			break;
		}
	}


	/**
	 * 获取验证码
	 *
	 */
	private void getValidateTemp() {
		// 产生随机数
		int num = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
		// nextDouble is in [0,1), so num spans 100000 to 999999; for example 0.5 gives (4.5 + 1) *
		// 100000 = 550000. Only values above 100000 replace validateTemp, so a draw of exactly
		// 100000 leaves the previous code in place.
		if (num > 100000) {
			validateTemp = String.valueOf(num);
		}
	}

	/**
	 * 验证当前验证码是否正确
	 *
	 */
	private Boolean isValidate(String inValidate) {
		// This tests the validateText field; onClick passes that same field as inValidate, so both
		// hold the submitted text. A match also needs the current phone to equal validateTel, so
		// requesting a code for one number and then editing the number rejects the code.
		if ("".equals(validateText)) {
			return false;
		} else if (validateTemp.equals(inValidate) && validateTel.equals(telephone)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 发送验证信息
	 *
	 */
	private void sendValidate(final String telephone, final String validateText) {
		// The SMS call runs on a new thread, and any exception it throws becomes message 2 with
		// the network-error text.
		new Thread() {
			public void run() {
				try {
					sendSMS(telephone, validateText + "（重置密码验证码）。一小时内有效，非本人操作，请忽略。","验证码验证");
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = getString(R.string.network_anomalies);
					mHandler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 发送短信
	 *
	 */
	private void sendSMS(String tel,String text,String taskName){
		// Runs on the worker thread started by sendValidate, so the toasts go through
		// runOnUiThread. A null response or one that does not parse posts message 2 instead; a
		// parsed result picks the success toast for code 0 and the failure toast for any other
		// code.
		String respond = HttpServerApi.sendSMS(tel, text, taskName);
		if (respond != null) {
			result = JSONUtils.fromJson(respond, Result.class);
			if (result != null) {
				if (result.getCode() == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "验证码已经成功下发，请注意查收", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, getString(R.string.send_validate_fail), Toast.LENGTH_LONG).show();
						}
					});
				}
				CircleProgressDialogUtil.dismissDialog();
			} else {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = getString(R.string.network_anomalies);
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = getString(R.string.network_anomalies);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 发送短信验证
	 *
	 */
	private void getValidateServer(final String telephone, final String validateText) {
		// 将链接中的空格转义为%20
		String uriAPI = ("http://xtx.telhk.cn:8080/sms.aspx?action=send&userid=YOUR_USER_ID&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile=" + telephone + "&content=【仁医】 " + validateText + "（重置密码验证码）。一小时内有效，非本人操作，请忽略。&sendTime=&taskName=验证码验证&checkcontent=1&mobilenumber=1&countnumber=1&telephonenumber=0").replaceAll(" ", "%20");
		// execute blocks until the gateway replies, so this must run off the main thread. HTTP 200
		// posts message 4, and any other status or any of the three caught exceptions posts
		// message 5.
		HttpPost httpRequest = new HttpPost(uriAPI);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("name", "this is post"));

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {/* 验证码下发成功 */
				Message msg = new Message();
				msg.what = 4;
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 5;
				mHandler.sendMessage(msg);
			}
		} catch (ClientProtocolException e) {
			Message msg = new Message();
			msg.what = 5;
			mHandler.sendMessage(msg);
		} catch (UnsupportedEncodingException e) {
			Message msg = new Message();
			msg.what = 5;
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = 5;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 正则表达式判断手机号码是否正确
	 *
	 */
	public boolean isMobileNO(String mobiles) {
		// For example, 13812345678 matches, while 14712345678 fails on the second digit and a
		// 10-digit number fails on length; matches needs the whole string to fit, so spaces or a
		// country prefix also fail.
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * Drives the code button's lockout; a CountDownTimer calls back on the thread that created it,
	 * here the main thread, so it can edit the button directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长，和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_check.setClickable(true);
			bt_check.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_check.setClickable(false);
			// Whole seconds left, truncated: 42500 ms shows 42.
			bt_check.setText(millisUntilFinished / 1000 + "秒后再试");
		}
	}

}
