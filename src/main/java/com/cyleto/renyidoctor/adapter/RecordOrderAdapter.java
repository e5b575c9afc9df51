package com.cyleto.renyidoctor.adapter;

import android.content.Context;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.RecordOrder;

import java.util.ArrayList;

/**
 * 坐诊记录列表：患者、下单时间和金额
 */
public class RecordOrderAdapter extends TextListAdapter<RecordOrder> {

	public RecordOrderAdapter(Context context, ArrayList<RecordOrder> list) {
		super(context, R.layout.keyword_list_item, list);
	}

	@Override
	protected String getText(RecordOrder order) {
		return order.getUserName() + "  " + order.getCreateTime() + "  ￥" + order.getMoney();
	}
}
