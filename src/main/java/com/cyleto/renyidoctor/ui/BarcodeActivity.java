/*
 * Shows a QR code built from the logged-in user's stored login data. onCreate checks that external
 * storage is mounted and only then calls createBarcode; otherwise it shows a toast and the image
 * stays empty. createBarcode turns the login preferences into JSON, encodes them with ThreeDES on
 * a worker thread and writes a QR image with the app bitmap as its logo into the app files
 * directory. It then posts back to the UI thread, which decodes that file and shows it. The back
 * row finishes the activity.
 */
package com.cyleto.renyidoctor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.encrypt.ThreeDES;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.utils.OperateUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;
import com.zbar.lib.CreateQrCodeUtil;

import java.io.File;
import java.util.HashMap;

/*
 * 二维码页面
 * */
public class BarcodeActivity extends MyBaseActivity implements View.OnClickListener{
	
	private ImageView		iv_barcode;
	private LinearLayout 	rl_back;
	private Result result;
	private Handler mHandler;
	private Context mContext;
	/**
	 * Written by the worker thread in createBarcode and read by the runnable that thread posts to
	 * the UI thread; while it is false the image file is never shown.
	 */
	private Boolean qrCreated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);
		mContext = this;
		initView();
		if(hasSDCard()) {
			createBarcode();
		}else {
			Toast.makeText(mContext, "SD卡不存在，无法生成二维码", Toast.LENGTH_LONG).show();
		}
		
	}
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	private void initView() {
		iv_barcode	= (ImageView) findViewById(R.id.iv_barcode);
		
		rl_back		= findLinearLayoutById(R.id.rl_back);
		
		rl_back.setOnClickListener(this);
	}
	
	
	@SuppressLint("HandlerLeak")
	private void setHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0://修改成功
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
					finish();
					break;
				case 1: //失败
					Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
					break;
				default:
					Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
				}
			}
		};
	}
	/**
	 * 生成二维码图片
	 */
	private void createBarcode(){
		// Passed to createQRImage as both the width and the height of the image.
		int logoSize = 300;
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread(){
			public void run(){
				final String filePath = new File(BarcodeActivity.this.getFilesDir(), "myBarcode").getAbsolutePath();
				
				Bitmap logoBm = MyApplication.mBitmap;
				
				HashMap<String,Object> pMap = OperateUtil.getLoginSpf();
				// If encoding throws, the stack trace is printed and content stays null, and that
				// null is what createQRImage receives.
				String content = null;
				try { 
					content = ThreeDES.encode(JSONUtil.toJson(pMap).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				qrCreated = CreateQrCodeUtil.createQRImage(content, logoSize, logoSize, logoBm, filePath);
				
				BarcodeActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if(qrCreated){
							// Decodes the file that was just written, because createQRImage hands
							// back only a success flag and no bitmap.
							iv_barcode.setImageBitmap(BitmapFactory.decodeFile(filePath));
						}
					}});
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
		default:
			break;
		}
	}
	
}
