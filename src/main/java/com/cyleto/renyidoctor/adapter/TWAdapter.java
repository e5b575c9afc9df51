/*
 * Lists consultation payments collected on the doctor's behalf. Each row is freshly inflated and
 * shows the user's name, the amount with a currency sign in front and the time value from the
 * model. The list is kept by reference and must not be null.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.TwInComing;

import java.util.ArrayList;

/***
 * 问诊代收款 列表
 *
 */
public class TWAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<TwInComing> inComings;

	public TWAdapter(Context context, ArrayList<TwInComing> list) {
		this.mContext = context;
		inComings = list;
	}

	@Override
	public int getCount() {
		return inComings.size();
	}

	@Override
	public TwInComing getItem(int position) {
		return inComings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TwInComing incoming = getItem(position);

		// A new row is inflated each time; convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.tw_list_item, null);
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		TextView zjjeTv = (TextView) view.findViewById(R.id.ZJJETv);
		TextView sfrqTv = (TextView) view.findViewById(R.id.sfrqTv);

		nameTv.setText(incoming.getUserName());
		// The amount is shown exactly as the model holds it, after the currency sign.
		zjjeTv.setText("￥" + incoming.getMoney());
		sfrqTv.setText(incoming.getETime());

		return view;
	}
}
