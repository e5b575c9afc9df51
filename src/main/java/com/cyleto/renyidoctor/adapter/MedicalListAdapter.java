package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Jcxm;
import com.cyleto.renyidoctor.ui.MedicalItemsActivity;

import java.util.ArrayList;

/**
 * 检验项目列表：勾选框记在项目上，并让 MedicalItemsActivity 刷新已选项目
 */
public class MedicalListAdapter extends ArrayAdapter<Jcxm> {
	private Context mContext;

	public MedicalListAdapter(Context context, ArrayList<Jcxm> list) {
		super(context, 0, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Jcxm model = getItem(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.medical_select_item, null);
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		TextView priceTv = (TextView) view.findViewById(R.id.priceTv);
		CheckBox cbx = (CheckBox) view.findViewById(R.id.cbx);
		nameTv.setText(TextUtils.isEmpty(model.getxMMC()) ? "" : model.getxMMC());
		priceTv.setText("￥" + model.getjG());
		cbx.setChecked(model.isSelected());
		cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				model.setIsSelected(isChecked);
				((MedicalItemsActivity) mContext).refreashSelectedData();
			}
		});
		return view;
	}
}
