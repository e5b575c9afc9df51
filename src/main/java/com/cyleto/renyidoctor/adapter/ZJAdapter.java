/*
 * Fills zj_list_item rows from a list of InComing records, showing four values each, with the
 * amount prefixed by a yen sign. Each getView call inflates a new row and ignores convertView.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.InComing;

import java.util.ArrayList;

public class ZJAdapter extends BaseAdapter {
	
	/**
	 * Held by reference from the constructor; the adapter's count always follows this list's
	 * current size.
	 */
	private ArrayList<InComing> inComings;
	private Context mContext;
	
	public ZJAdapter(Context mContext, ArrayList<InComing> inComings){
		this.mContext = mContext;
		this.inComings = inComings;
	}
	
	@Override
	public int getCount() {
		return inComings.size();
	}
	
	@Override
	public InComing getItem(int position) {
		return inComings.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InComing model = getItem(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.zj_list_item, null);
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		TextView BLHTv = (TextView) view.findViewById(R.id.BLHTv);
		TextView zjjeTv = (TextView) view.findViewById(R.id.zjjeTv);
		TextView sfrqTv = (TextView) view.findViewById(R.id.sfrqTv);
		
		// Values are passed straight to setText, with no empty-string fallback as in the other
		// adapters.
		nameTv.setText(model.getHZXM());
		BLHTv.setText(model.getBLH());
		// The amount is joined to the yen sign by string concatenation. For example, an amount of
		// 12.5 shows as ￥12.5.
		zjjeTv.setText("￥"+model.getZJJE());
		sfrqTv.setText(model.getSFRQ());
		
		return view;
	}
	
}
