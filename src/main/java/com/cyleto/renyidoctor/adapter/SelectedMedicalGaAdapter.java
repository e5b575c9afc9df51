package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Jcxm;

import java.util.ArrayList;

/**
 * 已选检验项目（Gallery）
 */
public class SelectedMedicalGaAdapter extends ArrayAdapter<Jcxm> {

	public SelectedMedicalGaAdapter(Context context, ArrayList<Jcxm> list) {
		super(context, R.layout.selected_medical_ga_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getxMMC());
		return view;
	}
}
