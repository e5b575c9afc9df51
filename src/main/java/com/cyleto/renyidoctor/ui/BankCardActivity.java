/*
 * Shows and edits the doctor's bank card details and submits settlement requests. On start it
 * fetches the saved card and fills the four fields. Fetch, update and settlement each run their
 * request on a worker thread and report only through `mHandler` message codes. The handler then
 * fills fields or shows a toast on the UI thread. Save and settle both require the same four
 * non-empty fields.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.BankCard;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

/**
 * 银行卡页面
 */
public class BankCardActivity extends MyBaseActivity implements View.OnClickListener {
	private EditText et_name,et_idCard,et_bankCard,et_bank;
	private Button bt_submit,bt_account;
	/**
	 * Replaced by the fetched card on success. The handler checks it for null before filling
	 * fields.
	 */
	private BankCard bc = new BankCard();
	private String name,idCard,bankCard,bank;
	private LinearLayout rl_back;
	private TextView tv_complete;
	/**
	 * Written by whichever request thread finishes last; each request uses it only right after
	 * parsing.
	 */
	Result result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card);
		initViews();
		getBankCard();
	}

	private void initViews() {
		
		rl_back = findLinearLayoutById(R.id.rl_back);
		tv_complete = findTextViewById(R.id.tv_complete);
		rl_back.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		bt_submit = findButtonById(R.id.bt_submit);
		bt_account = findButtonById(R.id.bt_account);
		bt_submit.setOnClickListener(this);
		bt_account.setOnClickListener(this);
		et_name = findEditTextById(R.id.et_name);
		et_idCard = findEditTextById(R.id.et_idCard);
		et_bankCard = findEditTextById(R.id.et_bankCard);
		et_bank= findEditTextById(R.id.et_bank);
	}
	
	/**
	 * 获取银行卡信息
	 */
	private void getBankCard() {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				String respond = HttpServerApi.getBankCard();
				if (!TextUtils.isEmpty(respond)) {
					result = JSONUtils.fromJson(respond, Result.class);
					if (result != null && result.getCode() == 0) {
						bc = result.getData(new TypeToken<BankCard>(){});
						// Codes: 0 card loaded, 1 fetch rejected, 2 empty response, 3/4 update
						// ok/failed, 5/6/7 settlement ok/pending/failed.
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				}else {
					mHandler.sendEmptyMessage(2);
				}
				CircleProgressDialogUtil.dismissDialog();
			}

		}.start();
	}
	/**
	 * 更新银行卡信息
	 */
	private void updateBankCard(final String name,final String idCard,final String bankCard,final String bank) {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				String respond = HttpServerApi.updateBankCard(name, idCard, bankCard, bank);
				if (!TextUtils.isEmpty(respond)) {
					result = JSONUtils.fromJson(respond, Result.class);
					if (result != null && result.getCode() == 0) {
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(4);
					}
				}else {
					mHandler.sendEmptyMessage(2);
				}
				CircleProgressDialogUtil.dismissDialog();
			}

		}.start();
	}
	
	/**
	 * 申请结算
	 */	
	private void submitSettlement() {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				String respond = HttpServerApi.submitSettlement();
				if (!TextUtils.isEmpty(respond)) {
					result = JSONUtils.fromJson(respond, Result.class);
					if (result != null && result.getCode() == 0) {
						mHandler.sendEmptyMessage(5);
					} else if(result != null && result.getCode() == 1){
						mHandler.sendEmptyMessage(6);
					}else{
						mHandler.sendEmptyMessage(7);
					}
				}else {
					mHandler.sendEmptyMessage(2);
				}
				CircleProgressDialogUtil.dismissDialog();
			}

		}.start();
	}
	
	/**
	 * Created on the main thread with the no-argument constructor, so `handleMessage` runs on that
	 * looper, where touching views is allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(bc != null){
					// An empty name on the card falls back to the logged-in user's name.
					et_name.setText(TextUtils.isEmpty(bc.getName())?MyApplication.user.getUserName():bc.getName());
					et_idCard.setText(TextUtils.isEmpty(bc.getIdCard())?"":bc.getIdCard());
					et_bankCard.setText(TextUtils.isEmpty(bc.getBankCard())?"":bc.getBankCard());
					et_bank.setText(TextUtils.isEmpty(bc.getBank())?"":bc.getBank());
				}
				break;
			case 1:
				Toast.makeText(mContext, "获取银行卡信息失败", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// Every code-2 message comes from `sendEmptyMessage`, which leaves `obj` null. So
				// the shown callers always get the generic string.
				if(msg.obj != null && !"".equals(msg.obj)){
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				Toast.makeText(mContext, "更新银行卡信息成功", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(mContext, "更新银行卡信息失败", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(mContext, "申请结算成功", Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(mContext, "有结算申请单尚未处理，请稍后", Toast.LENGTH_LONG).show();
				break;
			case 7:
				Toast.makeText(mContext, "申请结算失败", Toast.LENGTH_LONG).show();
				break;
			default:
				Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
			}
		};

	};

	@Override
	public void onClick(View v) {
		// All four fields are read before the switch on every click, including back and complete,
		// which do not use them.
		name = et_name.getText().toString().trim();
		idCard = et_idCard.getText().toString().trim();
		bankCard = et_bankCard.getText().toString().trim();
		bank= et_bank.getText().toString().trim();
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_complete:
			Intent intent = new Intent(this, SettlementActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_submit:
			if(TextUtils.isEmpty(name)){
				showToast("开户名不能为空");
				return;
			}
			if(TextUtils.isEmpty(idCard)){
				showToast("身份证号不能为空");
				return;
			}
			if(TextUtils.isEmpty(bankCard)){
				showToast("银行卡号不能为空");
				return;
			}
			if(TextUtils.isEmpty(bank)){
				showToast("开户不能为空");
				return;
			}
			updateBankCard(name, idCard, bankCard, bank);
			break;
		// The same checks gate settlement, although `submitSettlement` itself sends none of these
		// values.
		case R.id.bt_account:
			if(TextUtils.isEmpty(name)){
				showToast("开户名不能为空");
				return;
			}
			if(TextUtils.isEmpty(idCard)){
				showToast("身份证号不能为空");
				return;
			}
			if(TextUtils.isEmpty(bankCard)){
				showToast("银行卡号不能为空");
				return;
			}
			if(TextUtils.isEmpty(bank)){
				showToast("开户不能为空");
				return;
			}
			submitSettlement();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
