package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Jcfl;

import java.util.List;

/**
 * 检验分类列表（第一项为“全部”）
 */
public class MedicalTypeListAdapter extends ArrayAdapter<Jcfl> {

	public MedicalTypeListAdapter(Context context, List<Jcfl> list) {
		super(context, R.layout.medical_type_item, R.id.nameTv, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.nameTv)).setText(getItem(position).getfLMC());
		return view;
	}
}
