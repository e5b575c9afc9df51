/*
 * Shows either areas with their hospital counts or hospital names in a list, depending on which
 * constructor built the adapter. The two-argument constructor sets only the area list and keeps
 * isLeft true, so rows use the left layout. The three-argument constructor sets only the hospital
 * list, and the caller's flag picks the layout. Count and item lookups use the hospital list
 * whenever the area list is null.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Area;
import com.cyleto.renyidoctor.model.Hospital;

import java.util.ArrayList;

public class AreaLeftAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Area> areas;
	private ArrayList<Hospital> hospitals;
	/**
	 * Chooses both the row layout and the cast in getView, so it must match the list that was
	 * supplied: true for areas, false for hospitals.
	 */
	private boolean isLeft = true;

	public AreaLeftAdapter(Context context, ArrayList<Area> areas) {
		this.mContext = context;
		this.areas = areas;
	}

	public AreaLeftAdapter(Context context, ArrayList<Hospital> hospitals, boolean isLeft) {
		this.mContext = context;
		this.hospitals = hospitals;
		this.isLeft = isLeft;
	}

	@Override
	public int getCount() {
		// At least one list must be non-null, because a null area list always sends the call to
		// the hospital list.
		return areas == null ? hospitals.size() : areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas == null ? hospitals.get(position) : areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Area model = null;
		Hospital hospital = null;
		if (isLeft) {
			model = (Area) getItem(position);
		} else {
			hospital = (Hospital) getItem(position);
		}
		View view = null;
		if (isLeft) {
			// Every call inflates a new row; convertView is never reused.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.area_pop_left_item, null);
			TextView areaNameTv = (TextView) view.findViewById(R.id.areaNameTv);
			TextView totalNumTv = (TextView) view.findViewById(R.id.totalNumTv);
			ImageView arrowIv = (ImageView) view.findViewById(R.id.arrow);
			areaNameTv.setText(TextUtils.isEmpty(model.getAreaName()) ? ""
					: model.getAreaName());
			// Appending an empty string turns the count into text, so setText takes the string
			// overload instead of treating the number as a resource id.
			totalNumTv.setText(model.getHospitalCount() + "");
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.area_pop_right_item, null);
			TextView areaNameTv = (TextView) view.findViewById(R.id.areaNameTv);
			areaNameTv.setText(TextUtils.isEmpty(hospital.getHospitalName()) ? ""
					: hospital.getHospitalName());
		}
		return view;
	}
}
