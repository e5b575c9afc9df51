/*
 * Shows and edits the logged-in doctor's clinic profile: signature, speciality, education and
 * awards. The header views come from MyApplication's cached user and bitmap, while getClinicDetail
 * fetches the editable fields on a worker thread and reports the outcome to mHandler by message
 * code. Tapping complete checks the four fields and calls updateClinicDetail, which needs the
 * detail ID from the earlier fetch and finishes the activity on success. Each network method shows
 * the progress dialog before it starts its thread and dismisses the dialog when the thread ends.
 * The barcode row opens BarcodeActivity.
 */
package com.cyleto.renyidoctor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.ClinicDetail;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.CircularImage;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

/*
 * 诊所详情页面
 * */
public class ClinicDetailsActivity extends MyBaseActivity implements OnClickListener{
	
	private RelativeLayout rl_barcode;
	private LinearLayout rl_back;			//返回
	private TextView tv_complete;			//完成
	private CircularImage ci_docPhoto;		//头像
	private TextView nameTv,techniqueTv,departmentNameTv;//姓名、职称、科室
	private EditText et_sign,et_specify,et_education,et_award;

	private String sign,specify,education,award;
	
	/**
	 * Shared by both network threads; each one overwrites it with the latest parsed response.
	 */
	Result	result;
	/**
	 * Null until a fetch succeeds. onClick refuses to update while it is null, because the update
	 * call needs its detail ID.
	 */
	private ClinicDetail clinicDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_details);
		initViews();
		getClinicDetail();
	}
	
	private void initViews() {
		
		rl_barcode	= findRelativeLayoutById(R.id.rl_barcode);
		rl_barcode.setOnClickListener(this);
		
		rl_back 	= findLinearLayoutById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		

		ci_docPhoto = (CircularImage) findViewById(R.id.ci_docPhoto);
		nameTv = findTextViewById(R.id.nameTv);
		techniqueTv = findTextViewById(R.id.techniqueTv);
		departmentNameTv = findTextViewById(R.id.departmentNameTv);
		et_sign = findEditTextById(R.id.et_sign);//个性签名
		et_specify = findEditTextById(R.id.et_specify);//擅长
		et_education = findEditTextById(R.id.et_education);//教育经历
		et_award = findEditTextById(R.id.et_award);//获奖经历
		
		//设置成自己的头像
		if(MyApplication.mBitmap!=null){
			ci_docPhoto.setImageBitmap(MyApplication.mBitmap);
		}else {
			if(!TextUtils.isEmpty(MyApplication.user.getPhotoUrl())){
				ci_docPhoto.setImageUrl(MyApplication.user.getPhotoUrl());
			}
		}
		
		nameTv.setText(TextUtils.isEmpty(MyApplication.user.getUserName())?"":MyApplication.user.getUserName());
		techniqueTv.setText(TextUtils.isEmpty(MyApplication.user.getTechnicalTitle())?"":MyApplication.user.getTechnicalTitle());
		departmentNameTv.setText(TextUtils.isEmpty(MyApplication.user.getDepartmentName())?"":MyApplication.user.getDepartmentName());
		
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Codes 0 and 1 come from getClinicDetail, and 3 and 4 from updateClinicDetail. Either
			// method sends 2 when the response is empty.
			switch (msg.what) {
			case 0://获取成功
				et_sign.setText(TextUtils.isEmpty(clinicDetail.getSign())?"":clinicDetail.getSign());
				et_specify.setText(TextUtils.isEmpty(clinicDetail.getSpeciality())?"":clinicDetail.getSpeciality());
				et_education.setText(TextUtils.isEmpty(clinicDetail.getEducation())?"":clinicDetail.getEducation());
				et_award.setText(TextUtils.isEmpty(clinicDetail.getAward())?"":clinicDetail.getAward());
				break;
			case 1: //获取失败
				Toast.makeText(mContext, "获取失败", Toast.LENGTH_LONG).show();
				break;
			case 2:// 数据返回为null
				// Both senders use sendEmptyMessage, so obj is null here and the
				// service_data_formal string is the text shown.
				if (msg.obj == null || "".equals(msg.obj)) {
					Toast.makeText(mContext, getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case 3:	//更新成功
				finish();
				break;
			case 4:	//更新失败
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_LONG).show();
				break;
			default:
				Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	
/**
 * 得到诊所信息
 */
private void getClinicDetail() {
	CircleProgressDialogUtil.showDialog(mContext);
	new Thread() {
		public void run() {
			String respond = HttpServerApi.getClinicDetail();
			// An empty response sends 2. A parsed result with code 0 stores its data and sends 0.
			// A null result or a nonzero code sends 1.
			if (!TextUtils.isEmpty(respond)) {
				result = JSONUtils.fromJson(respond, Result.class);
				if (result != null && result.getCode() == 0) {
					clinicDetail= result.getData(new TypeToken<ClinicDetail>(){});
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
			CircleProgressDialogUtil.dismissDialog();
		}
	}.start();
}

/**
 * 更新诊所信息
 */
private void updateClinicDetail(final int detailID,final String sign,final String speciality,final String education,final String award) {
	CircleProgressDialogUtil.showDialog(mContext);
	new Thread() {
		public void run() {
			String respond = HttpServerApi.updateClinicDetail(detailID, sign, speciality, education, award);
			if (!TextUtils.isEmpty(respond)) {
				result = JSONUtils.fromJson(respond, Result.class);
				if (result != null && result.getCode() == 0) {
					// The returned data replaces clinicDetail before message 3 finishes the
					// activity.
					clinicDetail= result.getData(new TypeToken<ClinicDetail>(){});
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(4);
				}
			} else {
				mHandler.sendEmptyMessage(2);
			}
			CircleProgressDialogUtil.dismissDialog();
		}
	}.start();
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:	//返回
			finish();
			break;
			
		case R.id.tv_complete:
			//完成
			sign = et_sign.getText().toString().trim();
			specify = et_specify.getText().toString().trim();
			education = et_education.getText().toString().trim();
			award = et_award.getText().toString().trim();
			// The checks run in field order and stop at the first empty field, so each tap shows
			// at most one toast.
			if(TextUtils.isEmpty(sign)){
				showToast("个性签名不能为空");
			}else if(TextUtils.isEmpty(specify)){
				showToast("擅长不能为空");
			}else if(TextUtils.isEmpty(education)){
				showToast("教育经历不能为空");
			}else if(TextUtils.isEmpty(award)){
				showToast("获奖经历不能为空");
			}else if(clinicDetail == null){//详情未获取到
				showToast("获取失败");
			}else {
				updateClinicDetail(clinicDetail.getDetailID(), sign, specify, education, award);
			}
			break;
		case R.id.rl_barcode:
			Intent intent	= new Intent(mContext,BarcodeActivity.class);
			startActivity(intent);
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
