/*
 * Lists prescriptions and opens CreateRecipelActivity either to edit a tapped one or to add a new
 * one. The list is reloaded from the server on a worker thread each time the screen resumes,
 * including after the editor closes. Opening a row uses request code 11, and a successful result
 * is forwarded to this screen's own caller before finishing; the add button uses code 10 and a
 * successful result only triggers a reload.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.RecipelListAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Recipel;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.cyleto.renyidoctor.widget.swipelistview.BaseSwipeListViewListener;
import com.cyleto.renyidoctor.widget.swipelistview.SwipeListView;

import java.util.ArrayList;

/**
 * 处方
 */
public class RecipelActivity extends BaseActivity {
	NiftyDialogBuilder dialog;
	SwipeListView swipeListView;
	private ArrayList<Recipel> recipels = new ArrayList<>();
	private RecipelListAdapter recipelListAdapter;
	private Recipel recipel;
	/**
	 * -1 means the intent carried no pageType; a tapped row then opens the editor in edit mode,
	 * and otherwise the given value is forwarded unchanged.
	 */
	private int pageType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipel_list);
		setTitle(true, true, false, "处方列表", "新增", -1);
		pageType = getIntent().getIntExtra("pageType", -1);

		swipeListView = (SwipeListView) findViewById(R.id.swipeListView);
		swipeListView.setOffsetLeft(0);
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				recipel = recipels.get(position);
				Intent intent = new Intent(mContext, CreateRecipelActivity.class);
				intent.putExtra("pageType", pageType == -1 ? CreateRecipelActivity.EXTRA_TYPE_EDIT : pageType);
				intent.putExtra("recipel", recipel);
				startActivityForResult(intent, 11);
			}
		});
		recipelListAdapter = new RecipelListAdapter(mContext, recipels);
		swipeListView.setAdapter(recipelListAdapter);

		//设置新增事件
		findViewById(R.id.menuTv).setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// This also refreshes the list after the editor returns, since onActivityResult runs
		// before onResume.
		getRecipelList();
	}



	/**
	 * 获取处方列表
	 */
	private void getRecipelList(){
		new Thread() {
			@Override
			public void run() {
				String respond = HttpServerApi.getRecipelList();
				// An empty response, a parse failure or a non-zero code leaves the current list as
				// it was, with no message.
				if (!TextUtils.isEmpty(respond)) {
					Result result = JSONUtils.fromJson(respond, Result.class);
					if (result != null && result.getCode() == 0) { /* 操作成功 */
						final ArrayList<Recipel> rows = result.getData(new TypeToken<ArrayList<Recipel>>(){});
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The list instance handed to the adapter is refilled in place on
								// the main thread and then notified, so rows and adapter change
								// together.
								recipels.clear();
								recipels.addAll(rows);
								recipelListAdapter.notifyDataSetChanged();
								swipeListView.invalidate();
							}
						});
					}
				}
			}
		}.start();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.menuTv:
				Intent intent = new Intent(mContext, CreateRecipelActivity.class);
				intent.putExtra("pageType", CreateRecipelActivity.EXTRA_TYPE_CREATE);
				startActivityForResult(intent, 10);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == 10){ /* 新增 */
				getRecipelList();

			} else if(requestCode == 11){
				// The editor's result intent is passed unchanged to whichever screen started this
				// list.
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
