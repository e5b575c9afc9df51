package com.cyleto.renyidoctor.adapter;

import android.content.Context;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Settlement;

import java.util.ArrayList;

/**
 * 结算申请列表：金额、状态和申请时间
 */
public class SettlementListAdapter extends TextListAdapter<Settlement> {

	public SettlementListAdapter(Context context, ArrayList<Settlement> list) {
		super(context, R.layout.keyword_list_item, list);
	}

	@Override
	protected String getText(Settlement settlement) {
		// 状态 0 待处理，1 已结算
		return "￥" + settlement.getMoney() + "  " + (settlement.getStatus() == 0 ? "待处理" : "已结算") + "  " + settlement.getCreateTime();
	}
}
