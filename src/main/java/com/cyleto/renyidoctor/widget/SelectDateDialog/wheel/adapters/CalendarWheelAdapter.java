/*
 * Builds one inflated TextView per string up front and keeps them, so WheelView can re-add the
 * same views whenever its current item changes. Text sizes are set once here: only the row at
 * currentItem gets maxsize, and sizes do not follow later changes of the wheel's current item.
 */
package com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 滚轮的文字条目，每项一个 TextView（条目布局的根）
 */
public class CalendarWheelAdapter {

	private final ArrayList<View> testViews = new ArrayList<>();

	/**
	 * @param maxsize 选中项字体大小（像素）
	 * @param minsize 其余项字体大小（像素）
	 */
	public CalendarWheelAdapter(Context context, ArrayList<String> list, int itemResource, int currentItem,
			int maxsize, int minsize) {
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < list.size(); i++) {
			TextView item = (TextView) inflater.inflate(itemResource, null);
			item.setText(list.get(i));
			// Sizes are pixels, not sp; e.g. currentItem 2 with sizes 40 and 30 makes row 2 40px
			// and every other row 30px.
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == currentItem ? maxsize : minsize);
			testViews.add(item);
		}
	}

	public int getItemsCount() {
		return testViews.size();
	}

	public View getItem(int index) {
		return testViews.get(index);
	}

	public CharSequence getItemText(int index) {
		return ((TextView) testViews.get(index)).getText();
	}

	/**
	 * 全部条目的 TextView
	 */
	public ArrayList<View> getTestViews() {
		return testViews;
	}
}
