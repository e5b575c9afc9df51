/*
 * Lists questions awaiting a reply, one row each, showing the asker's telephone partly masked, the
 * question text and its creation time. getView recycles rows through a Holder stored in the row
 * tag and delegates filling to bindView. The list is kept by reference, and getCount and getItem
 * both treat a null list as empty.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.model.Question;
import com.cyleto.renyidoctor.model.Result;

import java.util.ArrayList;
import java.util.List;

/**
 *待回复列表
 *
 */
public class NewQestionAdapter extends BaseAdapter {
	private List<Question> questionList;
	private LayoutInflater mInflater;
	private Handler mHandler;
	private Result result;
	private Context mContext;

	public NewQestionAdapter(Context context,ArrayList<Question> questions){
	this.mInflater = LayoutInflater.from(context);
	this.questionList = questions;

	}
	@Override
	public int getCount() {
	// A null list reports zero rows, so getView and bindView are never asked for an item.
	return questionList==null ? 0:questionList.size();
	}

	@Override
	public Question getItem(int position) {
	return questionList==null? null:questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
	return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	Holder holder = null;
	// Rows are inflated once and reused; the Holder caches their three text views.
	if (convertView == null) {
	convertView = mInflater.inflate(R.layout.fragment_newquestion_item, null);
	holder = new Holder();
	holder.tv_telephone=(TextView) convertView.findViewById(R.id.tv_telephone);
	holder.tv_questiondes=(TextView) convertView.findViewById(R.id.tv_questiondes);
	holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
	convertView.setTag(holder);
	} else {
	holder = (Holder) convertView.getTag();
	}
	bindView(position,holder);
	return convertView;
	}

	protected void bindView(final int position, Holder holder) {
	Question  question =getItem(position);
	// A null telephone, or one shorter than 7 characters, skips masking and is passed to setText
	// unchanged.
	String  telephone= question.getTelephone();
	if(telephone!=null && telephone.length()>=7){
		// Keeps characters 0-2, replaces 3-6 with "****" and appends the rest, so "12345678901"
		// becomes "123****8901".
		telephone=telephone.substring(0,3)+"****"+telephone.substring(7, telephone.length());
	}
	holder.tv_telephone.setText(telephone);
	// The description and creation time are shown exactly as the model holds them.
	holder.tv_questiondes.setText(question.getQuestionDes());
	holder.tv_date.setText(question.getCreateTime());

	}

	/**
	 * Holds the three text views of one question row.
	 */
	public final class Holder {
		TextView tv_telephone;
		TextView tv_questiondes;
	TextView tv_date;
	}
}
