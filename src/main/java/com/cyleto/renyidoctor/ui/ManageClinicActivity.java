/*
 * Shows a searchable list of help entries, each with a question and answer, loaded from the
 * server. onCreate builds the views and adapter, creates mHandler, then starts a background thread
 * that fetches and parses the response and posts either the rows or a failure to mHandler, which
 * updates the list on the main thread. hList keeps the loaded rows for searching, while helpList
 * holds what is displayed. A search tap filters hList by question text into helpList, and tapping
 * a row opens AnswerActivity with that row's answer.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.ManageClinicListAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ManageClinicActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private RelativeLayout searchRl;
	private ListView lv_data;
	private EditText search_et;
	private LinearLayout backIv;
	/**
	 * The list the adapter displays; it is changed in place and never reassigned, so
	 * notifyDataSetChanged is enough to refresh the view.
	 */
	private ArrayList<Help> helpList = new ArrayList<Help>();	
	private Handler mHandler;
	/**
	 * The loaded rows, used as the source each time query rebuilds the displayed list.
	 */
	private ArrayList<Help> hList = new ArrayList<Help>();	
	/**
	 * Scratch list holding one search's matches before they are copied into helpList.
	 */
	private ArrayList<Help> sList = new ArrayList<Help>();	
	private ManageClinicListAdapter adapter;	
	private Result result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manageclinic);
		initViews();
		// The handler must exist before getManageClinic starts its thread, which posts to
		// mHandler.
		setHandler();
		getManageClinic();
	}	
	
	private void initViews(){
		searchRl = (RelativeLayout) findViewById(R.id.searchRl);
		backIv = (LinearLayout) findViewById(R.id.backIv);
		search_et = (EditText) findViewById(R.id.search_et);
		lv_data = (ListView) findViewById(R.id.lv_data);
		lv_data.setOnItemClickListener(this);
		adapter = new ManageClinicListAdapter(mContext,helpList);
		lv_data.setAdapter(adapter);
		searchRl.setOnClickListener(this);
		backIv.setOnClickListener(this);
	}
	
	private void setHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 0 means the load succeeded: the rows in msg.obj fill the list, which is refreshed;
				// 1 means the response was null or its code was not 0.
				switch (msg.what) {
				case 0:					
					helpList.clear();
					helpList.addAll((ArrayList<Help>) msg.obj);
					hList.addAll((ArrayList<Help>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				case 1:
					Toast.makeText(mContext,"获取失败",Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext,AnswerActivity.class);
		// Position indexes helpList, which after a search holds only the matches, so the answer
		// belongs to the row that was tapped.
		intent.putExtra("answer", helpList.get(position).getAnswer());
		startActivity(intent);
	}
	
	/**
	 * Row shape that each item of the response data is parsed into through the TypeToken in
	 * getManageClinic.
	 */
	public class Help implements Serializable{
		private String rowNo,question,answer;
		
		public String getRowNo() {
			return rowNo;
		}
		public void setRowNo(String rowNo) {
			this.rowNo = rowNo;
		}
		public String getQuestion() {
			return question;
		}
		public void setQuestion(String question) {
			this.question = question;
		}
		public String getAnswer() {
			return answer;
		}
		public void setAnswer(String answer) {
			this.answer = answer;
		}
		
	}
	
	private void getManageClinic(){
		// Shown on the main thread before the request and dismissed by the worker once a success
		// or failure message has been sent.
		CircleProgressDialogUtil.showDialog(mContext);	
		new Thread(){
			public void run() {
				// Runs off the main thread; the loaded rows are handed to mHandler.
				String respond = HttpServerApi.getManageClinic();
				if (respond!=null) {
					Result result = JSONUtil.fromJson(respond, Result.class);
					// A missing response, an unparsable body or a code other than 0 all end in the
					// same failure message.
					if (result!=null&&result.getCode()==0) {
						mHandler.obtainMessage(0, result.getData(new TypeToken<ArrayList<Help>>() {})).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(1);
					}
				} else {
					mHandler.sendEmptyMessage(1);
				}
				CircleProgressDialogUtil.dismissDialog();
			};
		}.start();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			finish();
			break;
		case R.id.searchRl:
			String keyWords = search_et.getText().toString();		
			query(keyWords);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Resets the display to the full loaded set, then, if keyWords is not empty, keeps only
	 * entries whose question contains it as a case-sensitive substring. For example, "fee" keeps
	 * "What is the fee?" but not "Fees due"; empty text shows every entry again.
	 */
	private void query(String keyWords) {
		sList.clear();
		helpList.clear();
		helpList.addAll(hList);
		if (!TextUtils.isEmpty(keyWords)) {
			for (int i = 0; i < helpList.size(); i++) {
				Help help = helpList.get(i);
				if (help.getQuestion().contains(keyWords)) {
					sList.add(help);
				} 
			}
			helpList.clear();
			helpList.addAll(sList);
		}
		adapter.notifyDataSetChanged();		
	}
}
