package com.cyleto.renyidoctor.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.DateTimeDialog;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.views.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Picking a date with the wheels of DateTimeDialog. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeDialogTest {

	private String[] picked;

	@Test
	public void presetDateShowsAndTheDraggedDateIsReturned() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DateTimeDialog dialog = new DateTimeDialog(activity, R.layout.dialog_date_time, R.layout.wheel_item,
				(year, month, day, hour, min) -> picked = new String[] { year, month, day, hour, min });
		dialog.setDate(2024, 2, 29);
		dialog.show();
		ShadowLooper.idleMainLooper();
		WheelView yearWv = (WheelView) dialog.findViewById(R.id.wv_year);
		WheelView dayWv = (WheelView) dialog.findViewById(R.id.wv_day);
		assertEquals("2024", centre(yearWv));
		assertEquals("2", centre((WheelView) dialog.findViewById(R.id.wv_month)));
		assertEquals("29", centre(dayWv));

		// The years run downwards, so dragging one row up gives 2023; dragging the day wheel up
		// past its end stops on its last day, which in February 2023 is the 28th.
		drag(yearWv, 1);
		assertEquals("2023", centre(yearWv));
		drag(dayWv, 40);
		assertEquals("28", centre(dayWv));
		dialog.findViewById(R.id.btn_sure).performClick();
		ShadowLooper.idleMainLooper();

		assertArrayEquals(new String[] { "2023", "2", "28", "00", "00" }, picked);
	}

	/** The text in the middle row of a wheel. */
	private static String centre(WheelView wheel) {
		return ((TextView) wheel.getChildAt(2)).getText().toString();
	}

	/** Drags a finger up over the wheel by the given number of rows, as a user does. */
	private static void drag(WheelView wheel, int rows) {
		float row = wheel.getHeight() / 5f;
		float y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= rows; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y - i * row, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + rows + 1, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
	}
}
