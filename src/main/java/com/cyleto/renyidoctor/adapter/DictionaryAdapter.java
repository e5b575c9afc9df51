package com.cyleto.renyidoctor.adapter;

import android.content.Context;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Dictionary;

import java.util.ArrayList;

/**
 * 主诉、门诊医嘱字典列表：显示字典内容
 */
public class DictionaryAdapter extends TextListAdapter<Dictionary> {

	public DictionaryAdapter(Context context, ArrayList<Dictionary> list) {
		super(context, R.layout.keyword_list_item, list);
	}

	@Override
	protected String getText(Dictionary model) {
		return model.getNR();
	}
}
