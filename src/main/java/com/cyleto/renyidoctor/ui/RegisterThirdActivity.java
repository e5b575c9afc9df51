/*
 * Runs the third step of a doctor sign-up, in which four pictures are picked, uploaded and then
 * submitted with the collected registration. Each picture is chosen through ChoicePicActivity and
 * encoded to Base64 in onActivityResult. It is then uploaded on a worker thread, and the value the
 * server returns is stored on the shared MyApplication.register object. All network work runs on
 * background threads and reports back through mHandler, which updates views and the shared
 * register on the UI thread. The request code chosen in onClick (1001 to 1004) travels through the
 * upload as msg.arg1, so the handler knows which slot a result fills. A successful registration
 * then creates a chat account, and the screen finishes.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.ImageUtil;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.HashMap;

public class RegisterThirdActivity extends MyBaseActivity implements
		View.OnClickListener {

	private LinearLayout rl_back;
	private ImageView iv_photo1;
	private ImageView iv_photo2;
	private ImageView iv_photo3;
	private ImageView iv_photo4;
	private Button bt_reg;
	private TextView tv_complete;
	private Context mContext;
	/**
	 * Last parsed response of the registration call, written on a worker thread.
	 */
	private Result result;

	/**
	 * Decoded picture from the latest pick, which message 6 shows in whichever slot the upload
	 * belonged to.
	 */
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_third);
		mContext = this;
		initView();
	}

	private void initView() {
		bt_reg = (Button) findViewById(R.id.bt_reg);
		rl_back = findLinearLayoutById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
		iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
		iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);
		iv_photo4 = (ImageView) findViewById(R.id.iv_photo4);
		iv_photo1.setOnClickListener(this);
		iv_photo2.setOnClickListener(this);
		iv_photo3.setOnClickListener(this);
		iv_photo4.setOnClickListener(this);
		bt_reg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built before the switch but used only by the four photo cases; each case passes the same
		// intent with a different request code.
		Intent intent = new Intent(this, ChoicePicActivity.class);
		intent.putExtra("width", 1);
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.iv_photo1:
			// The request code names the slot; it returns as requestCode in onActivityResult and
			// then as msg.arg1 in message 6.
			startActivityForResult(intent, 1001);
			break;
		case R.id.iv_photo2:
			startActivityForResult(intent, 1002);
			break;
		case R.id.iv_photo3:
			startActivityForResult(intent, 1003);
			break;
		case R.id.iv_photo4:
			startActivityForResult(intent, 1004);
			break;
		case R.id.bt_reg:
			// Checked in a fixed order, so only the first missing picture is reported; these
			// fields are set only by message 6, that is, only after an upload succeeded.
			if (TextUtils.isEmpty(MyApplication.register.getCreFirstUrl())) {
				showToast("请上传资格证书图片");
			} else if (TextUtils.isEmpty(MyApplication.register
					.getCreSecondUrl())) {
				showToast("请上执业证书图片");
			} else if (TextUtils.isEmpty(MyApplication.register.getCarFrontUrl())) {
				showToast("请上传身份证正面");
			} else if (TextUtils.isEmpty(MyApplication.register.getCarBackUrl())) {
				showToast("请上传身份证反面");
			} else {
				setRegisterDoctor();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the slot and its stored value unchanged.
		if (resultCode == RESULT_OK) {
			String path = data.getStringExtra("photo_path");
			bitmap = ImageUtil.getBitmap(path);
			byte[] buffer = ImageUtil.Bitmap2Bytes(bitmap);
			String imageData = Base64.encodeToString(buffer, 0, buffer.length,
					Base64.DEFAULT);
			// The suffix is the text after the last dot, so "/a/b.jpg" gives "jpg"; with no dot,
			// lastIndexOf returns -1 and substring(0) yields the whole path.
			int dotIndex = path.lastIndexOf(".");
			String suffix = path.substring(dotIndex + 1);
			imageSave(suffix, imageData, requestCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void imageSave(final String suffix, final String imgData,
			final int requestCode) {
		// The dialog is shown on the UI thread and dismissed by the worker after its message is
		// posted.
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("suffix", suffix);
				String respond = HttpServerApi.imageSave(suffix, imgData,
						mHandler);
				// Code 0 posts message 6 carrying the returned data, which the handler casts to
				// String. Any other outcome posts an empty message 2, so the handler falls back to
				// the generic service-data text.
				if (respond != null) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					if (result != null
							&& result.getCode().intValue() == 0) {
						Message msg = new Message();
						msg.what = 6;
						msg.obj = result.getData();
						msg.arg1 = requestCode;
						mHandler.sendMessage(msg);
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

	/**
	 * Any exception thrown by setRegisterDoctorServer becomes message 2 carrying the
	 * network-anomaly text, so the dialog is still dismissed afterwards.
	 */
	private void setRegisterDoctor() {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {

				try {
					setRegisterDoctorServer();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = getString(R.string.network_anomalies);
					mHandler.sendMessage(msg);
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}

	/**
	 * Maps the server reply to handler messages: a null or unparseable reply gives 2 with the
	 * network text, code 0 gives 0, code 1 gives 1, and any other code gives 3.
	 */
	private void setRegisterDoctorServer() {
		String respond = HttpServerApi.setRegisterDoctor(MyApplication.register);
		if (respond != null) {
			result = JSONUtil.fromJson(respond, Result.class);
			if (result != null) {
				if (result.getCode().intValue() == 0) {
					mHandler.sendEmptyMessage(0);
				} else if (result.getCode().intValue() == 1) {
					// phone number already registered
					mHandler.sendEmptyMessage(1);
				} else {
					Message msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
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
	 * Created in a field initializer while the activity is constructed, so it binds to the UI
	 * thread and every handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The user name is saved to preferences before the chat account is requested, so it is
			// kept even if that second step fails.
			case 0:
				Toast.makeText(mContext, "注册成功,正在注册咨询号，请稍候", Toast.LENGTH_LONG)
						.show();
				MyApplication.mSpf.edit()
						.putString("user_name",
								MyApplication.register.getUserName()).commit();
				register();
				break;
			case 1:
				Toast.makeText(mContext, "该手机号已经注册过", Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				// Only the registration path fills msg.obj; upload failures leave it null and show
				// the generic string.
				if (msg.obj != null && !"".equals(msg.obj)) {
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, getString(R.string.service_data_formal) ,
							Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				Toast.makeText(mContext, "注册失败", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(mContext, "验证码已经成功下发，请注意查收", Toast.LENGTH_LONG)
						.show();
				break;
			case 5:
				Toast.makeText(mContext, getString(R.string.send_validate_fail), Toast.LENGTH_LONG)
						.show();
				break;
			case 6:
				// arg1 is the request code of the uploaded picture
				switch (msg.arg1) {
				case 1001:
					iv_photo1.setImageBitmap(bitmap);
					MyApplication.register.setCreFirstUrl((String) msg.obj);
					break;
				case 1002:
					iv_photo2.setImageBitmap(bitmap);
					MyApplication.register.setCreSecondUrl((String) msg.obj);
					break;
				case 1003:
					iv_photo3.setImageBitmap(bitmap);
					MyApplication.register.setCarFrontUrl((String) msg.obj);
					break;
				case 1004:
					iv_photo4.setImageBitmap(bitmap);
					MyApplication.register.setCarBackUrl((String) msg.obj);
					break;
				}
				break;
			default:
				Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * The chat account id is the telephone with "2" appended, so "13800000000" becomes
	 * "138000000002". The same id is stored as the app's user name on success, after which the
	 * screen finishes.
	 */
	public void register() {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(
							MyApplication.register.getTelephone() +
							"2", MyApplication.register.getPassword());
					// The SDK call blocks on this worker thread, so the dialog, toast and finish
					// are moved back to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							if (!RegisterThirdActivity.this.isFinishing())
								CircleProgressDialogUtil.dismissDialog();
							// 保存用户名
							MyApplication.getInstance().setUserName(
									MyApplication.register
											.getTelephone() + "2");
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.Registered_successfully),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (!RegisterThirdActivity.this.isFinishing())
								CircleProgressDialogUtil.dismissDialog();
							// Each listed code gets its own text; any other code appends the
							// exception message to the generic failure text.
							int errorCode = e.getErrorCode();
							// SDK error codes: no network, user exists, no permission, illegal name
							if (errorCode == -1001) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(R.string.network_anomalies),
										Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1015) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(R.string.User_already_exists),
										Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1021) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(R.string.registration_failed_without_permission),
										Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1025) {
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.illegal_user_name),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(R.string.Registration_failed)
												+ e.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
	}
}
