/*
 * No-op listener, so callers override only the callbacks they need.
 */
package com.cyleto.renyidoctor.widget.swipelistview;

/**
 * 空实现，子类按需覆盖
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onClickFrontView(int position) {
	}
}
