/*
 * Shows the selected medicines as a simple list, inflating a fresh row per call with the
 * medicine's network image and name. The list is kept by reference, so it must not be null.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.utils.CommonUtils;

import java.util.ArrayList;

public class SelectedGaAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Medichine> medichines;

	public  SelectedGaAdapter(Context context, ArrayList<Medichine> list){
		mContext = context;
		medichines = list;
	}

	@Override
	public int getCount() {
		return medichines.size();
	}

	@Override
	public Medichine getItem(int position) {
		return medichines.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Medichine model = getItem(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.selected_ga_item, null);
		
		ImageView productIv = (ImageView) view.findViewById(R.id.productIv);
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		
		// The photo path is joined to HttpServerApi.PICURL without checking whether it is empty.
		CommonUtils.displayNetworkImage(HttpServerApi.PICURL+ model.getPhotoUrl(), productIv);
		nameTv.setText(model.getMedicineName());
		
		return view;
	}

}
