/*
 * Shows the medicines found for the queryID chosen on SearchPageActivity. It reuses the product
 * list layout and hides serviceLl there. onCreate fetches the matching rows once on a worker
 * thread when queryID is present. The rows are appended to the list the adapter shares. Both the
 * search bar and the back button close the screen, returning to whatever activity launched it.
 */
package com.cyleto.renyidoctor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.ProductListAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;

public class SearchProductResultActivity extends MyBaseActivity implements View.OnClickListener {

	private RelativeLayout searchRl; 
	private ListView productLv; 
	private EditText search_et;
	private LinearLayout search_ll;
	/**
	 * The same list object is handed to ProductListAdapter in initViews; fetched rows are appended
	 * here.
	 */
	private ArrayList<Medichine> medichines=new ArrayList<Medichine>();
	private ProductListAdapter productListAdapter;
	private LinearLayout serviceLl;
	private ImageView serviceIv;
	private LinearLayout popLayoutLl;
	private View coverLayer;
	private LinearLayout customerserviceLl1;
	private String queryID="";
	private Result result; 
	private LinearLayout tipsLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same layout as SearchProductActivity, so the same view ids are looked up in
		// initViews.
		setContentView(R.layout.activity_search_product);
		initViews();
		
		// A missing extra gives null, which TextUtils.isEmpty treats as empty, so no request is
		// made.
		queryID=getIntent().getStringExtra("queryID");
		if(!TextUtils.isEmpty(queryID)){
			getMedichinesList();
		}
		
	}


	private void initViews() {
		searchRl=findRelativeLayoutById(R.id.searchRl);
		productLv=findListViewById(R.id.productLv);
		serviceLl=findLinearLayoutById(R.id.serviceLl);
		serviceIv=findImageViewById(R.id.serviceIv);
		coverLayer=findViewById(R.id.coverLayer);
		customerserviceLl1=findLinearLayoutById(R.id.customerserviceLl1);
		popLayoutLl=findLinearLayoutById(R.id.popLayoutLl);
		// The service area from the shared layout is hidden on this screen.
		serviceLl.setVisibility(View.GONE);
		findViewById(R.id.backIv).setOnClickListener(this);
		serviceIv.setOnClickListener(this);
		findViewById(R.id.tipsLl).setOnClickListener(this);
		productListAdapter=new ProductListAdapter(mContext, medichines);
		productLv.setAdapter(productListAdapter);
		customerserviceLl1.setOnClickListener(this);
		searchRl.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing here returns to the previous activity, so the search bar goes back to editing
		// the search instead of opening a new search page.
		case R.id.searchRl:
			finish();
			break;
		case R.id.backIv:
			finish(); 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends a single request for queryID. The progress dialog is dismissed on every path. An
	 * empty, unparsable or non-zero reply leaves the list unchanged.
	 */
	private void getMedichinesList(){
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread(){
			public void run() {
				
				//按关键词查询药品列表
				String respond = HttpServerApi.queryMedicine(queryID);
				if(!TextUtils.isEmpty(respond)){
					result = JSONUtil.fromJson(respond, Result.class);
					if(result != null){
						if(result.getCode() == 0){
							// Rows are appended to the list the adapter holds on the UI thread, where
							// the adapter is notified.
							final ArrayList<Medichine> rows = result.getData(new TypeToken<ArrayList<Medichine>>(){});
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									medichines.addAll(rows);
									productListAdapter.notifyDataSetChanged();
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
