package com.cyleto.renyidoctor.adapter;

import android.content.Context;

import com.cyleto.renyidoctor.model.Fans;

import java.util.ArrayList;

/**
 * 粉丝列表：姓名和手机号
 */
public class FansListAdapter extends TextListAdapter<Fans> {

	public FansListAdapter(Context context, ArrayList<Fans> list) {
		super(context, list);
	}

	@Override
	protected String getName(Fans fans) {
		return fans.getUserName();
	}

	@Override
	protected String getInfo(Fans fans) {
		return fans.getTelephone();
	}
}
