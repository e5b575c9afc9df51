/*
 * Robolectric tests for composing and viewing an exam order. MedicalItemMainActivity starts
 * ZsAndYzActivity for dictionary picks and MedicalItemsActivity for exam items. Robolectric only
 * records those starts, so each test builds the started screen from the recorded intent, works it,
 * and feeds its result back with receiveResult. Every test signs in first and empties the static
 * MyApplication.jcflList category list, so no category entries leak from one test into the next.
 */
package com.cyleto.renyidoctor.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.ImTjhy;
import com.cyleto.renyidoctor.model.Jcfl;
import com.cyleto.renyidoctor.ui.MedicalItemMainActivity;
import com.cyleto.renyidoctor.ui.MedicalItemsActivity;
import com.cyleto.renyidoctor.ui.ZsAndYzActivity;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamOrderTest extends ServerTestBase {

	@Before
	public void setUp() {
		signIn();
		// jcflList is static and outlives a single activity, so it is cleared here; the second
		// test depends on it starting empty before it adds its own entry.
		MyApplication.jcflList.clear();
	}

	/** Picks a dictionary entry (after a search, when given) in the screen the button opens, and hands it back. */
	private static void pickDictionary(MedicalItemMainActivity main, int button, String search, int position) {
		main.findViewById(button).performClick();
		// The click only records the start, so the dictionary screen is built by hand from this
		// intent and its result is routed back at the end.
		Intent started = shadowOf(main).getNextStartedActivity();
		ZsAndYzActivity zsYz = Robolectric.buildActivity(ZsAndYzActivity.class, started).setup().get();
		ListView list = (ListView) zsYz.findViewById(R.id.listView);
		// The dictionary rows arrive asynchronously from the test server, which supplies two
		// entries; the search and the pick need the full list first.
		waitUntil(() -> list.getCount() == 2);
		if (search != null) {
			((EditText) zsYz.findViewById(R.id.search_et)).setText(search);
			zsYz.findViewById(R.id.search_ll).performClick();
			// A search that matches one entry leaves exactly one row, so the caller's position
			// then refers to that row.
			assertEquals(1, list.getCount());
		}
		// The position is passed as both the row position and the row id, because the picked row
		// is read from either.
		list.performItemClick(null, position, position);
		// The picker's result code and intent go back to the main screen by hand, which is how the
		// picked text reaches zsEt or yzEt.
		shadowOf(main).receiveResult(started, shadowOf(zsYz).getResultCode(), shadowOf(zsYz).getResultIntent());
	}

	private static void menu(MedicalItemMainActivity main, int item) {
		main.findViewById(R.id.menuIv).performClick();
		// The menu icon opens a popup window, and the entry is looked up inside that window's
		// content view, not in the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private static CheckBox box(ListView list, int position) {
		// Rows are laid out only after the main looper runs, so getChildAt would find no child row
		// before this idle.
		ShadowLooper.idleMainLooper();
		return (CheckBox) list.getChildAt(position).findViewById(R.id.cbx);
	}

	@Test
	public void composeAnExamOrderAndViewIt() {
		MedicalItemMainActivity main = Robolectric.buildActivity(MedicalItemMainActivity.class).setup().get();
		// The search for 咳嗽 leaves a single complaint row, picked at position 0; the advice picker
		// has no search and takes the second of its two rows.
		pickDictionary(main, R.id.zsBtn, "咳嗽", 0);
		pickDictionary(main, R.id.yzBtn, null, 1);
		assertEquals("咳嗽咳痰一周", ((EditText) main.findViewById(R.id.zsEt)).getText().toString());
		assertEquals("一周后复诊", ((EditText) main.findViewById(R.id.yzEt)).getText().toString());
		// Sending with no exam items is refused with a toast, and the screen stays open.
		menu(main, R.id.sendTv);
		assertEquals("请先选择检测项目！", ShadowToast.getTextOfLatestToast());

		menu(main, R.id.addTv);
		Intent started = shadowOf(main).getNextStartedActivity();
		MedicalItemsActivity items = Robolectric.buildActivity(MedicalItemsActivity.class, started).setup().get();
		ListView list = (ListView) items.findViewById(R.id.listView);
		// Three exam items load from the test server before anything is ticked.
		waitUntil(() -> list.getCount() == 3);
		items.findViewById(R.id.sureTv).performClick();
		assertEquals("请先选择项目！", ShadowToast.getTextOfLatestToast());
		// The first row is ticked before the category filter, so the following asserts check that
		// a tick survives filtering.
		box(list, 0).performClick();
		// by category: 血液检查 holds 血常规 (still ticked) and 肝功能
		items.findViewById(R.id.kindRl).performClick();
		ListView kinds = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.areaLv);
		// Category position 1 narrows the list to its two items, and the row ticked earlier still
		// shows as ticked.
		kinds.performItemClick(null, 1, 1);
		assertEquals(2, list.getCount());
		assertTrue(box(list, 0).isChecked());
		// by search
		EditText search = (EditText) items.findViewById(R.id.search_et);
		search.setText("胸部");
		items.findViewById(R.id.search_ll).performClick();
		assertEquals(1, list.getCount());
		box(list, 0).performClick();
		// the whole list again: the ticks stay; 肝功能 ticked and unticked
		search.setText("");
		items.findViewById(R.id.search_ll).performClick();
		// With the search cleared, the full list shows again with the earlier ticks on rows 0 and
		// 2. Row 1 is then ticked and unticked, so the counter reads 2.
		assertTrue(box(list, 0).isChecked() && box(list, 2).isChecked());
		box(list, 1).performClick();
		box(list, 1).performClick();
		assertEquals("选中(2)", ((TextView) items.findViewById(R.id.seletcTv)).getText().toString());
		items.findViewById(R.id.sureTv).performClick();
		shadowOf(main).receiveResult(started, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());

		ListView rows = (ListView) main.findViewById(R.id.swipeListView);
		// Each of the two chosen items becomes a row in the main screen's swipe list.
		assertEquals(2, rows.getCount());
		ShadowLooper.idleMainLooper();
		rows.getChildAt(0).findViewById(R.id.delete).performClick();
		// Delete asks for confirmation; only after btn_sure does the first row go, leaving 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(1, rows.getCount());
		menu(main, R.id.sendTv);
		// Once it has items, sending finishes with RESULT_OK and an ImTjhy carrying complaint,
		// advice and the one remaining item.
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		ImTjhy order = (ImTjhy) shadowOf(main).getResultIntent().getSerializableExtra("imTjhy");
		assertEquals("咳嗽咳痰一周", order.getZs());
		assertEquals("一周后复诊", order.getYz());
		assertEquals(1, order.getJcxms().size());
		assertEquals("胸部X光", order.getJcxms().get(0).getxMMC());

		// view mode shows the order, read only
		Intent view = new Intent(RuntimeEnvironment.getApplication(), MedicalItemMainActivity.class)
				.putExtra("pageType", MedicalItemMainActivity.PAGE_TYPE_VIEW).putExtra("imTjhy", order);
		MedicalItemMainActivity shown = Robolectric.buildActivity(MedicalItemMainActivity.class, view).setup().get();
		EditText zs = (EditText) shown.findViewById(R.id.zsEt);
		assertEquals("咳嗽咳痰一周", zs.getText().toString());
		assertFalse(zs.isEnabled());
		assertEquals(View.GONE, shown.findViewById(R.id.zsBtn).getVisibility());
		assertEquals(1, ((ListView) shown.findViewById(R.id.swipeListView)).getCount());
	}

	@Test
	public void dictionaryAndItemListsTakeTheirRowsOnTheUiThreadOnly() throws Exception {
		// openHeld from the base class opens each screen with a list id and the row count it
		// should reach: 2 dictionary rows, then 3 exam items.
		openHeld(ZsAndYzActivity.class, new Intent().putExtra("pageType", ZsAndYzActivity.PAGE_ZS), R.id.listView, 2);
		// One category entry is seeded into the static list before the items screen opens, so the
		// categories are already present.
		MyApplication.jcflList.add(new Jcfl(-1, "全部"));
		openHeld(MedicalItemsActivity.class, new Intent(), R.id.listView, 3);
	}

	@Test
	public void aFailedCategoryLoadSaysSo() {
		// Setting the test server's jcfl state to 0 makes the category request fail, which the
		// screen reports with the toast awaited below.
		server.state.add("jcfl", new JsonPrimitive(0));
		Robolectric.buildActivity(MedicalItemsActivity.class).setup();
		waitUntil(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
