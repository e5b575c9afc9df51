/*
 * Called when a touch on the wheel begins and when it ends.
 */
package com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.views;

/**
 * 滚轮拖动开始/结束的监听
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
