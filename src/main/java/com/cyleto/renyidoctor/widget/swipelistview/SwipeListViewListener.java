package com.cyleto.renyidoctor.widget.swipelistview;

/**
 * SwipeListView 的条目监听
 */
public interface SwipeListViewListener {

	/**
	 * 点击条目（前景）
	 */
	void onClickFrontView(int position);
}
