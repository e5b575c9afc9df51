package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Dictionary;

import java.util.ArrayList;

/**
 * 主诉、门诊医嘱字典列表：显示字典内容
 */
public class DictionaryAdapter extends ArrayAdapter<Dictionary> {

	public DictionaryAdapter(Context context, ArrayList<Dictionary> list) {
		super(context, R.layout.text_list_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getNR());
		return view;
	}
}
