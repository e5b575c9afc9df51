/*
 * Binds a list of TemplateDetail records to list rows, each showing name, advice and medicine
 * name. The count and items are read from the list given to the constructor at the moment each
 * call is made.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.TemplateDetail;

import java.util.ArrayList;

/**
 * Description: 模板详情适配器
 */
public class TemplateDetailsAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so changes the caller makes to this list are what the adapter reports
	 * after the list view refreshes.
	 */
	private ArrayList<TemplateDetail> templateDetailses;
	private Context mContext;
	
	public TemplateDetailsAdapter(Context mContext, ArrayList<TemplateDetail> templateDetailses){
		this.mContext = mContext;
		this.templateDetailses = templateDetailses;
	}

	@Override
	public int getCount() {
		return templateDetailses.size();
	}

	@Override
	public TemplateDetail getItem(int position) {
		return templateDetailses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused. The null root means
		// the row's own root layout params are not applied from a parent.
		View view = LayoutInflater.from(mContext).inflate(R.layout.template_details_list_item, null);
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		TextView adviceTv = (TextView) view.findViewById(R.id.adviceTv);
		TextView medicineNameTv = (TextView) view.findViewById(R.id.medicineNameTv);
		
		// Null or empty values are shown as an empty field, so no placeholder text appears.
		nameTv.setText(TextUtils.isEmpty(getItem(position).getName()) ? "" : getItem(position).getName());
		adviceTv.setText(TextUtils.isEmpty(getItem(position).getAdvice()) ? "" : getItem(position).getAdvice());
		medicineNameTv.setText(TextUtils.isEmpty(getItem(position).getMedicineName()) ? "" : getItem(position).getMedicineName());
		return view;
	}
}
