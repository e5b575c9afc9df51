package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;

import java.util.List;

/**
 * 每行一段文字（布局中的 wordTv）的列表，子类给出每项的文字
 */
public abstract class TextListAdapter<T> extends ArrayAdapter<T> {

	public TextListAdapter(Context context, int layout, List<T> list) {
		super(context, layout, R.id.wordTv, list);
	}

	protected abstract String getText(T model);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.wordTv)).setText(getText(getItem(position)));
		return view;
	}
}
