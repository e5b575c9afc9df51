/*
 * Collects registration details for a new account on one screen: phone, password, name, gender, an
 * avatar uploaded to the server, and an optional referee code read from a QR scan. Verification
 * codes are made locally as six digits and sent by SMS through HttpServerApi on a background
 * thread. They are then checked in memory against both the code and the phone number they were
 * sent to. Once every check passes, the values go into MyApplication.register and
 * RegisterSecondActivity is started with request 1101; when it returns OK this screen finishes.
 * Worker threads report back through mHandler message codes or runOnUiThread, and TimeCount locks
 * the code button for 60 seconds after each send.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.ImageUtil;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.zbar.lib.CaptureActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册
 *
 */
public class RegisterActivity extends MyBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private Button bt_reg, bt_check;
	private TextView tv_complete;
	private EditText et_telephone, et_referee, et_password, et_check, et_username;
	/**
	 * validateTemp and validateTel start empty, so isValidate fails until a code has been sent;
	 * photoUrl stays empty until an avatar upload succeeds, and registration is refused until
	 * then.
	 */
	private String validateText, userName, password, telephone, chatQQ, refereeQQ, validateTemp = "", validateTel = "", photoUrl = "";
	private Handler mHandler;
	private Result result;
	private Context mContext;
	private TimeCount time;
	private Bitmap bitmap = null;
	private LinearLayout rl_back;
	private ImageView iv_photo, scanIv;
	private RadioButton woman_rb, man_rb;
	private RadioGroup rg_sex;
	private int sex = 0; // 性别选择 0:女 ,1:男

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = this;
		initView();
		setHandler();
		// 60000 ms in total with 1000 ms ticks gives roughly sixty countdown labels on bt_check
		// before it is released again.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_referee = (EditText) findViewById(R.id.et_referee);
		et_check = (EditText) findViewById(R.id.et_check);
		bt_check = (Button) findViewById(R.id.bt_check);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		rl_back = findLinearLayoutById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		scanIv = findImageViewById(R.id.scanIv);
		bt_check.setOnClickListener(this);
		iv_photo.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		scanIv.setOnClickListener(this);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		woman_rb = (RadioButton) findViewById(R.id.woman_rb);
		man_rb = (RadioButton) findViewById(R.id.man_rb);
		rg_sex.setOnCheckedChangeListener(this);
	}

	private void setHandler() {
		// Created on the UI thread in onCreate, so handleMessage runs on the main thread and may
		// touch views; worker threads post codes 0 to 6 here instead of touching the UI
		// themselves.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(mContext, "注册成功", Toast.LENGTH_LONG).show();
					MyApplication.mSpf.edit().putString("user_name", userName).commit();
					break;
				case 1:
					Toast.makeText(mContext, "该手机号已经注册过", Toast.LENGTH_LONG).show();
					break;
				case 2:
					// A non-empty String in msg.obj is shown as is; imageSave posts code 2 without
					// obj, so its failures fall back to the generic resource text.
					if (msg.obj != null && !"".equals(msg.obj)) {
						Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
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

				case 6:
					// bitmap was decoded in onActivityResult before the upload started; it is only
					// shown here, after the server accepted it.
					iv_photo.setImageBitmap(bitmap);
					break;
				default:
					Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Read again on every click, so the fields used by the checks always hold the phone number
		// currently in the field.
		telephone = et_telephone.getText().toString();
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_complete:
			password = et_password.getText().toString().trim();
			userName = et_username.getText().toString().trim();
			validateText = et_check.getText().toString().trim();
			// Derived from the phone number with a trailing 2, e.g. 13812345678 gives
			// 138123456782.
			chatQQ = telephone + "2";
			// Checks run in this order and the first failure shows its toast and returns, so only
			// one problem is reported per tap.
			if (!isMobileNO(telephone)) {
				if ("".equals(telephone)) {
					Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
				}
				return;
			} else if ("".equals(password)) {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if ("".equals(userName)) {
				Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if ("".equals(photoUrl)) {
				Toast.makeText(mContext, "头像不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (!isValidate(validateText)) {
				if ("".equals(validateText)) {
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "验证码不正确", Toast.LENGTH_LONG).show();
				}
				return;
			} else {
				MyApplication.register.setTelephone(telephone);
				MyApplication.register.setPassword(password);
				MyApplication.register.setUserName(userName);
				MyApplication.register.setPhotoUrl(photoUrl);
				// refereeQQ is null unless a scan has returned a code.
				MyApplication.register.setRefereeQQ(refereeQQ);
				MyApplication.register.setSex(sex);
				Intent intent = new Intent(this, RegisterSecondActivity.class);
				startActivityForResult(intent, 1101);
			}
			break;
		case R.id.bt_check:
			if (!isMobileNO(telephone)) {
				if ("".equals(telephone)) {
					Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
				}
				return;
			} else {
				// Produces a new six-digit code before the SMS is sent, so the code the user types
				// is compared with the last code sent.
				getValidateTemp();
				validateTel = telephone; // 验证码只对发送到的号码有效
				// The countdown starts before the send result is known, so the button stays locked
				// for 60 seconds even if the SMS fails.
				time.start();
				sendValidate(telephone, validateTemp);
			}
			break;
		case R.id.iv_photo:
			Intent intent = new Intent(this, ChoicePicActivity.class);
			intent.putExtra("width", 1);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 10);
			break;
		case R.id.scanIv:
			Intent intent2 = new Intent(mContext, CaptureActivity.class);
			intent2.putExtra("type", 1);
			startActivityForResult(intent2, 11);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				// The picker result is a file path; its extension becomes the upload suffix, e.g.
				// "/sdcard/a.jpg" gives "jpg", and a path without a dot is sent whole because
				// lastIndexOf returns -1.
				String image = data.getStringExtra("photo_path");
				bitmap = ImageUtil.getBitmap(image);
				byte[] buffer = ImageUtil.Bitmap2Bytes(bitmap);
				// Base64.DEFAULT wraps the output with line breaks, which the server receives
				// inside the image data.
				String imageData = android.util.Base64.encodeToString(buffer, 0, buffer.length, android.util.Base64.DEFAULT);
				imageSave(image.substring(image.lastIndexOf(".") + 1), imageData);
				break;
			case 11:
				refereeQQ = data.getStringExtra("code"); // 扫描二维码结果
				// Only the display is masked; refereeQQ keeps the full value. For "1234567890" the
				// field shows "1234****90", and values shorter than 8 characters are shown
				// unchanged.
				et_referee.setText(refereeQQ == null || refereeQQ.length() < 8 ? refereeQQ : refereeQQ.substring(0, 4) + "****" + refereeQQ.substring(8, refereeQQ.length()));
				break;
			case 1101:
				finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传头像
	private void imageSave(final String suffix, final String imgData) {
		// The dialog is shown here on the UI thread and dismissed at the end of the worker thread,
		// whichever branch it takes.
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("suffix", suffix);
				String respond = HttpServerApi.imageSave(suffix, imgData, mHandler);
				if (respond != null) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					// Code 0 means the upload was accepted and getData holds the stored photo URL,
					// which is kept both in preferences and in photoUrl for the registration
					// checks.
					if (result != null && result.getCode() == 0) {
						MyApplication.mSpf.edit().putString("user_photourl", result.getData()).commit();
						photoUrl = result.getData();
						mHandler.sendEmptyMessage(6);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} else {
					mHandler.sendEmptyMessage(2);
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 获取验证码
	 */
	private void getValidateTemp() {
		// nextDouble is in [0,1), so the value ranges from 100000 to 999999; e.g. 0.5 gives (4.5 +
		// 1) * 100000 = 550000. Only the exact value 100000 is skipped, which leaves the previous
		// code in place.
		int validate = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
		if (validate > 100000) {
			validateTemp = String.valueOf(validate);
		}
	}

	private Boolean isValidate(String validate) {
		// The empty test reads the validateText field, which onClick set to the same trimmed input
		// just before calling.
		if ("".equals(validateText)) {
			return false;
		} else if (validateTemp.equals(validate) && validateTel.equals(telephone)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 发送验证码服务器
	 */

	private void sendValidate(final String telephone, final String validateText) {
		// The SMS request runs off the main thread; any exception from it is turned into code 2
		// with the network error text.
		new Thread() {
			@Override
			public void run() {
				try {
					sendSMS(telephone, "欢迎注册仁医平台，验证码是：" + validateText, "验证码验证");
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = getString(R.string.network_anomalies);
					mHandler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * 发送短信
	 * 
	 * @param mobile
	 *        电话号码
	 * @param content
	 *        短信内容
	 * @param taskNmae
	 *        短信主题名称
	 */

	private void sendSMS(String mobile, String content, String taskNmae) {
		// On a parsed response, success and failure are shown with runOnUiThread toasts instead of
		// handler codes 4 and 5; an unreadable or missing response becomes code 2.
		String respond = HttpServerApi.sendSMS(mobile, content, taskNmae);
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
	 * 发送验证码服务器
	 */

	private void getValidateServer(String telephone, String validateText) {
		// Runs the request synchronously, so it must be called off the main thread; HTTP 200 posts
		// code 4, any other status or a thrown exception posts code 5.
		String uriAPI = "http://xtx.telhk.cn:8080/sms.aspx?action=send&userid=YOUR_USER_ID&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile=" + telephone + "&content=【仁医】欢迎注册仁医平台，验证码是：" + validateText + "&sendTime=&taskName=验证码验证&checkcontent=1&mobilenumber=1&countnumber=1&telephonenumber=0";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", "this is post")); // 添加要传递的参数
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); // 添加请求
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) { // 判断是否请求成功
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
	 * 手机号验证
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 1 followed by 3, 5 or 8, e.g. 13812345678 passes
		// and 17012345678 or a 10-digit number fails.
		String telRegex = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/* 验证码计时器 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Releases the button once the full minute has passed so a new code can be requested.
			bt_check.setClickable(true);
			bt_check.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button locked and shows whole seconds left, e.g. 45300 ms shows
			// 45.
			bt_check.setClickable(false);
			bt_check.setText(millisUntilFinished / 1000 + "秒后再试");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than woman_rb sets 1, so the value is always 0 or 1.
		if (checkedId == R.id.woman_rb) {
			sex = 0;
		} else {
			sex = 1;
		}
	}
}
