package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Template;

import java.util.ArrayList;

/**
 * Description: 模板类型适配器
 */
public class TemplateAdapter extends BaseAdapter {
	
	private ArrayList<Template> templates;
	private Context mContext;
	
	public TemplateAdapter(Context mContext, ArrayList<Template> templates){
		this.mContext = mContext;
		this.templates = templates;
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	@Override
	public Template getItem(int position) {
		return templates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_list_item, null);
		TextView wordTv = (TextView) view.findViewById(R.id.wordTv);
		wordTv.setText(TextUtils.isEmpty(getItem(position).getName()) ? "" : getItem(position).getName());
		return view;
	}
}
