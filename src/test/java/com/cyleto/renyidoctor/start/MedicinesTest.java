/*
 * Exercises the medicines tab and the kind, keyword and result screens against the server data
 * from ServerTestBase. The extra seeded medicines make each kind's list run past one page. The
 * first test signs in, copies seed records, opens the tab, and then loads more, switches kind,
 * searches and opens the service chat. The second test follows a kind page through the keyword
 * screen to the result screen. Loading is asynchronous, so each check waits through waitForNames
 * or idles the main looper before reading the list.
 */
package com.cyleto.renyidoctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.frament.CommentFragment;
import com.cyleto.renyidoctor.hxui.ChatActivity;
import com.cyleto.renyidoctor.model.Medichine;
import com.cyleto.renyidoctor.ui.MainTabActivity;
import com.cyleto.renyidoctor.ui.SearchPageActivity;
import com.cyleto.renyidoctor.ui.SearchProductActivity;
import com.cyleto.renyidoctor.ui.SearchProductResultActivity;
import com.cyleto.renyidoctor.widget.listview.PullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MedicinesTest extends ServerTestBase {

	/**
	 * Joins the row names with commas in adapter order, and an empty list gives "". A list with
	 * header or footer views wraps its adapter in a HeaderViewListAdapter, so the inner adapter is
	 * read instead. That leaves the load-more row out, which could not be cast to Medichine.
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((Medichine) adapter.getItem(i)).getMedicineName());
		}
		return names.toString();
	}

	private static void waitForNames(ListView list, String expected) {
		// The match is on the whole joined string, so the order and the number of rows must both
		// agree.
		waitUntil(() -> expected.equals(names(list)));
	}

	/** Adds 11 copies of a seed medicine, of its kind, named name1 to name11. */
	private void addMedicines(String copiedId, String name, int firstId) {
		// Each copy is a deep copy of the seed, so changing its id and name leaves the seed
		// untouched. With firstId 100 the ids run from 101 to 111 and the names from name1 to
		// name11.
		for (int i = 1; i <= 11; i++) {
			JsonObject m = server.find("medicines", "id", copiedId).deepCopy();
			m.addProperty("id", firstId + i);
			m.addProperty("medicineName", name + i);
			server.list("medicines").add(m);
		}
	}

	@Test
	public void theMedicineTabListsByKindSearchesLoadsMoreAndOpensTheServiceChat() {
		signIn();
		// The kind of seed 1 then holds its four seeds plus 11 copies, 15 rows in all. The kind of
		// seed 7 holds two seeds plus 11 copies, 13 rows.
		addMedicines("1", "黄芪", 100);
		addMedicines("7", "西药", 200);
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		a.findViewById(R.id.rb_comment).performClick();
		// The tab's fragment transaction runs on the main looper, and idling it lets
		// findFragmentByTag find the fragment.
		ShadowLooper.idleMainLooper();
		CommentFragment f = (CommentFragment) a.getSupportFragmentManager().findFragmentByTag("tab_tag_comment");
		View page = f.getView();
		ListView list = (ListView) page.findViewById(R.id.productLv);
		// Ten rows make a full first page, so 15 rows need one load-more and 13 rows leave three
		// for the second page.
		waitForNames(list, "黄芪,当归,甘草,酸枣仁,黄芪1,黄芪2,黄芪3,黄芪4,黄芪5,黄芪6");
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥0.5", ((TextView) row.findViewById(R.id.productPriceTv)).getText().toString());
		assertEquals("10g/袋", ((TextView) row.findViewById(R.id.specTv)).getText().toString());

		PullToRefreshView pull = (PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view);
		pull.loadMore();
		// Moving the looper clock on a second lets the delayed main-thread work started by
		// loadMore run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForNames(list, "黄芪,当归,甘草,酸枣仁,黄芪1,黄芪2,黄芪3,黄芪4,黄芪5,黄芪6,黄芪7,黄芪8,黄芪9,黄芪10,黄芪11");
		// Once all 15 rows are shown, another load gets nothing new, so only the toast appears and
		// the count stays 15.
		pull.loadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
		assertEquals(15, names(list).split(",").length);

		page.findViewById(R.id.kindRl).performClick();
		// The kind popup is the application's latest popup window. Tapping kind3Tv in it picks the
		// kind labelled 西药 and starts that list again from its first page.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.kind3Tv).performClick();
		waitForNames(list, "阿莫西林胶囊,布洛芬缓释胶囊,西药1,西药2,西药3,西药4,西药5,西药6,西药7,西药8");
		assertEquals("西药", ((TextView) page.findViewById(R.id.kindTv)).getText().toString());
		pull.loadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForNames(list, "阿莫西林胶囊,布洛芬缓释胶囊,西药1,西药2,西药3,西药4,西药5,西药6,西药7,西药8,西药9,西药10,西药11");

		page.findViewById(R.id.searchRl).performClick();
		// An empty keyword is refused with a toast, asserted right after the tap without waiting.
		assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
		((TextView) page.findViewById(R.id.search_et)).setText("当归");
		page.findViewById(R.id.searchRl).performClick();
		// The keyword search replaces the list with the single match.
		waitForNames(list, "当归");

		page.findViewById(R.id.serviceIv).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.popLayoutLl).getVisibility());
		page.findViewById(R.id.customerserviceLl1).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10000", chat.getStringExtra("userId"));
		assertEquals("kefu", chat.getStringExtra("type"));
	}

	@Test
	public void aKindPageSearchesByKeywordAndShowsTheMatches() {
		signIn();
		// typeId 2 selects the kind whose list holds the two seeded medicines below.
		SearchProductActivity kind = Robolectric.buildActivity(SearchProductActivity.class,
				new Intent().putExtra("typeId", "2")).setup().get();
		waitForNames((ListView) kind.findViewById(R.id.productLv), "板蓝根颗粒,六味地黄丸");
		kind.findViewById(R.id.searchRl).performClick();
		Intent started = shadowOf(kind).getNextStartedActivity();
		assertEquals(SearchPageActivity.class.getName(), started.getComponent().getClassName());

		SearchPageActivity search = Robolectric.buildActivity(SearchPageActivity.class, started).setup().get();
		search.findViewById(R.id.search_ll).performClick();
		// An empty keyword is refused before anything is started.
		assertEquals("关键字不能为空!", ShadowToast.getTextOfLatestToast());
		ListView words = (ListView) search.findViewById(R.id.keywordLv);
		((TextView) search.findViewById(R.id.search_et)).setText("黄");
		search.findViewById(R.id.search_ll).performClick();
		// keywordLv has no adapter until the first reply arrives, so the wait checks for null
		// before counting.
		waitUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() == 1);
		((TextView) search.findViewById(R.id.search_et)).setText("板");
		search.findViewById(R.id.search_ll).performClick();
		// Waiting on the first item being 板蓝根 keeps the test from passing on the leftover single
		// suggestion from the 黄 search.
		waitUntil(() -> "板蓝根".equals(words.getAdapter().getItem(0)));
		assertEquals(1, words.getAdapter().getCount());
		// A null view and position 0 still fire the list's item listener, as a tap on the first
		// suggestion does.
		words.performItemClick(null, 0, 0);
		started = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchProductResultActivity.class.getName(), started.getComponent().getClassName());

		SearchProductResultActivity result = Robolectric.buildActivity(SearchProductResultActivity.class, started).setup().get();
		waitForNames((ListView) result.findViewById(R.id.productLv), "板蓝根颗粒");
		assertEquals(View.GONE, result.findViewById(R.id.serviceLl).getVisibility());
		result.findViewById(R.id.backIv).performClick();
		assertTrue(result.isFinishing());
	}
}
