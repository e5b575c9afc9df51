/*
 * City picker whose list holds three fixed entries, then a header for each letter from A to Z,
 * each followed by the cities whose pinyin starts with that letter. initData builds this list and
 * a letter-to-index map on a worker thread, then sends message 1 so the handler attaches a
 * CityAdapter on the UI thread. Touching the side bar shows the letter in a centered popup and
 * sends message 0, which scrolls the list to the matching entry and closes the popup a second
 * later. Message 2 scrolls to the position given in arg1; the handler is also passed to the
 * adapter.
 */
package com.cyleto.renyidoctor.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.adapter.CityAdapter;
import com.cyleto.renyidoctor.db.CityService;
import com.cyleto.renyidoctor.model.City;
import com.cyleto.renyidoctor.utils.CommonUtils;
import com.cyleto.renyidoctor.widget.MySideBar;
import com.cyleto.renyidoctor.widget.MySideBar.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseCityActivity extends MyBaseActivity implements
		OnClickListener {

	private LinearLayout rl_back;
	ListView cityListView;
	View letterPop;
	TextView letterTv;
	public Context mContext;

	private MySideBar mysiderbar;
	private CityAdapter cityAdapter;

	private PopupWindow popupWindow;
	private ArrayList<City> citys = new ArrayList<City>();

	private String[] zimu = new String[] { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	/**
	 * Maps each letter to the list index of its header row. Headers start at 3, after the three
	 * fixed entries: with two cities under A, A maps to 3 and B maps to 6.
	 */
	private HashMap<String, Integer> zimupos = new HashMap<String, Integer>();
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String s = msg.obj.toString();
				// The three symbols scroll to the fixed entries at indexes 0, 1 and 2.
				if (s.equals("#")) {
					cityListView.setSelection(0);
				} else if (s.equals("$")) {
					cityListView.setSelection(1);
				} else if (s.equals("&")) {
					cityListView.setSelection(2);
				} else if (cityAdapter != null) {// 字母位置在城市加载完（消息 1）后才齐
					cityListView.setSelection(zimupos.get(s));
				}
				// Runs for every touched key, symbols included, and after 1000 ms closes whichever
				// popup is still showing.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				}, 1000);

			} else if (msg.what == 1) {
				cityAdapter = new CityAdapter(mContext, citys, mHandler);
				cityListView.setAdapter(cityAdapter);
			}else if(msg.what ==2){
				int pos = msg.arg1;
				cityListView.setSelection(pos);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		mContext = this;
		initViews();
	}

	private void initViews() {
		
		letterPop = LayoutInflater.from(mContext).inflate(
				R.layout.choose_city_center_pop, null);
		
		letterTv = ((TextView) letterPop.findViewById(R.id.letterTv));
		cityListView = (ListView) findViewById(R.id.cityListView);
		mysiderbar = (MySideBar) findViewById(R.id.mysiderbar);
		rl_back = findLinearLayoutById(R.id.rl_back);

		rl_back.setOnClickListener(this);
		
		initData();

		CommonUtils.setListViewHeightBasedOnChildren(cityListView);
		mysiderbar
				.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
					public void onTouchingLetterChanged(String s) {

						letterTv.setText(s);
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						// Symbols get no popup, but they still scroll through message 0 below.
						if (s.equals("$")|| s.equals("#")|| s.equals("&")) {

						} else {
							popupWindow = CommonUtils.showPopWithGravity(
									mContext, cityListView, letterPop,
									CommonUtils.dip2px(mContext, 150),
									CommonUtils.dip2px(mContext, 150),
									Gravity.CENTER);
						}
						mHandler.sendMessage(mHandler.obtainMessage(0, s));

					}
				});
	}

	private void initData() {
		new Thread() {
			public void run() {
				citys.add(new City("search"));
				citys.add(new City("location"));
				citys.add(new City("hotcity"));
				ArrayList<City> data =  new CityService(mContext).getAllCitys();
				for (int i = 0; i < zimu.length; i++) {
					City city = new City();
					city.setName(zimu[i]);
					// Recorded before the header is added, so the stored value is the header's own
					// index.
					zimupos.put(zimu[i], citys.size());
					citys.add(city);
					// Scans every city once per letter, so within a letter the order follows
					// getAllCitys; a city whose pinyin does not start with A to Z never appears in
					// the list.
					for (int j = 0; j < data.size(); j++) {
						String firstLetter = data.get(j).getPinyin().subSequence(0, 1).toString();
						String zimuLetter = zimu[i];
						if (firstLetter.equalsIgnoreCase(zimuLetter)) {
							citys.add(data.get(j));

						}
					}
				}
				// Sent only after citys and zimupos are complete, so the adapter and the letter
				// lookups see the finished data.
				mHandler.sendEmptyMessage(1);
			};
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		default:
			break;
		}
	}
}
