/*
 * Shows dates as short labels, month/day when the type is 0 and year/month for any other type, and
 * highlights one selected position. The selection is held in the static mPosition, which the
 * constructor sets to the last index. Because it is static and public, every instance shares it
 * and other code can change it before the list redraws.
 */
package com.cyleto.renyidoctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 日期适配器
 */
public class DateAdapter extends BaseAdapter {

	public DateAdapter(Context context, ArrayList<Date> dates, int type) {
		this.mContext = context;
		this.dates = dates;
		this.dateType = type;
		// An empty list sets -1 here, so no row is highlighted.
		mPosition = dates.size() - 1;
	}

	private Context mContext;
	private int dateType = 0;
	private ArrayList<Date> dates;
	public static int mPosition = 0;

	@Override
	public int getCount() {
		return dates == null ? 0 : dates.size();
	}

	@Override
	public Date getItem(int position) {
		return dates == null ? null : dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Date model = dates.get(position);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting as yyyy-MM-dd and splitting on hyphens gives the year, month and day parts,
		// each zero-padded, at indexes 0, 1 and 2.
		String date[] = sdf.format(model).split("-");
		View view = LayoutInflater.from(mContext).inflate(R.layout.rl_item,
				null);
		RelativeLayout bgRl = (RelativeLayout) view.findViewById(R.id.bgRl);
		final TextView dateTv = (TextView) view.findViewById(R.id.dateTv);
		if (dateType == 0) {
			dateTv.setText(date[1] + "/" + date[2]);
		} else {
			dateTv.setText(date[0] + "/" + date[1]);
		}
		// The selected row puts its background on the text view, while unselected rows put theirs
		// on the surrounding layout.
		if (DateAdapter.mPosition == position) {
			dateTv.setBackgroundResource(R.drawable.date_select_shap);
			dateTv.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			bgRl.setBackgroundResource(R.drawable.date_unselect_shap);
			dateTv.setTextColor(Color.parseColor("#999999"));
		}
		return view;
	}
}
