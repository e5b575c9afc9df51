/*
 * Shows the medicines of one type, given by the typeId extra, in a list backed by
 * ProductListAdapter. When typeId is present, onCreate fetches the list once on a worker thread
 * and appends the rows to the list the adapter shares. serviceIv slides a customer-service panel
 * up over a cover layer. Touching the cover or choosing the service entry slides the panel down
 * and hides both. Tapping the search bar opens SearchPageActivity.
 */
package com.cyleto.renyidoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.ProductListAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.ChatActivity;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;

public class SearchProductActivity extends MyBaseActivity implements View.OnClickListener, View.OnTouchListener {

	private RelativeLayout searchRl; 
	private ListView productLv; 
	/**
	 * The same list object is handed to ProductListAdapter in initViews, so rows appended here
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<Medichine> medichines=new ArrayList<Medichine>();
	private ProductListAdapter productListAdapter;
	private LinearLayout serviceLl;
	private ImageView serviceIv;
	private LinearLayout popLayoutLl;
	private View coverLayer;
	private LinearLayout customerserviceLl1;
	private LinearLayout tipsLl;
	/**
	 * Starts as an empty string and is replaced by the intent extra in onCreate.
	 */
	private String typeId="";
	private int pageSize=10;
	private int page=1;
	private Result result; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_product);
		initViews();
		
		// getStringExtra returns null when the extra is absent. TextUtils.isEmpty treats null and
		// "" alike, so either case skips the request and the list stays empty.
		typeId=getIntent().getStringExtra("typeId");
		if(!TextUtils.isEmpty(typeId)){
			getMedichinesList();
		}
		
	}


	int cartCount=0;
	private void initViews() {
		searchRl=findRelativeLayoutById(R.id.searchRl);
		productLv=findListViewById(R.id.productLv);
		serviceLl=findLinearLayoutById(R.id.serviceLl);
		serviceIv=findImageViewById(R.id.serviceIv);
		coverLayer=findViewById(R.id.coverLayer);
		customerserviceLl1=findLinearLayoutById(R.id.customerserviceLl1);
		popLayoutLl=findLinearLayoutById(R.id.popLayoutLl);
		findViewById(R.id.backIv).setOnClickListener(this);
		serviceIv.setOnClickListener(this);
		findViewById(R.id.tipsLl).setOnClickListener(this);
		coverLayer.setOnTouchListener(this);
		// The adapter is created over the still-empty medichines before any fetch, so the list
		// view can be bound at once.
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
		case R.id.backIv:
			finish();
			break;
		case R.id.searchRl:
			Intent intent=new Intent(mContext, SearchPageActivity.class);
			startActivity(intent);
			break;
		case R.id.tipsLl:
			Toast.makeText(mContext, "意见反馈！", Toast.LENGTH_LONG).show();
			break;
		case R.id.customerserviceLl1:
			Intent serviceintent = new Intent(mContext, ChatActivity.class);
			serviceintent.putExtra("userId", "10000");
			startActivity(serviceintent);
			// The panel is hidden after the chat screen is launched, so it is closed when the user
			// returns.
			setPopGone();
			break;
		case R.id.serviceIv:
			// Shows the cover layer and the panel; setPopGone is the matching close path.
			setPopVisible();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only closes the panel when it is showing, so touches on an already hidden cover start no
		// animation.
		if(v.getId() == R.id.coverLayer){
			if(popLayoutLl.getVisibility() == View.VISIBLE){
				setPopGone();
			}	
		}
		
		// Returning false leaves the touch unconsumed, so it continues through normal dispatch.
		return false;
	}
	
	private void getMedichinesList(){
		// Sends a single request for typeId. The dialog is dismissed whether or not rows arrive,
		// and a failed or non-zero reply leaves the list unchanged.
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread(){
			public void run() {
				
				//获取药品列表
				String respond = HttpServerApi.getMedicineList(typeId);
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

	
	/**
	 * Both views are made visible before the slide-up animation starts, so the panel is drawn
	 * while it moves in.
	 */
	private void setPopVisible(){
		coverLayer.setVisibility(View.VISIBLE);
		popLayoutLl.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.pop_from_bottom);
		popLayoutLl.startAnimation(anim);
	}
	
	/**
	 * The views stay visible while the slide-down animation runs. They become GONE only in
	 * onAnimationEnd, so the movement can be seen. Until then the cover still receives touches.
	 */
	private void setPopGone(){
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.pop_to_bottom);
		popLayoutLl.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {	}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel and the cover are hidden together, so no invisible cover is left
				// intercepting touches.
				popLayoutLl.setVisibility(View.GONE);
				coverLayer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK && requestCode == 10){
			data.getStringExtra("queryID"); 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
