/*
 * Lets the user type a keyword and look up matching keyword suggestions. Tapping search_ll runs
 * the query on a worker thread, behind a progress dialog. A successful reply replaces keyWords.
 * The UI thread then copies each word into keyWordString and binds it to keywordLv through a new
 * ArrayAdapter. Tapping a row opens SearchProductResultActivity with that row's queryID. keyWords
 * and keyWordString keep the same order, so a row position indexes straight into keyWords.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.KeyWord;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchPageActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout backIv; 
	private EditText searchEt;
	private ListView keywordLv;
	private LinearLayout search_ll;
	Result result; 
	/**
	 * KeyWord records from the latest successful query. Row i of keywordLv shows the word of entry
	 * i.
	 */
	private ArrayList<KeyWord> keyWords=new ArrayList<KeyWord>(); 
	/**
	 * Word text of each entry in keyWords, index for index. It is rebuilt before each new adapter
	 * is created.
	 */
	private String[] keyWordString;
	private ArrayAdapter<String> keyAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_page);
		
		initViews();
	}


	/**
	 * Looks up the views through the base-class finders and registers this activity as their
	 * listener, so onClick and onItemClick receive all taps.
	 */
	private void initViews() {
		backIv=findLinearLayoutById(R.id.backIv);
		searchEt=findEditTextById(R.id.search_et);
		keywordLv=findListViewById(R.id.keywordLv);
		search_ll=findLinearLayoutById(R.id.search_ll);
		backIv.setOnClickListener(this);
		search_ll.setOnClickListener(this);
		keywordLv.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			finish();
			break;
		case R.id.search_ll:
			getMedichinesList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the keyword once on the UI thread; the worker thread uses that final copy. Empty text
	 * only shows a toast and sends no request.
	 */
	private void getMedichinesList(){
		final String keyword=searchEt.getText().toString();
		if(TextUtils.isEmpty(keyword)){
			Toast.makeText(mContext, "关键字不能为空!", Toast.LENGTH_LONG).show();
		}else {
			// The dialog is dismissed at the end of run on every path. If the reply is empty,
			// unparsable or has a non-zero code, the list is left as it was.
			CircleProgressDialogUtil.showDialog(mContext);
			new Thread(){
				public void run() {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("keyword", keyword);

					//获取关键词
					String respond = HttpServerApi.queryMedicineKeyword(keyword);
					if(!TextUtils.isEmpty(respond)){
						result = JSONUtil.fromJson(respond, Result.class);
						if(result != null){
							if(result.getCode() == 0){
								// Clearing first makes each query replace the old suggestions
								// rather than add to them.
								keyWords.clear();
								keyWords.addAll(result.getData(new TypeToken<ArrayList<KeyWord>>(){}));
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										getStringsFromList();
										// A fresh adapter is built over the new array. The old
										// adapter still refers to the previous array, so it could
										// not pick up the new words.
										keyAdapter=new ArrayAdapter<String>(mContext, R.layout.keyword_list_item, R.id.wordTv, keyWordString);
										keywordLv.setAdapter(keyAdapter);
									}
								});
							}
						}
					}
					CircleProgressDialogUtil.dismissDialog();
				};
			}.start();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(mContext, SearchProductResultActivity.class);
		// Uses position as an index into keyWords; this relies on keyWordString being built from
		// keyWords in the same order.
		intent.putExtra("queryID", keyWords.get(position).getQueryID());
		startActivity(intent);
	}


	/**
	 * Example: three KeyWords give a three-element array holding their words at indexes 0 to 2. An
	 * empty list gives a zero-length array and an empty list view.
	 */
	private void getStringsFromList() {
		keyWordString=new String[keyWords.size()];
		for (int i = 0; i < keyWords.size(); i++) {
			keyWordString[i]=keyWords.get(i).getWord();
		}
	}
	
	

}
