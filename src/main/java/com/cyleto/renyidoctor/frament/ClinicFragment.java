/*
 * Shows the doctor's clinic dashboard. Name, title and department come from MyApplication.user;
 * fan and order counts, consultation fees and certification status come from a server fetch.
 * getClinicInfo runs HttpServerApi.getClinicInfo on a worker thread, parses a Result, stores the
 * Clinic in MyApplication.mClinic and posts a message to mHandler. The handler runs on the main
 * thread and either fills the views through initData or shows a toast. initView and setHandler
 * must run before getClinicInfo, because the thread posts to mHandler and the handler writes to
 * the views. Clicks open other screens; service settings is started for a result so that its
 * return redraws the figures.
 */
package com.cyleto.renyidoctor.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Clinic;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.ui.BankCardActivity;
import com.cyleto.renyidoctor.ui.ClinicDetailsActivity;
import com.cyleto.renyidoctor.ui.CredActivity;
import com.cyleto.renyidoctor.ui.FansActivity;
import com.cyleto.renyidoctor.ui.ManageClinicActivity;
import com.cyleto.renyidoctor.ui.RecipelActivity;
import com.cyleto.renyidoctor.ui.RecordOrderActivity;
import com.cyleto.renyidoctor.ui.ServiceSetActivity;
import com.cyleto.renyidoctor.ui.TwIncomeActivity;
import com.cyleto.renyidoctor.ui.ZjIncomeActivity;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

public class ClinicFragment extends Fragment implements View.OnClickListener{

	private RelativeLayout rl_clinic, rl_mClinic;

	private TextView nameTv, techniqueTv, departmentNameTv, tv_fans, tv_order, tv_write, tv_phone, tv_isCheck;

	private ImageView iv_phone, iv_write;

	private LinearLayout ll_serviceset, ll_preview, ll_cred, ll_bank, ll_zjbank, ll_twbank;

	/**
	 * Holds the last parsed server response; it is written by the worker thread.
	 */
	private Result result;
	private Handler mHandler;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clinic, null);
		mContext = getActivity();
		initView(view);
		setHandler();
		getClinicInfo();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// MainTabActivity reuses this tab, so showing it again fetches the figures again.
		if (!hidden) {
			getClinicInfo();
		}
	}

	/**
	 * The no-argument Handler binds to the calling thread's looper, which is the main thread here
	 * because onCreateView calls this. Code 0 means success, 1 means the server returned a
	 * non-zero code, and 2 means an error with optional text.
	 */
	private void setHandler() {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case 0:
						initData();
						break;
					case 1:
						Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						// A missing or empty text falls back to service_data_formal. For example,
						// msg.obj "" shows that string.
						if(msg.obj == null || "".equals(msg.obj)){
							Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_LONG).show();
						}
						break;
					default:
						Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
				}
			}
		};
	}

	/***
	 * 获取诊所信息
	 */
	private void getClinicInfo() {
		// The dialog is shown on the main thread. The worker calls dismissDialog after both
		// success and failure.
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread(){

			@Override
			public void run() {
				// Any exception from the request or parsing becomes message 2 with the
				// network_anomalies text.
				try{
					getClinicInfoServer();
				}catch (Exception e){
					Message msg = new Message();
					msg.what = 2;
					msg.obj = mContext.getString(R.string.network_anomalies);
					mHandler.sendMessage(msg);
				}
				CircleProgressDialogUtil.dismissDialog();
			}

		}.start();
	}
	/**
	 * 多线程获取 获取诊所数据 服务器线程
	 */
	private void getClinicInfoServer() {
		// Runs on the worker thread. A null response is treated the same as a network failure.
		String respond = HttpServerApi.getClinicInfo();

		if(respond != null){
			// JSONUtil.fromJson returning null, for example when the body cannot be parsed, leads
			// to message 2.
			result = JSONUtil.fromJson(respond, Result.class);
			if (result != null){

				// Code 0 is success. mClinic is written before message 0 is sent, so initData on
				// the main thread reads the new value.
				if(result.getCode() == 0){
					MyApplication.mClinic = result.getData(new TypeToken<Clinic>() {});

					mHandler.sendEmptyMessage(0);

				}else{
					// A non-zero code leaves any earlier mClinic in place and only shows the
					// generic failure toast.
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}else{
				Message msg = new Message();
				msg.what = 2;
				msg.obj = getString(R.string.network_anomalies);
				mHandler.sendMessage(msg);
			}
		}else{
			Message msg = new Message();
			msg.what = 2;
			msg.obj = getString(R.string.network_anomalies);
			mHandler.sendMessage(msg);
		}
	}


	/**
	 * Looks up the widgets and registers this fragment as their click listener. It fills name,
	 * title and department from MyApplication.user right away, showing empty values as blank.
	 */
	private void initView(View view) {

		rl_clinic = (RelativeLayout)view.findViewById(R.id.rl_clinic);
		rl_mClinic = (RelativeLayout)view.findViewById(R.id.rl_mClinic);
		rl_clinic.setOnClickListener(this);
		rl_mClinic.setOnClickListener(this);

		nameTv = (TextView)view.findViewById(R.id.nameTv);
		techniqueTv = (TextView)view.findViewById(R.id.techniqueTv);
		departmentNameTv = (TextView)view.findViewById(R.id.departmentNameTv);
		iv_phone = (ImageView)view.findViewById(R.id.iv_phone);
		iv_write = (ImageView)view.findViewById(R.id.iv_write);
		tv_write = (TextView)view.findViewById(R.id.tv_write);
		tv_phone = (TextView)view.findViewById(R.id.tv_phone);
		tv_fans = (TextView)view.findViewById(R.id.tv_fans);
		tv_order = (TextView)view.findViewById(R.id.tv_order);
		tv_isCheck = (TextView)view.findViewById(R.id.tv_isCheck);
		ll_serviceset = (LinearLayout)view.findViewById(R.id.ll_serviceset);
		ll_preview = (LinearLayout)view.findViewById(R.id.ll_preview);
		ll_cred = (LinearLayout)view.findViewById(R.id.ll_cred);
		ll_bank = (LinearLayout)view.findViewById(R.id.ll_bank);
		ll_zjbank = (LinearLayout)view.findViewById(R.id.ll_zjbank);
		ll_twbank = (LinearLayout)view.findViewById(R.id.ll_twbank);

		ll_serviceset.setOnClickListener(this);
		tv_fans.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		ll_preview.setOnClickListener(this);
		ll_bank.setOnClickListener(this);
		ll_cred.setOnClickListener(this);
		ll_zjbank.setOnClickListener(this);
		ll_twbank.setOnClickListener(this);

		nameTv.setText(TextUtils.isEmpty(MyApplication.user.getUserName()) ? "" : MyApplication.user.getUserName());
		techniqueTv.setText(TextUtils.isEmpty(MyApplication.user.getTechnicalTitle()) ? "" : MyApplication.user.getTechnicalTitle());
		departmentNameTv.setText(TextUtils.isEmpty(MyApplication.user.getDepartmentName()) ? "" : MyApplication.user.getDepartmentName());
	}

	/**
	 * If mClinic is still null, for example after a failed first fetch, the views keep their
	 * layout defaults.
	 */
	private void initData() {
		if(MyApplication.mClinic != null) {
			tv_fans.setText("粉丝数: " + MyApplication.mClinic.getFans());
			tv_order.setText("订单数: " + MyApplication.mClinic.getRecordOrder());

			// A switch value of 0 means the service is off and shows the greyed icon with "未开通".
			// Any other value shows the fee, so a fee of 20 reads "20元/次".
			if(MyApplication.mClinic.getiTSwitch() == 0){
				iv_write.setBackgroundResource(R.drawable.clinic_write_unable);
				tv_write.setText("未开通");
			}else{
				iv_write.setBackgroundResource(R.drawable.clinic_write);
				tv_write.setText(MyApplication.mClinic.getImageTextFee() + "元/次");
			}
			if(MyApplication.mClinic.gettHSwitch() == 0){
				iv_phone.setBackgroundResource(R.drawable.clinic_phone_unable);
				tv_phone.setText("未开通");
			}else{
				iv_phone.setBackgroundResource(R.drawable.clinic_phone);
				tv_phone.setText(MyApplication.mClinic.getTelephoneFee() + "元/次");
			}

			// Only 1 counts as certified; every other value shows "未认证".
			if(MyApplication.mClinic.getIsCheck() == 1){
				tv_isCheck.setText("已认证");
			}else {
				tv_isCheck.setText("未认证");
			}
		}
	}

	/**
	 * On RESULT_OK the views are redrawn from the cached mClinic for any request code. The server
	 * is not queried again here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getActivity();
		if(resultCode == Activity.RESULT_OK){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_clinic:
				intent = new Intent(mContext, ClinicDetailsActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_fans:
				intent = new Intent(mContext, FansActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_order:
				intent = new Intent(mContext, RecordOrderActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_cred:
				// When mClinic is null because the fetch has not finished or failed, the
				// certification screen opens.
				if(MyApplication.mClinic != null && MyApplication.mClinic.getIsCheck() == 1){
					Toast.makeText(mContext, "已认证通过", Toast.LENGTH_SHORT).show();
				}else{
					intent = new Intent(mContext, CredActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_serviceset:
				intent = new Intent(mContext, ServiceSetActivity.class);
				// Request code 10 brings the settings result back to onActivityResult.
				startActivityForResult(intent, 10);
				break;
			case R.id.ll_preview:
				intent = new Intent(mContext, RecipelActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_bank:
				intent = new Intent(mContext, BankCardActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_zjbank:
				intent = new Intent(mContext, ZjIncomeActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_twbank:
				intent = new Intent(mContext, TwIncomeActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_mClinic:
				intent = new Intent(mContext, ManageClinicActivity.class);
				startActivity(intent);
				break;
		}
	}
}
