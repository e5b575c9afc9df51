/*
 * Drives the city chooser end to end under Robolectric. It reloads the city table from the bundled
 * city data and opens the chooser from the hospital search screen. A database lock is held while
 * the side letter bar is touched, so the touch comes before the chooser's list has data. The test
 * then checks that rows are ordered by pinyin and that the hot-city grid, the search box and the
 * letter bar place the right rows. Finally it checks that the chosen city is returned, saved and
 * used by the search screen's area pop-up.
 */
package com.cyleto.renyidoctor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.adapter.CityAdapter;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.db.DatabaseDao;
import com.cyleto.renyidoctor.model.Area;
import com.cyleto.renyidoctor.ui.ChooseCityActivity;
import com.cyleto.renyidoctor.ui.SearchHostpitalActivity;
import com.cyleto.renyidoctor.utils.XmlParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest extends ServerTestBase {

	/** Lets a frame pass and tells the first row the list shows. */
	private static int firstShown(ListView list) {
		// Idling the main looper first lets a pending setSelection or scroll be laid out, so the
		// position read afterwards reflects it.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		return list.getFirstVisiblePosition();
	}

	/**
	 * Linear scan over every adapter row, section headers such as "S" included; returns -1 when no
	 * row has that name.
	 */
	private static int indexOf(CityAdapter cities, String name) {
		for (int i = 0; i < cities.getCount(); i++) {
			if (name.equals(cities.getItem(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void picksAnImportedCityByLetterOrNameAndTheAreasFollowIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseDao db = new DatabaseDao(context);// the first-launch import
		db.open();
		// Emptying the table first means that afterwards it holds exactly the rows the parser's
		// statements insert.
		db.execSQL("delete from city");
		for (String sql : new XmlParse(context).parserCityData()) {
			db.execSQL(sql);
		}
		db.close();

		SearchHostpitalActivity search = Robolectric.buildActivity(SearchHostpitalActivity.class).setup().get();
		// Waits until the search pop-up shows three areas with hospitals, so the default city's
		// data is in place before the city row is clicked.
		RegistrationTest.areaPopup(3);
		search.findViewById(R.id.orderRl).performClick();
		// The chooser is not built by Robolectric, so the intent is kept to build it below and to
		// hand its result back to the search screen.
		Intent cityIntent = shadowOf(search).getNextStartedActivity();
		SQLiteDatabase busy = SQLiteDatabase.openDatabase(context.getDatabasePath("renyi.db").getPath(), null, 0);
		busy.beginTransaction();// the cities load only after a letter is touched
		// The statement matches no row, but running it inside the open transaction makes this
		// connection take the database lock, which stays held until endTransaction below.
		busy.execSQL("delete from city where 0");
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, cityIntent).setup().get();
		ListView list = choose.findViewById(R.id.cityListView);
		View bar = choose.findViewById(R.id.mysiderbar);
		// The bar has 29 evenly spaced entries, 3 symbols and then A to Z, so S is at index 3 + 18
		// = 21, and 21.5/29 of the height is the middle of its slot.
		float y = bar.getHeight() * 21.5f / 29;// "S" among #, $, & and A-Z
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// The touch is handled while the lock still holds the city load back, and only then is the
		// lock released.
		ShadowLooper.idleMainLooper();
		busy.endTransaction();
		busy.close();
		waitUntil(() -> list.getAdapter() != null);
		CityAdapter cities = (CityAdapter) list.getAdapter();
		// Every row after the S header, up to Shenzhen, must have a pinyin starting with s, which
		// checks both the ordering and where the header sits.
		int s = indexOf(cities, "S"), shenzhen = indexOf(cities, "深圳");
		for (int i = s + 1; i <= shenzhen; i++) {
			assertTrue(cities.getItem(i).getPinyin().startsWith("s"));
		}
		// Adapter row 2 holds the hot-city grid, built fresh by getView, with Shenzhen expected as
		// its fourth entry.
		GridView hot = cities.getView(2, null, list).findViewById(R.id.hotCityGv);
		assertEquals("深圳", hot.getAdapter().getItem(3));

		// Row 0 is the search row; searching for Shenzhen must scroll the list until Shenzhen's
		// row is the first one visible.
		View searchRow = list.getChildAt(0);
		((EditText) searchRow.findViewById(R.id.search_et)).setText("深圳");
		searchRow.findViewById(R.id.search_ll).performClick();
		waitUntil(() -> firstShown(list) == shenzhen);
		// Going back to the top first makes the jump observable; an ACTION_DOWN alone on the S
		// slot must bring the S header to the top.
		list.setSelection(0);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		waitUntil(() -> firstShown(list) == s);

		list.setSelection(shenzhen);
		// Lets the selection lay out, so that child 0 is Shenzhen's row when it is clicked.
		firstShown(list);
		list.getChildAt(0).performClick();
		assertEquals("深圳", shadowOf(choose).getResultIntent().getStringExtra("city"));
		assertEquals("深圳", MyApplication.mSpf.getString("currentCity", ""));
		// Once the chooser's result is back, the search pop-up must settle on two areas, with 福田区
		// first.
		shadowOf(search).receiveResult(cityIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		ListView areas = RegistrationTest.areaPopup(2).getContentView().findViewById(R.id.areaLv);
		assertEquals("福田区", ((Area) areas.getAdapter().getItem(0)).getAreaName());
	}
}
