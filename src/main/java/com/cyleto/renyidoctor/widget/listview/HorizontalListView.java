/*
 * AdapterView that lays every adapter row side by side and scrolls them horizontally by shifting
 * all children. Each layout pass rebuilds the children from the adapter, then reapplies the saved
 * scroll offset through moveTo; a pending setSelection adjusts that offset once so the chosen
 * child is fully in view. All touches go to a GestureDetector, which drags through moveTo and
 * turns a tap into performItemClick.
 */
package com.cyleto.renyidoctor.widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：左右拖动，点击条目，setSelection 把条目移入可见区
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Current scroll in pixels, how far content is shifted left; the children's left and right
	 * positions already include it.
	 */
	private int offset;
	private int selection = -1;
	private boolean scrollToSelection;
	private final GestureDetector gesture;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the content scrolls toward
				// higher offsets.
				moveTo(offset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children are added in adapter order, so child index i is also adapter
					// position i.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
	}

	@Override
	public void setSelection(int position) {
		selection = position;
		scrollToSelection = true;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children never receive touches themselves; the detector sees every event.
		return gesture.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only when the height is not fixed, e.g. wrap_content: the height becomes that of
		// position 0 measured without limits.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View child = adapter.getView(0, null, this);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			setMeasuredDimension(getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are rebuilt every pass with a null convertView, so no view is reused between
		// passes.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int x = 0;
		int height = bottom - top;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// New children sit at unshifted positions, so offset is reset to 0 and moveTo then shifts
		// them back to the old scroll.
		int target = offset;
		offset = 0;
		if (scrollToSelection && getWidth() > 0 && selection >= 0 && selection < getChildCount()) {
			View child = getChildAt(selection);
			// Example: width 300, target 0, selected child at 400..500; its right 500 exceeds 300,
			// so target becomes 200 and the child ends flush at the right edge.
			if (child.getLeft() < target) {
				target = child.getLeft();
			} else if (child.getRight() > target + getWidth()) {
				target = child.getRight() - getWidth();
			}
			scrollToSelection = false;
		}
		moveTo(target);
	}

	/**
	 * 滚动到 x 偏移处（限制在内容范围内）
	 */
	private void moveTo(int target) {
		// max is the scroll that puts the last child's right edge at the view's right edge; adding
		// offset undoes the current shift. If the content is narrower than the view, max is
		// negative and the clamp gives 0.
		int max = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + offset - getWidth();
		target = Math.max(0, Math.min(target, max));
		for (int i = 0; i < getChildCount(); i++) {
			// Shifting by the difference moves children from the current offset to the new one
			// without another layout.
			getChildAt(i).offsetLeftAndRight(offset - target);
		}
		offset = target;
		invalidate();
	}
}
