package com.cyleto.renyidoctor.adapter;

import android.content.Context;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ui.ManageClinicActivity.Help;

import java.util.ArrayList;

/**
 * 帮助列表：序号和问题
 */
public class ManageClinicListAdapter extends TextListAdapter<Help> {

	public ManageClinicListAdapter(Context context, ArrayList<Help> list) {
		super(context, R.layout.keyword_list_item, list);
	}

	@Override
	protected String getText(Help help) {
		return help.getRowNo() + ". " + help.getQuestion();
	}
}
