/*
 * Shows consultation records fetched once when the screen is created, and tapping a record opens a
 * chat with its contact. The fetch runs on a worker thread behind a progress dialog, replaces
 * recordOrderList with the parsed rows and posts message 0. The handler for that message then
 * builds a new adapter around the new list on the main thread. Records with no chat id ignore
 * taps.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.RecordOrderAdapter;
import com.cyleto.renyidoctor.app.Constant;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.ChatActivity;
import com.cyleto.renyidoctor.model.RecordOrder;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;

/**
 * 坐诊记录
 */
public class RecordOrderActivity extends MyBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	private ListView lv_data;
	private RecordOrderAdapter recordOrderAdapter;
	/**
	 * Starts empty so the adapter has a list before the fetch; the fetch later swaps in a new list
	 * object instead of refilling this one.
	 */
	private ArrayList<RecordOrder> recordOrderList = new ArrayList<RecordOrder>();
	private Context mContext;
	private LinearLayout rl_back;
	Result result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordorder);
		mContext = this;
		
		initViews();
		getRecordOrder();
	}

	private void initViews() {
		rl_back = findLinearLayoutById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		lv_data = (ListView) findViewById(R.id.lv_data);
		recordOrderAdapter = new RecordOrderAdapter(mContext, recordOrderList);
		lv_data.setAdapter(recordOrderAdapter);
		lv_data.setOnItemClickListener(this);
	}
	
	@Override
	public void onResume(){
		// Does not refetch, so records load only once per creation of the screen.
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the current field, which after a load is the list the adapter was rebuilt with, so
		// positions match the rows shown.
		RecordOrder order = recordOrderList.get(position);
		if(order != null && !TextUtils.isEmpty(order.getChatQQ())){
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("userId", order.getChatQQ());
			startActivity(intent);
		}
	}
	/**
	 * Created as a field while the activity is constructed on the main thread, so it binds to that
	 * thread and its cases may touch views.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:/* 坐诊记录获取成功 */
				// A new adapter is needed because the worker replaced recordOrderList; the adapter
				// made in initViews was given the earlier, empty list object.
				recordOrderAdapter = new RecordOrderAdapter(mContext, recordOrderList);
				lv_data.setAdapter(recordOrderAdapter);
				break;
			case 1:/* 登陆失败 */
				Toast.makeText(mContext, "登陆失败", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// A missing or empty text falls back to the generic server-data message.
				if (msg.obj == null || "".equals(msg.obj)) {
					Toast.makeText(mContext, getString(R.string.service_data_formal),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;

			default:
				Log.i(Constant.TAG, "Unhandled msg - " + msg.what);
			}
		}
		
	};
    
	/**
	 * 获取坐诊记录列表
	 */
	private void getRecordOrder() {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			public void run() {
				String respond = HttpServerApi.getRecordOrder();
				// Only a parsed response with code 0 changes the list; anything else keeps the
				// current rows and just closes the dialog.
				if (!TextUtils.isEmpty(respond)) {
					result = JSONUtils.fromJson(respond, Result.class);
					if (result != null && result.getCode() == 0) {/* 操作成功 */
						// Assigned on the worker thread; message 0 then shows it on the main
						// thread by rebuilding the adapter.
						recordOrderList = result.getData(new TypeToken<ArrayList<RecordOrder>>(){});
						mHandler.sendEmptyMessage(0);
					}
				}
				CircleProgressDialogUtil.dismissDialog();
			};
		}.start();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
