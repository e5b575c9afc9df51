/*
 * Draws a fixed column of index symbols spread evenly over the view's height and reports the
 * symbol under the finger to a listener. choose remembers the last reported index, so a slide
 * reports each symbol once. It is cleared on lift or cancel, so the next press reports again even
 * on the same symbol.
 */
package com.cyleto.renyidoctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引
 */
public class MySideBar extends View {

	private static final String[] LETTERS = { "#", "$", "&", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private int choose = -1;

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each symbol gets an equal share of the height: 29 symbols in 580 px gives 20 px each.
		float itemHeight = getHeight() / (float) LETTERS.length;
		// Text is 80% of a slot, capped at 12 sp converted to pixels.
		paint.setTextSize(Math.min(itemHeight * 0.8f, getResources().getDisplayMetrics().scaledDensity * 12));
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits 0.8 of the way down each slot, centred horizontally.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 0.8f), paint);
		}
	}

	/**
	 * 按下或滑动时报告手指下的字母
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the touch Y to a slot: y = 250 in a 580 px view gives 250 / 580 * 29 = 12.5, so
		// index 12. Touches above or below the view give out-of-range indices, which are ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Always consumes the event so later MOVE and UP events keep arriving.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}
}
