/*
 * Vertical picker that shows five rows from a CalendarWheelAdapter with the current one in the
 * middle, and changes the current row as a finger drags. setViewAdapter must come before
 * setCurrentItem, since setCurrentItem and fill both read the adapter. Each change rebuilds the
 * children through fill and then tells the changing listeners. Touch down and up bracket a drag
 * for the scrolling listeners, and onDraw marks the middle row with two lines.
 */
package com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.adapters.CalendarWheelAdapter;

import java.util.ArrayList;

/**
 * 滚轮：显示当前项及上下各两项，上下拖动换项
 */
public class WheelView extends LinearLayout {

	/**
	 * Odd so that VISIBLE_ITEMS / 2 = 2 rows sit on each side of the current one; the lines drawn
	 * at 2 and 3 row heights in onDraw assume five.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private CalendarWheelAdapter adapter;
	private int currentItem;
	private float lastY;
	private final Paint linePaint = new Paint();
	private final ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		linePaint.setColor(Color.parseColor("#20ceaf"));
	}

	public void setViewAdapter(CalendarWheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps any earlier index but clamps it to the new range; with an empty adapter min gives
		// -1 and max lifts it to 0.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		fill();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项（超出范围取两端），改变时通知监听
	 */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		int old = currentItem;
		currentItem = index;
		fill();
		// Listeners hear only of a real change, after the views are refilled; looping over a copy
		// lets a listener add listeners without a ConcurrentModificationException.
		if (old != index) {
			for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void fill() {
		removeAllViews();
		// For current 0 the loop runs from -2 to 2; the two negative slots get blank Views so the
		// current row stays in the middle slot.
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View item = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i) : new View(getContext());
			// Height 0 with weight 1 gives each of the five slots an equal share of the height.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/**
	 * 手指每移动一项的高度，当前项换一项
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int itemHeight = getHeight() / VISIBLE_ITEMS;
		// Before layout the height is 0, so touches are ignored until then.
		if (adapter == null || itemHeight == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Whole rows only: with itemHeight 100, a 250px upward drag gives 2 steps and lastY
			// moves by 200, so the remaining 50 carries into the next move.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
		canvas.drawLine(0, itemHeight * 2, getWidth(), itemHeight * 2, linePaint);
		canvas.drawLine(0, itemHeight * 3, getWidth(), itemHeight * 3, linePaint);
	}
}
