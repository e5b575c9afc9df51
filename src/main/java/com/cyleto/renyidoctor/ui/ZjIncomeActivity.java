/*
 * Shows fee-income rows for one month at a time, picked from a horizontal strip of months.
 * initViews builds the month list and sets day to its last entry before onCreate requests that
 * month, and each strip tap moves day and requests again. Replies arrive on a worker thread and
 * are applied on the UI thread only if they still match the month in day. An applied reply refills
 * the list shared with ZJAdapter and updates the count and total.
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
import com.cyleto.renyidoctor.adapter.ZJAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.hxui.BaseActivity;
import com.cyleto.renyidoctor.model.InComing;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.widget.listview.HorizontalListView;
import com.cyleto.renyidoctor.widget.listview.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ZjIncomeActivity extends BaseActivity implements
		com.cyleto.renyidoctor.widget.listview.PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private HorizontalListView rlHLv;
	private PullToRefreshView mPullToRefreshView;
	private ZJAdapter adapter;
	private TextView totalNumTv,priceTv;
	private Result result;
	private DateAdapter dateAdapter;
	/**
	 * Months from CommonUtils.getLastMonths(11); selection and DateAdapter.mPosition are indexes
	 * into this list.
	 */
	ArrayList<Date> dates = new ArrayList<Date>();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Overwritten in initViews before the first request. After that it is always the "yyyy-MM-dd"
	 * text of the selected month's date, from which both request bounds are derived.
	 */
	private String day = CommonUtils.getTimeChange(new Date(), CommonUtils.DATE_FORMAT_DATE);
	private int selection;

	/**
	 * Stays true until the first window focus, so the strip is scrolled to selection once and
	 * later focus changes leave the user's scroll alone.
	 */
	private boolean isScroll = true;
	/**
	 * The same list object given to ZJAdapter. It is only cleared and refilled, never reassigned,
	 * so the adapter keeps seeing its contents.
	 */
	private ArrayList<InComing> inComings = new ArrayList<InComing>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming);
		initViews();
		getDoctorFeeStatisticsList(CommonUtils.getMonthSection(day, 1), CommonUtils.getMonthSection(day, 2));

	}



	private void initViews() {
		setTitle(true, false, false, "诊金收入", "", -1);
		rlHLv = (HorizontalListView) findViewById(R.id.rlHLv);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		listView = (ListView) findViewById(R.id.listView);
		totalNumTv = findTextViewById(R.id.totalNumTv);
		priceTv = findTextViewById(R.id.priceTv);

		// Pull-down and load-more are both turned off. onFooterRefresh only closes the footer
		// after 1000 ms and loads nothing.
		mPullToRefreshView.setEnablePullTorefresh(false);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		adapter = new ZJAdapter(mContext, inComings);
		listView.setAdapter(adapter);
		
		
		dates.addAll(CommonUtils.getLastMonths(11));
		day = sdf.format(dates.get(dates.size() - 1));
		// 时间列表
		// 创建ListView adapter
		dateAdapter = new DateAdapter(mContext, dates,1);
		rlHLv.setAdapter(dateAdapter);
		// The last month in the list starts selected, matching day above.
		selection = dates.size() - 1;
		// 设置listView点击事件监听器
		rlHLv.setOnItemClickListener(this);
	}



	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// mPosition is set through the class, so it is shared by every DateAdapter.
		// notifyDataSetChanged redraws the strip after the value changes.
		DateAdapter.mPosition = position;
		dateAdapter.notifyDataSetChanged();
		Log.d("trackSize", "1");
		// day changes before the request, so any reply still pending for an earlier month fails
		// the check in getDoctorFeeStatisticsList.
		day = sdf.format(dates.get(position));
		selection = position;
		// 获取数据
		getDoctorFeeStatisticsList(CommonUtils.getMonthSection(day, 1), CommonUtils.getMonthSection(day, 2));
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && isScroll) {
			setHLvSelection(selection);

			isScroll = false;
		}
	}

	/**
	 * 设置时间列表的选中项
	 */
	private void setHLvSelection(int position) {

		DateAdapter.mPosition = position;
		rlHLv.setSelection(position);
	}

	
	/**
	 * A null reply, or one that parses to null, does nothing, and the previous month's rows stay
	 * on screen.
	 */
	public void getDoctorFeeStatisticsList(final String startTime, final String endTime) {
		new Thread() {
			public void run() {
				String respond = HttpServerApi.getDoctorFeeStatisticsList(startTime, endTime);
				if (null != respond) {
					result = JSONUtil.fromJson(respond, Result.class);
					if (result != null) {
						if (result.getCode() == 0) {
							final ArrayList<InComing> rows = result
									.getData(new TypeToken<ArrayList<InComing>>() {
									});

							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if (!startTime.equals(CommonUtils.getMonthSection(day, 1))) {
										return; // the reply is for a month no longer selected
									}
									// The adapter holds this same list, so it is refilled in place on
									// the UI thread and then notified.
									inComings.clear();
									inComings.addAll(rows);
									// The total is summed into an int. Rows worth 30 and 50 show
									// "(2位)" and "￥80".
									int price = 0;
									for(int  i = 0;i<inComings.size();i++){
										price += inComings.get(i).getZJJE();
									}
									totalNumTv.setText("("+inComings.size()+"位)");
									priceTv.setText("￥"+price);
									adapter.notifyDataSetChanged();
								}
							});
						} else {
							// A non-zero code empties the rows, count and total, so no earlier month stays.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!startTime.equals(CommonUtils.getMonthSection(day, 1))) {
										return; // the reply is for a month no longer selected
									}
									inComings.clear();
									totalNumTv.setText("(0位)");
									priceTv.setText("￥0");
									adapter.notifyDataSetChanged();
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
