/*
 * Collects the second step of a doctor's registration. Hospital, title and department are picked
 * in child screens, and their IDs are stored in the shared MyApplication.register object. The
 * specialty text and the agreement checkbox are read here. Once the checks in onClick pass, a
 * worker thread posts the register object through HttpServerApi and reports the outcome to
 * mHandler as a message code. On code 0 the handler saves the user name and calls register, which
 * creates a chat account with EMChatManager and, on success, finishes with RESULT_OK.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Hospital;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

public class RegisterSecondActivity extends MyBaseActivity implements
		View.OnClickListener {
	private TextView tv_hospital, tv_technical, tv_department, tv_complete;
	private RelativeLayout rl_hospital, rl_technical, rl_department;
	private LinearLayout rl_back;
	private EditText et_introduce;
	private Hospital hospital;
	/**
	 * Last parsed server reply; it is written on the worker thread in setRegisterDoctorServer.
	 */
	private Result result;
	private Context mContext;
	/**
	 * Codes returned by the title and department screens; they start empty until a result arrives.
	 */
	private String technicalID = "", departmentlID = "";
	private LinearLayout ll_xy;
	private CheckBox cb_pay;
	private Button bt_reg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		mContext = this;
		initView();
	}

	/**
	 * Every clickable view registers this activity as its listener, so all taps land in onClick
	 * and are dispatched by view id.
	 */
	private void initView() {
		tv_department = findTextViewById(R.id.tv_department);
		tv_hospital = findTextViewById(R.id.tv_hospital);
		tv_technical = findTextViewById(R.id.tv_technical);
		tv_complete = findTextViewById(R.id.tv_complete);
		rl_hospital = findRelativeLayoutById(R.id.rl_hospital);
		rl_technical = findRelativeLayoutById(R.id.rl_technical);
		rl_department = findRelativeLayoutById(R.id.rl_department);
		rl_back = findLinearLayoutById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		et_introduce = findEditTextById(R.id.et_introduce);
		ll_xy = (LinearLayout)findViewById(R.id.ll_xy);
		ll_xy.setOnClickListener(this);
		cb_pay = findCheckBoxById(R.id.cb_pay);
		cb_pay.setOnClickListener(this);
		bt_reg = (Button) findViewById(R.id.bt_reg);
		bt_reg.setOnClickListener(this);
		
		
		tv_complete.setOnClickListener(this);
		rl_hospital.setOnClickListener(this);
		rl_technical.setOnClickListener(this);
		rl_department.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Request codes 16, 17 and 18 must match the cases in onActivityResult, or a picked value
		// is never stored.
		switch (view.getId()) {
		case R.id.rl_back:
			RegisterSecondActivity.this.finish();
			break;
		case R.id.rl_hospital:// 医院
			Intent hospitalItn = new Intent(RegisterSecondActivity.this,
					SearchHostpitalActivity.class);
			startActivityForResult(hospitalItn, 16);
			break;
		case R.id.rl_technical:// 职称
			Intent technicalItn = new Intent(RegisterSecondActivity.this,
					ChoiceTechnicalActivity.class);
			startActivityForResult(technicalItn, 17);
			break;
		case R.id.rl_department:// 科室
			Intent departmentItn = new Intent(RegisterSecondActivity.this,
					ChoiceDepartmentActivity.class);
			startActivityForResult(departmentItn, 18);
			break;
		// A tap on the checkbox does nothing here; its checked state is only read when the form is
		// submitted.
		case R.id.cb_pay:
			break;
		// The text link and the button fall through to the same validation and submit path.
		case R.id.tv_complete:
		case R.id.bt_reg:
			// Trimmed, so a description of only spaces counts as empty. The checks run in a fixed
			// order and only the first missing item gets a toast; registration starts only when
			// all four are present and the agreement is ticked.
			String speciality = et_introduce.getText().toString().trim();
			// The check reads the ID from MyApplication.register, not from the text views, so a
			// selection counts only after onActivityResult has stored it.
			if (TextUtils.isEmpty(MyApplication.register.getHospitalID())){
				showToast("\u8bf7\u9009\u62e9\u533b\u9662");
			}else if(TextUtils.isEmpty(MyApplication.register.getTechnicalID())){
				showToast("\u8bf7\u9009\u62e9\u804c\u79f0");
 			}else if(TextUtils.isEmpty(MyApplication.register.getDepartmentID())){
 				showToast("\u8bf7\u9009\u62e9\u79d1\u5ba4");
 			}else if(TextUtils.isEmpty(speciality)){
 				showToast("\u8bf7\u8f93\u5165\u64c5\u957f\u54ea\u65b9\u9762");
 			}else if(!cb_pay.isChecked()){
 				showToast("\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u6ce8\u518c\u534f\u8bae");
 			}else{
  				// The specialty is written into the shared object only after every check passes,
  				// so the object that is posted includes it.
  				MyApplication.register.setSpeciality(speciality);
  				setRegisterDoctor();
 			}
 			break;
		case R.id.ll_xy:
			Intent xyIntent = new Intent(mContext,
					ProtocolActivity.class);
			startActivity(xyIntent);
 			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen returns something other than RESULT_OK, which leaves the
		// previous selection untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 16:
				hospital = (Hospital) data.getSerializableExtra("hospital");
				tv_hospital.setText(hospital.getHospitalName());
				MyApplication.editor.putString("reg_HospitalId", hospital.getHospitalID());
				MyApplication.register.setHospitalID(hospital.getHospitalID());
				break;
			case 17:// 职称 ‘1’代表住院医生；‘2’代表主治医生；'3'代表副主任医生；'4"代表主任医生
				// An ID outside "1" to "4" leaves the label unchanged but is still stored. For
				// example, "5" keeps the old label text, and register gets "5", which passes the
				// non-empty check.
				technicalID = data.getStringExtra("technical");
				if (technicalID.equals("1")) {
					tv_technical.setText("\u4f4f\u9662\u533b\u5e08");
				} else if (technicalID.equals("2")) {
					tv_technical.setText("\u4e3b\u6cbb\u533b\u5e08");
				} else if (technicalID.equals("3")) {
					tv_technical.setText("\u526f\u4e3b\u4efb\u533b\u5e08");
				} else if (technicalID.equals("4")) {
					tv_technical.setText("\u4e3b\u4efb\u533b\u5e08");
				}
				MyApplication.register.setTechnicalID(technicalID);
				break;
			case 18://'1'代表全科；'2'代表风湿科
				// As with the title, an ID other than "1" or "2" changes no label but is still
				// stored in register.
				departmentlID = data.getStringExtra("department");
				if (departmentlID.equals("1")) {
					tv_department.setText("\u5168\u79d1");
				} else if (departmentlID.equals("2")) {
					tv_department.setText("\u98ce\u6e7f\u79d1");
				}
				MyApplication.register.setDepartmentID(departmentlID);
				break;
			}
		}
	}
	
	/** 医生注册 */
	private void setRegisterDoctor() {
		// The dialog is shown before the thread starts. It is dismissed at the end of run whether
		// the call succeeded or threw.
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
	 * Turns the reply into a handler code. A null reply or JSON that does not parse gives 2,
	 * server code 0 gives 0, code 1 gives 1, and any other code gives 3.
	 */
	private void setRegisterDoctorServer() {
		String respond = HttpServerApi.setRegisterDoctor(MyApplication.register);
		if (respond != null) {
			result = JSONUtil.fromJson(respond, Result.class);
			if (result != null) {
				if (result.getCode() == 0) {
					mHandler.sendEmptyMessage(0);
				}else if(result.getCode() == 1){
					mHandler.sendEmptyMessage(1);
 				}else {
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
	 * Built with the no-argument constructor when the activity is created, so handleMessage runs
	 * on the main thread, where toasts and the register call are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext,
						"\u6ce8\u518c\u6210\u529f,\u6b63\u5728\u6ce8\u518c\u54a8\u8be2\u53f7\uff0c\u8bf7\u7a0d\u5019", Toast.LENGTH_LONG)
						.show();
				// The user name is written with commit, a synchronous write, before the chat
				// account creation starts.
				MyApplication.mSpf.edit().putString(
						"user_name", MyApplication.register.getUserName()).commit();
                register();
 				break;
			case 1:
				Toast.makeText(mContext, "\u8be5\u624b\u673a\u53f7\u5df2\u7ecf\u6ce8\u518c\u8fc7",
						Toast.LENGTH_LONG).show();
 				break;
			case 2:
				// Falls back to the service_data_formal string when no text came with the message.
				// Every what-2 message sent in this class sets obj.
				if (msg.obj == null || "".equals(msg.obj)) {
					Toast.makeText(mContext,
							getString(R.string.service_data_formal),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				Toast.makeText(mContext, "\u6ce8\u518c\u5931\u8d25",
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(mContext, "\u9a8c\u8bc1\u7801\u5df2\u7ecf\u6210\u529f\u4e0b\u53d1\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(mContext,
						getString(R.string.send_validate_fail),
						Toast.LENGTH_LONG).show();
				break;
			default:
				Log.i(Constant.TAG,"Unhandled msg - " + msg.what);
				break;
			}
		};
	};
	
	/****环信医生端用户注册
	 */
	public void register() {
		// The chat account name is the telephone with a literal "2" appended; for example,
		// telephone "1234" becomes "12342". The password is taken unchanged from the register
		// object.
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread(new Runnable() {
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(MyApplication.register.getTelephone() + "2",
							MyApplication.register.getPassword());
					runOnUiThread(new Runnable() {
						public void run() {
							// The dismiss is skipped once the activity is finishing, since the
							// dialog belongs to it.
							if (!isFinishing()){
								CircleProgressDialogUtil.dismissDialog();
							}
                            // The same suffixed name becomes the application's user name.
                            // setResult(RESULT_OK) before finish lets the caller see that
                            // registration completed.
                            MyApplication.getInstance().setUserName(MyApplication.register.getTelephone() + "2");
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
							finish();
						}
					});
				} catch (final EaseMobException e) {
					
					runOnUiThread(new Runnable() {
						public void run() {
							if (!isFinishing()){
								CircleProgressDialogUtil.dismissDialog();
							}
							// Known error codes each map to a resource string. Any other code
							// shows Registration_failed followed by the exception message.
							int errorCode=e.getErrorCode();
							if(errorCode==-1001){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
							}else if(errorCode==-1015){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_already_exists), Toast.LENGTH_SHORT).show();
							}else if(errorCode==-1021){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
							}else if(errorCode==-1025){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
                            }else {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
	}


	
}
