package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cyleto.renyidoctor.model.RecordOrder;

import java.util.ArrayList;

/**
 * 坐诊记录列表：患者、下单时间和金额
 */
public class RecordOrderAdapter extends TextListAdapter<RecordOrder> {

	public RecordOrderAdapter(Context context, ArrayList<RecordOrder> list) {
		super(context, list);
	}

	@Override
	protected String getName(RecordOrder order) {
		return order.getUserName();
	}

	@Override
	protected String getInfo(RecordOrder order) {
		return (TextUtils.isEmpty(order.getCreateTime()) ? "" : order.getCreateTime()) + "  ￥" + order.getMoney();
	}
}
