/*
 * Builds the rows of a city picker. Entries named search, location and hotcity become a search
 * box, the current-location row and a grid of hot cities. Entries without an id become letter
 * headers, and every other entry is a selectable city. Picking a city stores it as currentCity
 * through the application's preferences editor, returns it in the result intent and finishes the
 * hosting Activity, so the context must be an Activity. A search scans the list on a background
 * thread and sends the matched index to the supplied Handler.
 */
package com.cyleto.renyidoctor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.City;
import com.cyleto.renyidoctor.widget.MyGridView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<City> cityArrayList;
	private ProgressDialog progressDialog;
	/**
	 * Receives the search result posted from findIndexOfKeyWords.
	 */
	private Handler mHandler;

	public CityAdapter(Context context, ArrayList<City> cityArrayList,
					   Handler mHandler) {
		this.mContext = context;
		this.cityArrayList = cityArrayList;
		this.hotCities = mContext.getResources().getStringArray(
				R.array.hotcitiesArray);
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return cityArrayList.size();
	}

	@Override
	public City getItem(int position) {
		return cityArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Filled from resources in the constructor; the hot-city grid displays these names, and its
	 * click positions index straight into this array.
	 */
	String[] hotCities;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;// 记载布局,显示ListView
		City model = cityArrayList.get(position);
		// The sentinel names are tested before the id check, so a sentinel row never becomes a
		// header or a city row.
		if (model.getName().equals("search")) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.choose_city_item_search, null);
			final EditText search_et = ((EditText) view
					.findViewById(R.id.search_et));
			LinearLayout search_ll = ((LinearLayout) view
					.findViewById(R.id.search_ll));
			search_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String keyWords = search_et.getText().toString().trim();
					String reg_charset = "^[\\u4e00-\\u9fa5]*$";// 匹配中文
					Pattern p = Pattern.compile(reg_charset);
					Matcher m = p.matcher(keyWords);
					// Empty input, or any character outside that range, shows a toast and starts
					// no search; for example 北京 passes but bj does not.
					if (TextUtils.isEmpty(keyWords)
							|| !m.matches()) {
						Toast.makeText(mContext,
								"不支持输入内容的查询!",
								Toast.LENGTH_LONG).show();
					} else {
						search_et.clearFocus();
						findIndexOfKeyWords(keyWords, isEnglish(keyWords));
					}
				}
			});
		} else if (model.getName().equals("location")) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.choose_city_line_location, null);
			TextView addressTv = (TextView) view.findViewById(R.id.addressTv);
			MyApplication application=(MyApplication)((Activity)mContext).getApplication();
			// Every 市 character is removed from the stored city, so 北京市 is shown and returned as
			// 北京.
			final String city=MyApplication.city.replace("市","");
			addressTv.setText(city);
			addressTv.setOnClickListener(new View.OnClickListener() {
				@Override
					public void onClick(View v) {
					Intent intent = new Intent();// 返回结果
					application.editor.putString("currentCity",city).commit();
					intent.putExtra("city", city);
					((Activity) mContext).setResult(Activity.RESULT_OK, intent);// 设置结果
					((Activity) mContext).finish();//关闭当前Activity
				}
			});
		} else if (model.getName().equals("hotcity")) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.choose_city_item_hotcity, null);
			MyGridView hotCityGv = (MyGridView) view
					.findViewById(R.id.hotCityGv);
			ArrayAdapter<String> hotCitiesAdapter = new ArrayAdapter<String>(
					mContext, R.layout.hotcity_text_item, R.id.itemTv,
					hotCities);
			hotCityGv.setAdapter(hotCitiesAdapter);
			hotCityGv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除GridView默认的背景色
			hotCityGv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
												int position, long id) {
							Intent intent = new Intent();// 返回结果
							// The grid's own click position indexes hotCities, because the grid
							// adapter was built from that same array.
							MyApplication.editor.putString("currentCity",hotCities[position]).commit();
							intent.putExtra("city", hotCities[position]);
							((Activity) mContext).setResult(Activity.RESULT_OK, intent);// 设置结果
							((Activity) mContext).finish();//关闭当前Activity
						}
					});
		} else if (cityArrayList.get(position).getId() == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.letter_text_item, null);
			TextView itemTv = (TextView) view.findViewById(R.id.itemTv);
			itemTv.setText(cityArrayList.get(position).getName());
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.city_listview_item, null);
			final TextView city=(TextView) view
					.findViewById(R.id.main_listview_item_city_tv);
			city.setText(cityArrayList.get(position).getName());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();// 返回结果
					// The listener captures the final outer position and reads the city at that
					// index when the row is tapped.
					MyApplication.editor.putString("currentCity",cityArrayList.get(position).getName()).commit();
					intent.putExtra("city", cityArrayList.get(position).getName());
					((Activity) mContext).setResult(Activity.RESULT_OK, intent);// 设置结果
					((Activity) mContext).finish();//关闭当前Activity
				}
			});
		}
		return view;
	}

	/**
	 * True only when the whole string is ASCII letters; the empty string also matches.
	 */
	public boolean isEnglish(String charaString) {
		return charaString.matches("^[a-zA-Z]*");
	}

	/**
	 * 根据输入的关键字,查找出与关键字匹配的城市的下标
	 */
	private void findIndexOfKeyWords(final String keyWords,
									 final boolean isEnglish) {
		// The dialog can be cancelled by the user, and the worker thread dismisses it once the
		// scan ends.
		progressDialog = ProgressDialog.show(mContext, "", "正在拼命搜索...",
				false, true);
		new Thread() {
			@Override
			public void run() {
				// Stays 0 when nothing matches, so the message then points at the first row. If
				// several rows match, the last one wins, because the loop keeps overwriting index.
				int index = 0;
				for (int i = 0; i < cityArrayList.size(); i++) {
					if (isEnglish) {
						if (cityArrayList.get(i).getPinyin().equals(keyWords)) {
							index = i;
						}
					} else {
						// Containment is checked both ways, so the keyword 北京市 also matches a city
						// named 北京.
						if (cityArrayList.get(i).getName().contains(keyWords)
								|| keyWords.contains(cityArrayList.get(i).getName())) {
							index = i;
						}
					}
				}
				// The message has what 2, arg1 set to the found index and arg2 set to -1. It is
				// sent before the dialog is dismissed.
				mHandler.sendMessage(mHandler.obtainMessage(2, index, -1));
				progressDialog.dismiss();
			}
		}.start();
	}
}
