/*
 * Builds list rows for TextImgRecord consultations, each showing the first message, its creation
 * time, a telephone number and, for status 3, a comment label. The first message is replaced by a
 * fixed string resource when it mentions both "recipel" and "medichines". Otherwise it is passed
 * through SmileUtils.getSmiledText and shown as spannable text. Rows are inflated fresh for each
 * getView call.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.applib.utils.SmileUtils;
import com.cyleto.renyidoctor.model.TextImgRecord;

import java.util.ArrayList;

/**
 * Description: 图文问诊适配器
 */
public class TextImgListAdapter extends BaseAdapter {
	
	/**
	 * Shared by reference with the caller; getCount and getItem read it directly.
	 */
	private ArrayList<TextImgRecord> textImgRecords;
	private Context mContext;
	
	public TextImgListAdapter(Context mContext, ArrayList<TextImgRecord> textImgRecords){
		this.mContext = mContext;
		this.textImgRecords = textImgRecords;
	}
	
	@Override
	public int getCount() {
		return textImgRecords.size();
	}
	
	@Override
	public TextImgRecord getItem(int position) {
		return textImgRecords.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextImgRecord model = getItem(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.text_img_list_item, null);
		TextView recordTv = (TextView) view.findViewById(R.id.recordTv);
		TextView recordTimeTv = (TextView) view.findViewById(R.id.recordTimeTv);
		TextView tv_telephone = (TextView) view.findViewById(R.id.tv_telephone);
		LinearLayout commentLableRl = (LinearLayout) view.findViewById(R.id.commentLableRl);
		
		recordTv.setText(TextUtils.isEmpty(model.getFirstRecord()) ? "" : model.getFirstRecord());
		String message = TextUtils.isEmpty(model.getFirstRecord()) ? "" : model.getFirstRecord();
		// Both substrings must appear. For example, a message containing only "recipel" takes the
		// else branch and is shown as ordinary text.
		if(message.indexOf("recipel") != -1 && message.indexOf("medichines") != -1){
			recordTv.setText(mContext.getString(R.string.recipel));
		}else{
			// The Spannable from SmileUtils is set with BufferType.SPANNABLE so its spans are kept
			// in the view.
			Spannable span = SmileUtils.getSmiledText(mContext, message);
			recordTv.setText(span, TextView.BufferType.SPANNABLE);
		}
		recordTimeTv.setText(TextUtils.isEmpty(model.getCreateTime()) ? "" : model.getCreateTime());
		tv_telephone.setText(TextUtils.isEmpty(model.getTelephone()) ? "" : model.getTelephone());

		// Only status 3 makes the label visible; any other status leaves the visibility declared
		// in the layout. Because each row is newly inflated, no stale visibility carries over from
		// a recycled row.
		if (model.getStatus() == 3){
			commentLableRl.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
}
