/*
 * Covers the two monthly income screens, one for consultations and one for visits, which share
 * view ids: a count label, a total label, a list and a month strip. The helper checks the current
 * month's count, total and first row, then taps strip position 10 and waits for an empty result.
 * The second test removes the signed-in doctor from the server, so the next month's fetch is
 * refused, and checks that both screens reset to zero.
 */
package com.cyleto.renyidoctor.clinic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.ui.TwIncomeActivity;
import com.cyleto.renyidoctor.ui.ZjIncomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends ServerTestBase {

	/** This month's count, total and first row; then the month before, which has none. */
	private static void checkMonths(Activity a, String count, String total, String firstRow) {
		TextView countTv = a.findViewById(R.id.totalNumTv);
		ListView list = a.findViewById(R.id.listView);
		waitUntil(() -> count.equals(countTv.getText().toString()));
		assertEquals(total, ((TextView) a.findViewById(R.id.priceTv)).getText().toString());
		// Reads the first row through a freshly built adapter view.
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.nameTv);
		assertEquals(firstRow, name.getText().toString());

		AdapterView<?> months = a.findViewById(R.id.rlHLv);
		// The strip always lists twelve months.
		assertEquals(12, months.getAdapter().getCount());
		months.performItemClick(null, 10, 10);
		// the list is laid out anew (a pixel taller, as when the keyboard goes) while the month loads
		waitUntil(() -> {
			// Running the layout inside the polled condition repeats it on every poll until the
			// count shows; each poll grows the bottom by one pixel.
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
			return "(0位)".equals(countTv.getText().toString());
		});
		// An empty month leaves no rows, not the rows of the month shown before.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void theChosenMonthsIncomeIsShown() {
		signIn();
		// today's three closed consultations at 20 each
		checkMonths(Robolectric.buildActivity(TwIncomeActivity.class).setup().get(), "(3位)", "￥60", "黄大伟");
		// today's three handled visits with fees 30, 50 and 20
		checkMonths(Robolectric.buildActivity(ZjIncomeActivity.class).setup().get(), "(3位)", "￥100", "黄大伟");
	}

	@Test
	public void aMonthTheServerRefusesShowsNoRows() {
		signIn();
		Activity[] screens = {Robolectric.buildActivity(TwIncomeActivity.class).setup().get(),
				Robolectric.buildActivity(ZjIncomeActivity.class).setup().get()};
		for (Activity a : screens) {
			// Both screens must finish their first load before the doctor is removed, or the
			// refused reply could be for the first load instead.
			waitUntil(() -> "(3位)".equals(((TextView) a.findViewById(R.id.totalNumTv)).getText().toString()));
		}
		server.list("doctors").remove(server.find("doctors", "uid", "1")); // now the server answers code 3
		for (Activity a : screens) {
			((AdapterView<?>) a.findViewById(R.id.rlHLv)).performItemClick(null, 11, 11);
			waitUntil(() -> "(0位)".equals(((TextView) a.findViewById(R.id.totalNumTv)).getText().toString()));
			assertEquals("￥0", ((TextView) a.findViewById(R.id.priceTv)).getText().toString());
			assertEquals(0, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
		}
	}
}
