/*
 * Collects a feedback text and a contact phone number, with an optional picture, and posts them to
 * the server. Picking a picture starts ChoicePicActivity. The returned file is decoded,
 * Base64-encoded and uploaded at once on a worker thread, and the reply's data is kept in url.
 * Submitting checks both fields, then sends the phone, url and text on another worker thread. Both
 * threads report back only through mHandler, whose message codes drive the toasts, the picture
 * preview and closing the screen.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.ImageUtil;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

/**
 * 意见反馈
 */
public class TipsActivity extends MyBaseActivity implements View.OnClickListener{
	
	private Button submitBtn;
	private EditText tipsEt,phoneEt;
	private TextView leftCountTv;
	/**
	 * Address returned for the uploaded picture. It stays "" when no picture has been uploaded,
	 * and is sent as it is with the feedback.
	 */
	String url="";
	private ImageView addPicIv;
	/**
	 * Bitmap decoded from the picked file, kept so the handler can show it once the upload
	 * succeeds.
	 */
	private Bitmap bm;
	private Handler mHandler;
	private LinearLayout rl_back;  //返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		initViews();
		// Created here on the UI thread so worker threads can post their results back to it. Codes
		// 0 and 1 come from submitting, and 4 and 5 come from the picture upload.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(mContext, "意见已提交！", Toast.LENGTH_LONG).show();
					// Success closes the screen, while the failure codes keep it open so the user
					// can retry.
					finish();
					break;
				case 1:
					Toast.makeText(mContext, "意见提交失败，请稍后重试！", Toast.LENGTH_LONG).show();
					break;
					/**
					 * 上传图片成功，显示所选图片
					 */
				case 4:
					addPicIv.setImageBitmap(bm);
					break;
				case 5:
					Toast.makeText(mContext, "网络异常！", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			}
		};
	}

	private void initViews() {
		rl_back = findLinearLayoutById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tipsEt = findEditTextById(R.id.tipsEt);
		addPicIv = findImageViewById(R.id.addPicIv);
		phoneEt = findEditTextById(R.id.phoneEt);
		// Prefills the phone field with the number stored under "user_telephone", or leaves it
		// empty when none is stored.
		phoneEt.setText(MyApplication.mSpf.getString("user_telephone", ""));
		submitBtn = findButtonById(R.id.submitBtn);
		leftCountTv = findTextViewById(R.id.leftCountTv);
		tipsEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows how many of 500 characters remain; for example, 120 characters typed gives
				// "(还可以输入380个字)".
				leftCountTv.setText("(还可以输入"+(500-s.length())+"个字)");
			}
		});
	}

	public void submit(View view) {
		
		setFeedbackInfo();
	}
	
	public void choosePic(View view){
		Intent intent = new Intent(mContext,ChoicePicActivity.class);
		intent.putExtra("width", 1);
		// Request code 10 is the one onActivityResult handles; other codes only reach the
		// superclass.
		startActivityForResult(intent, 10);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled pick, skips the upload.
		if(resultCode == RESULT_OK)
			switch (requestCode) {
			//选择照片后，编码并上传
			case 10:
				String image = data.getStringExtra("photo_path");
				bm = ImageUtil.getBitmap(image);
				byte[] buffer = ImageUtil.Bitmap2Bytes(bm);
				String imageData = Base64.encodeToString(buffer, 0, buffer.length,
						Base64.DEFAULT);
				// The suffix is the text after the last dot, so "/x/y/photo.jpg" gives "jpg". A
				// path without a dot gives the whole path, because lastIndexOf returns -1 and -1+1
				// is 0.
				uploadImage(image.substring(image.lastIndexOf(".")+1), imageData);
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 上传图片
	 */
	private void uploadImage(final String suffix,final String imgData){
		// The dialog is shown on the UI thread and dismissed from the worker when the request
		// ends, whatever its outcome.
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread(){
			public void run() {
				String respond = HttpServerApi.imageSave(suffix, imgData, mHandler);
				// A null response and a response whose code is not 0 both end as message 5.
				if(respond != null){
					Result result = JSONUtil.fromJson(respond, Result.class);
					if(result != null && result.getCode() == 0){
						// url is written before message 4 is sent, so a later submit includes this
						// picture's address.
						url = result.getData();
						mHandler.sendEmptyMessage(4);
					}else{
						mHandler.sendEmptyMessage(5);
					}
				}else{
					mHandler.sendEmptyMessage(5);
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}
	
	/**
	 * 意见反馈
	 */
	private void setFeedbackInfo(){
		final String telephone = phoneEt.getText().toString();
		final String message = tipsEt.getText().toString();
		// The text is checked before the phone, so with both empty only the text prompt shows.
		if(TextUtils.isEmpty(message)){
			Toast.makeText(mContext, "请输入意见内容！", Toast.LENGTH_LONG).show();
			return;
		}
		if(TextUtils.isEmpty(telephone)){
			Toast.makeText(mContext, "请输入电话号码！", Toast.LENGTH_LONG).show();
			return;
		}
		// Nothing is sent unless both checks pass.
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread(){
			public void run() {
				String respond = HttpServerApi.setFeedbackInfo(telephone,url,message);
				if(respond != null){
					Result result = JSONUtil.fromJson(respond, Result.class);
					if(result != null && result.getCode() == 0){
						// On success url takes the reply's data, and the screen then closes
						// through message 0.
						url = result.getData();
						mHandler.sendEmptyMessage(0);
					}else{
						mHandler.sendEmptyMessage(1);
					}
				}else{
					mHandler.sendEmptyMessage(1);
				}
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back area is handled; other views passed here are ignored.
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	
}
