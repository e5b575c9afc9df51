/*
 * Shows one month of the doctor's records in a list with a count and a money total, plus a
 * horizontal strip of months to switch between. The strip is filled from
 * CommonUtils.getLastMonths(11), and its last entry is selected first. Choosing a month updates
 * day and selection, then getDoctorRecordStatisticsList fetches that month's range on a worker
 * thread. The reply is applied on the UI thread only if it still matches the month in day, so a
 * slow reply cannot overwrite a newer choice.
 */
package com.cyleto.renyidoctor.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.DateAdapter;
import com.cyleto.renyidoctor.adapter.TWAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.model.TwInComing;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.listview.HorizontalListView;
import com.cyleto.renyidoctor.widget.listview.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TwIncomeActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener{
	
	private HorizontalListView rlHLv;
	private ListView listView;
	private TWAdapter adapter;
	private DateAdapter dateAdapter;
	private TextView totalNumTv,priceTv;
	/**
	 * Written by the worker thread of each request; the list and totals are built from local
	 * values, not from this field.
	 */
	private Result result;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Months shown in the strip. An index here is the same as a position in dateAdapter and the
	 * value kept in selection.
	 */
	ArrayList<Date> dates = new ArrayList<Date>();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
	/**
	 * Starts as today's date, but initViews replaces it with the last strip month before the first
	 * request.
	 */
	private String day = CommonUtils.getTimeChange(new Date(), CommonUtils.DATE_FORMAT_DATE);
	private int selection;
	/**
	 * True until the strip has been scrolled to selection once.
	 */
	private boolean isScroll = true;
	/**
	 * Backing list shared with the adapter. It is only changed on the UI thread, each time
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<TwInComing> inComings = new ArrayList<TwInComing>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming);
		initViews();
		// Runs after initViews, so it uses the last strip month set there rather than today.
		getDoctorRecordStatisticsList(CommonUtils.getMonthSection(day, 1), CommonUtils.getMonthSection(day, 2));
	}
	
	private void initViews() {
		//初始化顶部标题
		setTitle(true, false, false,"图文收入", "", -1);
		rlHLv = (HorizontalListView) findViewById(R.id.rlHLv);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		listView = (ListView) findViewById(R.id.listView);
		totalNumTv = findTextViewById(R.id.totalNumTv);
		priceTv = findTextViewById(R.id.priceTv);
		// Pull-down refresh is turned off here.
		mPullToRefreshView.setEnablePullTorefresh(false);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		adapter = new TWAdapter(mContext,inComings);
		listView.setAdapter(adapter);
		dates.addAll(CommonUtils.getLastMonths(11));
		day = sdf.format(dates.get(dates.size()-1));
		dateAdapter = new DateAdapter(mContext,dates,1);
		rlHLv.setAdapter(dateAdapter);
		selection = dates.size()-1;
		rlHLv.setOnItemClickListener(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No data is loaded here; the footer is only marked complete after 1000 ms.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dateAdapter.mPosition = position;
		dateAdapter.notifyDataSetChanged();
		Log.d("trackSize", "1");
		// day is updated before the request starts, and the reply check in
		// getDoctorRecordStatisticsList compares against it.
		day = sdf.format(dates.get(position));
		selection = position;
		getDoctorRecordStatisticsList(CommonUtils.getMonthSection(day, 1), CommonUtils.getMonthSection(day, 2));
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Waits for the first time the window gains focus, and isScroll makes it happen once, so
		// later focus returns leave the strip where the user left it.
		if(hasFocus&&isScroll){
			setHLvSelection(selection);
			isScroll = false;
		}
	}

	private void setHLvSelection(int selection) {
		// Sets the adapter's mPosition as well as the list's scroll position, so both agree on the
		// chosen month.
		dateAdapter.mPosition = selection;
		rlHLv.setSelection(selection);
	}
	
	/**
	 * startTime and endTime come from CommonUtils.getMonthSection with 1 and 2 for the same day.
	 * startTime alone identifies the month when the reply comes back.
	 */
	public void getDoctorRecordStatisticsList(final String startTime,final String endTime){
		new Thread(){
			public void run() {
				String respond = HttpServerApi.getDoctorRecordStatisticsList(startTime, endTime);
				// If the response or its parsed Result is null, nothing runs on the UI thread and
				// the list keeps what it showed before.
				if(respond != null){
					result = JSONUtil.fromJson(respond, Result.class);
					if(result != null){
						if(result.getCode() == 0){
							// The reply data is parsed into a list of TwInComing before switching
							// threads.
							final ArrayList<TwInComing> rows = result.getData(new TypeToken<ArrayList<TwInComing>>(){});
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Each month switch starts its own thread, so replies can
									// arrive out of order. day is read here on the UI thread,
									// where onItemClick also changes it.
									if(!startTime.equals(CommonUtils.getMonthSection(day, 1))){
										return; // the reply is for a month no longer selected
									}
									// The list is replaced on the UI thread, not appended, so switching
									// months shows only that month.
									inComings.clear();
									inComings.addAll(rows);
									// Totals are computed after the list is filled; e.g. two entries
									// of 30 and 50 show "(2位)" and "￥80".
									int price = 0;
									for(int i=0;i<inComings.size();i++){
										price += inComings.get(i).getMoney();
									}
								    totalNumTv.setText("("+inComings.size()+"位)");
								    priceTv.setText("￥"+price);
									adapter.notifyDataSetChanged();
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(!startTime.equals(CommonUtils.getMonthSection(day, 1))){
										return; // the reply is for a month no longer selected
									}
									// The month's rows and totals are emptied, so no earlier month stays.
									inComings.clear();
									totalNumTv.setText("(0位)");
									priceTv.setText("￥0");
									adapter.notifyDataSetChanged();
									// A nonzero code is treated as no data for the month.
									Toast.makeText(mContext, "没有数据!", Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}
			}
		}.start();
	}

}
