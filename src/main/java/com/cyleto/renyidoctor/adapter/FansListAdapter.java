package com.cyleto.renyidoctor.adapter;

import android.content.Context;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Fans;

import java.util.ArrayList;

/**
 * 粉丝列表：姓名和手机号
 */
public class FansListAdapter extends TextListAdapter<Fans> {

	public FansListAdapter(Context context, ArrayList<Fans> list) {
		super(context, R.layout.keyword_list_item, list);
	}

	@Override
	protected String getText(Fans fans) {
		return fans.getUserName() + "  " + fans.getTelephone();
	}
}
