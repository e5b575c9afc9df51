package com.cyleto.renyidoctor.adapter;

import android.content.Context;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Jcfl;

import java.util.List;

/**
 * 检验分类列表（第一项为“全部”）
 */
public class MedicalTypeListAdapter extends TextListAdapter<Jcfl> {

	public MedicalTypeListAdapter(Context context, List<Jcfl> list) {
		super(context, R.layout.medical_type_item, list);
	}

	@Override
	protected String getText(Jcfl model) {
		return model.getfLMC();
	}
}
