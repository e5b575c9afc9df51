/*
 * Edits the clinic's image-text and telephone consultation fees, and whether each service is on.
 * initData fills the switches and fee fields from MyApplication.mClinic. Each switch enables its
 * fee field and sets a 0/1 flag. On tv_complete the fees are validated and the request type is
 * chosen. The settings are then sent on a worker thread, which reports to mHandler on the main
 * thread through message codes 0, 1 and 2. Success writes the new values back into mClinic and
 * finishes with RESULT_OK. onCreate calls initView before initData because initData uses the
 * views.
 */
package com.cyleto.renyidoctor.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.cyleto.renyidoctor.widget.switchView.SlipSwitch;

public class ServiceSetActivity extends MyBaseActivity implements View.OnClickListener {
	private EditText et_itfee;// 图文资讯费用
	private EditText et_phonefee;// 电话咨询费用
	private SlipSwitch sv_itfee;// 图文资讯开关
	private SlipSwitch sv_phonefee;// 电话咨询开关
	private LinearLayout rl_back;
	private TextView tv_complete;
	/**
	 * Set to this in onCreate and used for toasts and the progress dialog.
	 */
	private Context mContext;
	private String itfeeStr;// 图文资讯费用字符串
	private int itfee;// 图文资讯费用
	private int iTSwitch;// 是否启用图文资讯(0:不启用,1:启用)
	private String phonefeeStr;// 电话资讯费用字符串
	private int phonefee;// 电话资讯费用
	private int tHSwitch;// 是否启用电话资讯(0:不启用,1:启用)
	private int type = 1;// 第一次开通为1--free,2--update
	private Handler mHandler;
	private Result result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceset);
		mContext = this;
		initView();
		initData();
		setHandler();
	}

	/**
	 * 控件设置
	 */
	private void initView() {
		et_itfee = (EditText) findViewById(R.id.et_itfee);
		et_phonefee = (EditText) findViewById(R.id.et_phonefee);
		sv_itfee = (SlipSwitch) findViewById(R.id.sv_itfee);
		sv_phonefee = (SlipSwitch) findViewById(R.id.sv_phonefee);
		sv_itfee.setImageResource(R.drawable.switch_bg, R.drawable.switch_unable_bg, R.drawable.switch_slip);
		sv_phonefee.setImageResource(R.drawable.switch_bg, R.drawable.switch_unable_bg, R.drawable.switch_slip);
		sv_itfee.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				et_itfee.setEnabled(isSwitchOn);
				iTSwitch = isSwitchOn ? 1 : 0;
			}
		});
		sv_phonefee.setOnSwitchListener(new SlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				et_phonefee.setEnabled(isSwitchOn);
				tHSwitch = isSwitchOn ? 1 : 0;
			}
		});
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		rl_back = findLinearLayoutById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// When mClinic is null, the switches keep their default state and the fee fields keep the
		// layout's text. itfee and phonefee stay 0.
		if (MyApplication.mClinic != null) {
			if (MyApplication.mClinic.getiTSwitch() == 0) {
				sv_itfee.setSwitchState(false);
			} else {
				sv_itfee.setSwitchState(true);
			}
			if (MyApplication.mClinic.gettHSwitch() == 0) {
				sv_phonefee.setSwitchState(false);
			} else {
				sv_phonefee.setSwitchState(true);
			}
			itfee = MyApplication.mClinic.getImageTextFee();
			phonefee = MyApplication.mClinic.getTelephoneFee();
			et_itfee.setText(String.valueOf(MyApplication.mClinic.getImageTextFee()));
			et_phonefee.setText(String.valueOf(MyApplication.mClinic.getTelephoneFee()));
		}
		// The flags are read back from the switches, so they match what is shown whether or not
		// setSwitchState triggers the listeners.
		iTSwitch = sv_itfee.getSwitchState() ? 1: 0;
		tHSwitch = sv_phonefee.getSwitchState() ? 1 : 0;
	}

	/**
	 * 初始化handler
	 */
	private void setHandler() {
		// The handler is created on the main thread in onCreate, so handleMessage runs there. Code
		// 0 means success, 1 means the server rejected the request, and 2 means a bad or missing
		// reply, with optional text in obj.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 设置成功
					Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
					// Copies the submitted values into the shared mClinic and sets isBool to 1, so
					// the next submit is sent with type 2.
					if (MyApplication.mClinic != null) {
						MyApplication.mClinic.setIsBool(1);
						MyApplication.mClinic.setImageTextFee(itfee);
						MyApplication.mClinic.setiTSwitch(iTSwitch);
						MyApplication.mClinic.setTelephoneFee(phonefee);
						MyApplication.mClinic.settHSwitch(tHSwitch);
					}
					setResult(Activity.RESULT_OK);
					finish();
					break;
				case 1:// 失败
					Toast.makeText(mContext, "设置失败，请重新提交", Toast.LENGTH_LONG).show();
					break;
				case 2:// 数据格式错误
					// A non-empty text in obj is shown as is; otherwise the generic data-format
					// string is shown.
					if (msg.obj != null && !"".equals(msg.obj)) {
						Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
					}
					break;
				default:
					Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
				}
			}
		};
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_complete:
			itfeeStr = et_itfee.getText().toString().trim();
			phonefeeStr = et_phonefee.getText().toString().trim();
			// A fee is read only while its switch is on. When the switch is off, itfee or phonefee
			// keeps its stored value. An empty fee shows a toast and nothing is sent.
			if (iTSwitch == 1) {
				if ("".equals(itfeeStr)) {
					Toast.makeText(mContext, "图文咨询价格不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					itfee = Integer.parseInt(itfeeStr);
				}
			}
			if (tHSwitch == 1) {
				if ("".equals(phonefeeStr)) {
					Toast.makeText(mContext, "电话咨询价格不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					phonefee = Integer.parseInt(phonefeeStr);
				}
			}
			// isBool 0 gives type 1, and anything else gives 2. If mClinic is null, type keeps its
			// last value, which is 1 at first. Example: image-text on with "30", phone off with a
			// stored 50 sends itfee 30, iTSwitch 1, phonefee 50, tHSwitch 0.
			if (MyApplication.mClinic != null) {
				if (MyApplication.mClinic.getIsBool() == 0) {
					type = 1;
				} else {
					type = 2;
				}
			}
			setServiceFee();
			break;
		}
	}

	//设置诊所服务费用
	private void setServiceFee() {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {

			@Override
			public void run() {
				try {
					setServiceFeeServer();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = getString(R.string.network_anomalies);
					mHandler.sendMessage(msg);
				}
				// Runs after both the normal and the exception path, so the dialog always closes.
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}

	//设置诊所服务费用操作
	private void setServiceFeeServer() {
		// Sends the current field values. A null reply or an unparsable one is reported as code 2,
		// and a parsed reply with a non-zero code as code 1.
		String respond = HttpServerApi.setServiceFee(itfee, iTSwitch, phonefee, tHSwitch, type);
		if (respond != null) {
			result = JSONUtil.fromJson(respond, Result.class);
			if (result != null) {// 解析成功
				if (result.getCode() == 0) {// 设置成功
					mHandler.sendEmptyMessage(0);
				} else {// 设置失败
					Message msg = new Message();
					msg.what = 1;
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
}
