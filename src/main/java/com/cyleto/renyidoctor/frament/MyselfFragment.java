/*
 * Profile screen: it shows the user's avatar and opens a settings-type screen for each row. The
 * avatar comes from the bitmap cached in MyApplication, or else is loaded from the URL saved in
 * preferences. Picking a new photo starts ChoicePicActivity. The result is read as a bitmap,
 * Base64-encoded and uploaded on a worker thread. On success the returned URL is saved and
 * mHandler shows and caches the bitmap; on failure a toast is shown.
 */
package com.cyleto.renyidoctor.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.ui.BankCardActivity;
import com.cyleto.renyidoctor.ui.ChoicePicActivity;
import com.cyleto.renyidoctor.ui.ManageClinicActivity;
import com.cyleto.renyidoctor.ui.RecipelActivity;
import com.cyleto.renyidoctor.ui.SystemSettingActivity;
import com.cyleto.renyidoctor.ui.TipsActivity;
import com.cyleto.renyidoctor.utils.ImageUtil;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.CircularImage;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.Calendar;
import java.util.HashMap;

public class MyselfFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout rl_set, rl_clinic, rl_recipel, rl_feedback, rl_bank, rl_operate, rl_photo;
	private CircularImage img_photo;
	private Context mContext;
	/**
	 * Set in onActivityResult before the upload starts. It is only shown and cached by mHandler
	 * after the server accepts it.
	 */
	private Bitmap bitmap;

	/**
	 * Message 0 shows the uploaded bitmap and caches it globally. Message 2 shows msg.obj, or
	 * service_data_formal when obj is null or empty. Both close the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 图片上传成功
				 img_photo.setImageBitmap(bitmap);
				 MyApplication.mBitmap = bitmap;
				 CircleProgressDialogUtil.dismissDialog();
		    	 break;
			case 2:
				if(msg.obj != null && !"".equals(msg.obj)) {
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext,getString(R.string.service_data_formal), Toast.LENGTH_LONG).show();
				}
				CircleProgressDialogUtil.dismissDialog();
				break;
				     
			default:
				Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myself, null);
		mContext = getActivity();
		initView(view);
		// The default "" means that, with no saved URL, no network load is tried.
		String photoUrl = MyApplication.mSpf.getString("user_photourl", "");
		// The cached bitmap wins over the URL, so an upload made in this session shows at once.
		if(MyApplication.mBitmap != null){
			img_photo.setImageBitmap(MyApplication.mBitmap);
		}  else if(!TextUtils.isEmpty(photoUrl)){
			HttpServerApi.setPhoto(img_photo, photoUrl);
		}
		return view;
	}
	
	private void initView(View view) {
		img_photo = (CircularImage) view.findViewById(R.id.img_photo);
		rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
		rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		rl_recipel = (RelativeLayout) view.findViewById(R.id.rl_recipel);
		rl_bank = (RelativeLayout) view.findViewById(R.id.rl_bank);
		rl_clinic = (RelativeLayout) view.findViewById(R.id.rl_clinic);
		rl_operate = (RelativeLayout) view.findViewById(R.id.rl_operate);
		rl_photo = (RelativeLayout) view.findViewById(R.id.rl_photo);
		
		img_photo.setOnClickListener(this);
		rl_set.setOnClickListener(this);
		rl_recipel.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_bank.setOnClickListener(this);
		rl_clinic.setOnClickListener(this);
		rl_operate.setOnClickListener(this);
		rl_photo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_photo:
		case R.id.img_photo:
			// Both the photo row and the avatar open the same picker.
			Intent intent = new Intent(getActivity(), ChoicePicActivity.class);
			intent.putExtra("width", 1);
			intent.putExtra("type", 1);
			// Request code 10 is the one onActivityResult handles. Other codes only reach the
			// superclass.
			startActivityForResult(intent, 10);
			break;
		case R.id.rl_clinic:
			Intent intent0 = new Intent(getActivity(), ManageClinicActivity.class);
			startActivity(intent0);
			break;
		case R.id.rl_set:
			Intent intent1 = new Intent(getActivity(), SystemSettingActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_feedback:
			Intent intent2 = new Intent(getActivity(), TipsActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_recipel:
			Intent intent3 = new Intent(getActivity(), RecipelActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_bank:
			Intent intent5 = new Intent(getActivity(), BankCardActivity.class);
			startActivity(intent5);
			break;
		case R.id.rl_operate:
			Toast.makeText(mContext, "正在开发", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel the avatar is left unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				// With RESULT_OK, data is expected to hold a "photo_path" extra with the picked
				// file's path.
				final String image = data.getStringExtra("photo_path");
				bitmap = ImageUtil.getBitmap(image);
				byte[] bbytes = ImageUtil.Bitmap2Bytes(bitmap);
				// Base64.DEFAULT wraps the output with line breaks.
				final String imageData = Base64.encodeToString(bbytes, 0, bbytes.length, Base64.DEFAULT);
				// The suffix is the text after the last dot, for example "a/b.jpg" gives "jpg". A
				// path with no dot gives the whole path, because lastIndexOf returns -1.
				uploadImage(image.substring(image.lastIndexOf(".") + 1), imageData);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void uploadImage(final String suffix, final String imgData) {
		CircleProgressDialogUtil.showDialog(mContext);
       
		new Thread() {
			public void run() {
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("suffix", suffix);
				params.put("userType", "1");
				String respond = HttpServerApi.uploadPhoto(suffix, imgData, mHandler); 
				// A null response counts as a failure. A response that decodes to a null result,
				// or to a non-zero code, is a failure too.
				if(respond != null) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					if(result != null && result.getCode() == 0) {
						// The URL is saved with commit, so a later onCreateView can load the
						// avatar from it when no bitmap is cached.
						MyApplication.mSpf.edit().putString("user_photourl", result.getData()).commit();
						mHandler.sendEmptyMessage(0);
					} else {
						// An empty message has a null obj, so the handler shows the
						// service_data_formal text.
						mHandler.sendEmptyMessage(2);
					}
				} else {
					mHandler.sendEmptyMessage(2);
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}
}
