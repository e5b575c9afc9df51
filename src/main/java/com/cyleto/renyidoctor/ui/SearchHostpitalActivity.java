/*
 * Lets the user pick a hospital from a drop-down popup that lists areas on the left and the
 * hospitals of the selected area on the right. Area and hospital lists are fetched on worker
 * threads, which report back through mHandler: message 1 after areas load, and message 2 with a
 * hospital list. Tapping a hospital returns it to the caller as the "hospital" extra with
 * RESULT_OK. Returning from ChooseCityActivity reloads the areas and reopens the popup.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.AreaLeftAdapter;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Area;
import com.cyleto.renyidoctor.model.Hospital;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.utils.JSONUtils;
import com.cyleto.renyidoctor.widget.dialog.CircleProgressDialogUtil;

import java.util.ArrayList;

public class SearchHostpitalActivity extends MyBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	ListView areaListView;
	public static final int PAGE_ALL = 0;
	public static final int PAGE_RHEUMATOLOGY = 1;
	private LinearLayout rootLl;
	private PopupWindow popupWindow;

	private ListView doctorLv;
	private AreaLeftAdapter areaLeftAdapter, arearightAdapter;

	public Context mContext;
	Result result;
	private Handler mHandler;
	private String addressArea = "";
	private ArrayList<Area> areas = new ArrayList<Area>();
	private ArrayList<Hospital> hospitals = new ArrayList<Hospital>();
	/**
	 * Index of the tapped area row; it starts at 1 to match the default selection made in
	 * showAreaPop.
	 */
	private int leftIndex = 1;
	private String areaName = "";
	private String areaID = "";
	private String hospitalID = "";

	private EditText search_et;
	private LinearLayout search_ll;
	private RelativeLayout areaRl;
	private TextView areaTv;
	private View areaBottom;
	private RelativeLayout orderRl;
	private View orderBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_hospital);
		areaName = MyApplication.mSpf.getString("currentCity", "");

		initViews();

		// mContext and mHandler must be set before loadAreaData starts, because its thread posts
		// to mHandler and the handler's toast and popup use mContext.
		mContext = SearchHostpitalActivity.this;
		// Message 1 means the area list is loaded: show the popup, or a toast if there are no
		// areas. Message 2 carries the loaded hospital list: it replaces the right-hand list's rows
		// here on the UI thread, where the list is refreshed.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (areas.size() > 0)
						showAreaPop(areaRl);
					else
						Toast.makeText(mContext, "没有可选区域！", Toast.LENGTH_LONG)
								.show();
					break;

				case 2:
					ArrayList<Hospital> ospitals = (ArrayList<Hospital>) msg.obj;
					hospitals.clear();
					if (ospitals != null && ospitals.size() > 0) {
						hospitals.addAll(ospitals);
					}
					arearightAdapter.notifyDataSetChanged();

					areaListView.requestFocus();
					areaListView.requestFocusFromTouch();
					break;

				default:
					break;
				}
			}
		};
		loadAreaData(true);
	}

	private void initViews() {
		rootLl = findLinearLayoutById(R.id.rootLl);

		search_et = findEditTextById(R.id.search_et);
		search_ll = findLinearLayoutById(R.id.search_ll);

		areaRl = findRelativeLayoutById(R.id.areaRl);
		areaTv = findTextViewById(R.id.areaTv);
		areaBottom = findViewById(R.id.areaBottom);

		orderRl = findRelativeLayoutById(R.id.orderRl);
		orderBottom = findViewById(R.id.orderBottom);

		areaRl.setOnClickListener(this);
		orderRl.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this listener, so the list's id tells an area tap from a hospital tap.
		switch (parent.getId()) {
		case R.id.areaLv:
			leftIndex = position;
			resetItemSelectStatus(position, parent);
			areaID = areas.get(position).getAreaID();
			loadHospitalData(areas.get(position).getAreaID());
			break;
		case R.id.hospitalLv:
			// The position indexes hospitals directly, since that list backs the right adapter.
			Hospital hospital = hospitals.get(position);
			if (hospital != null) {
				popupWindow.dismiss();
				Intent intent = new Intent(this, RegisterSecondActivity.class);
				intent.putExtra("hospital", hospital);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.areaRl:
			// With zero or one cached area, a fresh load is made and message 1 then shows the
			// popup or a toast; otherwise the cached list opens at once.
			if (areas == null || areas.size() <= 1) {
				loadAreaData(true);
			} else {
				showAreaPop(v);
			}
			break;
		case R.id.orderRl:// 选择城市
			startActivityForResult(new Intent(this, ChooseCityActivity.class), 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 is started here, so any OK result means a city was chosen and the areas
		// are refetched.
		if (resultCode == RESULT_OK) {
			loadAreaData(true);
		}
	}

	private void loadAreaData(final boolean isShow) {
		new Thread() {
			@Override
			public void run() {
				String respond =HttpServerApi.getAreaList();
				// result is a field shared with loadHospitalData's threads, so each thread reads
				// its own reply into the same slot.
				result = JSONUtils.fromJson(respond, Result.class);
				if (result != null
						&& result.getCode().intValue() == 0) {
					ArrayList<Area> mAreas = result
							.getData(new TypeToken<ArrayList<Area>>() {
							});
					// A null or empty list keeps the previous areas, but message 1 is still sent;
					// a failed request sends nothing, so no popup or toast appears.
					if (mAreas != null && mAreas.size() > 0) {
						areas.clear();
						areas.addAll(mAreas);
					}
					if (isShow) {
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
	}

	private void loadHospitalData(final String areaID) {
		CircleProgressDialogUtil.showDialog(mContext);
		new Thread() {
			@Override
			public void run() {
				String respond = HttpServerApi.getHospitalList(areaID);
				result = JSONUtils.fromJson(respond, Result.class);
				if (result != null
						&& result.getCode().intValue() == 0) {
					ArrayList<Hospital> ospitals = result
							.getData(new TypeToken<ArrayList<Hospital>>() {
							});
					// Sent only on code 0, so a failure leaves the right list's old rows; a null
					// list from a success clears them in the handler.
					mHandler.obtainMessage(2, ospitals).sendToTarget();
				}
				// Dismissed whether or not the request succeeded.
				CircleProgressDialogUtil.dismissDialog();
			}
		}.start();

	}

	/**
	 * Each call inflates a fresh popup with new adapters, so selection marks from a previous popup
	 * do not carry over.
	 */
	private void showAreaPop(View view) {
		areaBottom.setVisibility(View.VISIBLE);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.choose_city_area_pop, null);
		areaListView = (ListView) popView.findViewById(R.id.areaLv);
		ListView rightListView = (ListView) popView
				.findViewById(R.id.hospitalLv);

		areaLeftAdapter = new AreaLeftAdapter(mContext, areas);
		areaListView.setAdapter(areaLeftAdapter);
		// Posted so it runs after the list lays out its rows; resetItemSelectStatus only touches
		// existing children, and before layout there are none.
		areaListView.post(new Runnable() {
			public void run() {
				// the second area is selected by default
				if (areas.size() > 1) {
					resetItemSelectStatus(1, areaListView);
					loadHospitalData(areas.get(1).getAreaID());
				}
			}
		});
		areaListView.setOnItemClickListener(this);

		// The right adapter is bound to this list instance, and message 2 refills the same
		// instance. Replacing the field anywhere else would detach it from the adapter.
		hospitals = new ArrayList<Hospital>();
		arearightAdapter = new AreaLeftAdapter(mContext, hospitals, false);
		rightListView.setAdapter(arearightAdapter);
		rightListView.setOnItemClickListener(this);

		// The popup is full width and half the screen tall, so a 1920-pixel-high display gives 960
		// pixels.
		popupWindow = CommonUtils.showAsDropDownPop(mContext, view, popView,
				ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources()
						.getDisplayMetrics().heightPixels / 2);
		// The root background is tinted while the popup is open.
		rootLl.setBackgroundColor(getResources().getColor(
				R.color.area_pop_show_bg_color));
	}

	/**
	 * Only visible rows are touched; child i shows the adapter position getFirstVisiblePosition() + i.
	 */
	private void resetItemSelectStatus(int position, AdapterView<?> areaLv) {
		// For example, with the first visible position 3, child 2 holds position 5; the matching
		// row gets a grey background with its arrow hidden, and every other row is white with its
		// arrow shown.
		int count = areaLv.getChildCount();
		for (int i = 0; i < count; i++) {
			View tmp = areaLv.getChildAt(i);
			if (areaLv.getFirstVisiblePosition() + i == position) {
				ImageView arrow = (ImageView) tmp.findViewById(R.id.arrow);
				tmp.setBackgroundColor(Color.parseColor("#efebeb"));
				arrow.setVisibility(View.INVISIBLE);
			} else {
				ImageView arrow = (ImageView) tmp.findViewById(R.id.arrow);
				tmp.setBackgroundColor(Color.WHITE);
				arrow.setVisibility(View.VISIBLE);
			}
		}
	}

}
