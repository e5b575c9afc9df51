package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;

import java.util.ArrayList;

/**
 * 两行文字的列表（list_text_item），子类给出每行的两行文字
 */
public abstract class TextListAdapter<T> extends BaseAdapter {

	private Context mContext;
	private ArrayList<T> list;

	public TextListAdapter(Context context, ArrayList<T> list) {
		this.mContext = context;
		this.list = list;
	}

	/** 第一行 */
	protected abstract String getName(T item);

	/** 第二行 */
	protected abstract String getInfo(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.list_text_item, null);
		((TextView) view.findViewById(R.id.nameTv)).setText(getName(item));
		((TextView) view.findViewById(R.id.infoTv)).setText(getInfo(item));
		return view;
	}
}
