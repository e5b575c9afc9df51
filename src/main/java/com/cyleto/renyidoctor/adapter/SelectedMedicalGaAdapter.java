package com.cyleto.renyidoctor.adapter;

import android.content.Context;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Jcxm;

import java.util.ArrayList;

/**
 * 已选检验项目（Gallery）
 */
public class SelectedMedicalGaAdapter extends TextListAdapter<Jcxm> {

	public SelectedMedicalGaAdapter(Context context, ArrayList<Jcxm> list) {
		super(context, R.layout.selected_medical_ga_item, list);
	}

	@Override
	protected String getText(Jcxm model) {
		return model.getxMMC();
	}
}
