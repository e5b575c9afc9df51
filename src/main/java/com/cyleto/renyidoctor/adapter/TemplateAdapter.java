package com.cyleto.renyidoctor.adapter;

import android.content.Context;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Template;

import java.util.ArrayList;

/**
 * Description: 模板类型适配器
 */
public class TemplateAdapter extends TextListAdapter<Template> {

	public TemplateAdapter(Context mContext, ArrayList<Template> templates) {
		super(mContext, R.layout.pop_list_item, templates);
	}

	@Override
	protected String getText(Template model) {
		return model.getName();
	}
}
