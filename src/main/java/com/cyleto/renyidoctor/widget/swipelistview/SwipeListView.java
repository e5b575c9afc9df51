/*
 * ListView whose item clicks are passed by position to a SwipeListViewListener; rows do not slide.
 * setSwipeListViewListener replaces any OnItemClickListener set earlier.
 */
package com.cyleto.renyidoctor.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 条目点击交给 SwipeListViewListener 的 ListView；条目里自带点击的控件照常响应
 */
public class SwipeListView extends ListView {

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 条目不滑动，无需偏移
	 */
	public void setOffsetLeft(float offsetLeft) {
	}

	public void setSwipeListViewListener(final SwipeListViewListener listener) {
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClickFrontView(position);
			}
		});
	}
}
