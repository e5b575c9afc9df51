/*
 * Drives the diagnose tab, and the screens it opens, against the test server. DiagnoseFragment
 * instances are added to one plain FragmentActivity host with a generated frame id, each new one
 * hiding the last, and find, rows, row and text read views of the latest tab. The tests cover the
 * open-question list and its refresh, and taking a question. They also cover the patient counts
 * and their pages, replies arriving after screens are destroyed, monthly outpatients with reports
 * and pictures, paged closed consultations and their messages, and the two-page switch.
 */
package com.cyleto.renyidoctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.frament.DiagnoseFragment;
import com.cyleto.renyidoctor.hxui.ChatActivity;
import com.cyleto.renyidoctor.model.Tj;
import com.cyleto.renyidoctor.ui.MainTabActivity;
import com.cyleto.renyidoctor.ui.PdfTJActivity;
import com.cyleto.renyidoctor.ui.PictureDisplayActivity;
import com.cyleto.renyidoctor.ui.TextImgActivity;
import com.cyleto.renyidoctor.ui.UnhandlePatientActivity;
import com.cyleto.renyidoctor.widget.listview.PullToRefreshView;
import com.cyleto.renyidoctor.widget.listview.XListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseTabTest extends ServerTestBase {

	/**
	 * Created by the first tapTab and reused, so every later tab shares one host and one frame.
	 */
	private FragmentActivity host;
	/**
	 * The generated id of the frame that every tab is added to.
	 */
	private int frame;
	/**
	 * The latest tab added; find searches only its views.
	 */
	private DiagnoseFragment tab;

	/** A new diagnose tab in the host, the old one hidden: each tab's pages stay its own. */
	private DiagnoseFragment tapTab() {
		if (host == null) {
			host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			// A bare FrameLayout with a generated id gives the fragments a container without the
			// app's own layout.
			FrameLayout myframe = new FrameLayout(host);
			myframe.setId(frame = View.generateViewId());
			host.setContentView(myframe);
		}
		FragmentTransaction t = host.getSupportFragmentManager().beginTransaction();
		if (tab != null) {
			// Hiding rather than removing keeps the earlier tab and its pages alive, so a second
			// tab has to keep to its own pager.
			t.hide(tab);
		}
		tab = new DiagnoseFragment();
		t.add(frame, tab, "tab_tag_diagnose").show(tab).commit();
		// Runs the commit and the fragment's start-up on the main looper, so its views exist on
		// return.
		ShadowLooper.idleMainLooper();
		return tab;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T find(int id) {
		// An unchecked cast to the caller's type; a wrong type fails at the caller's assignment.
		return (T) tab.getView().findViewById(id);
	}

	/** Data rows of a list, without its header and footer rows. */
	private static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// XListView wraps its adapter with header and footer rows, so the wrapped count is the
		// data count, and no adapter counts as 0. The row helper reads positions through the outer
		// adapter, so in the question list the first question is at position 1.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount()
				: a == null ? 0 : a.getCount();
	}

	private static View row(AdapterView<?> lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent started(Activity a) {
		Intent[] next = new Intent[1];
		// The one-element array carries the intent out of the lambda; each poll consumes the next
		// started activity, if any.
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Pulls the footer; the screens fetch one second later. */
	private static void loadMore(PullToRefreshView pull) {
		pull.loadMore();
		// Advances the main looper by one second, so the delayed fetch runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private void tapQuestion(XListView lv, int position) {
		// The click opens a confirmation dialog, and its sure button takes the question.
		lv.performItemClick(row(lv, position), position, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void listsTheOpenQuestionsOfTheDepartmentAndRefreshes() {
		signIn("13800000003"); // 王医生, department 2: no open question
		tapTab();
		XListView lv = find(R.id.lv_data);
		TextView noData = find(R.id.tv_no_data);
		// The empty-state label is the sign that the first load finished.
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(lv));

		// Question 1 is copied into department 2 as id 9, giving the signed-in doctor one open
		// question.
		JsonObject q = server.find("questions", "id", "1").deepCopy();
		q.addProperty("id", "9");
		q.addProperty("departmentID", "2");
		server.list("questions").add(q);
		JsonObject noPhone = q.deepCopy(); // no patient has this chat id, so no telephone
		noPhone.addProperty("id", "10");
		noPhone.addProperty("chatQQ", "139000000091");
		server.list("questions").add(noPhone);
		lv.refresh();
		waitUntil(() -> rows(lv) == 2);
		assertEquals(View.GONE, noData.getVisibility());
		// The telephone is masked, keeping its first three and last four digits.
		assertEquals("139****0001", text(row(lv, 1), R.id.tv_telephone));
		assertEquals("最近总是失眠多梦，怎么调理？", text(row(lv, 1), R.id.tv_questiondes));
		// A patient who cannot be found leaves the telephone cell empty, and the row still shows.
		assertEquals("", text(row(lv, 2), R.id.tv_telephone));
	}

	@Test
	public void takingAQuestionGreetsThePatientUnlessAnotherDoctorTookIt() {
		signIn();
		tapTab();
		XListView lv = find(R.id.lv_data);
		waitUntil(() -> rows(lv) == 2);
		tapQuestion(lv, 1);
		// A taken question leaves the list, so the rows drop from 2 to 1.
		waitUntil(() -> rows(lv) == 1);
		assertEquals("1", server.find("questions", "id", "1").get("takenBy").getAsString());
		// The greeting is checked as the last message of the patient's conversation.
		List<EMMessage> chat = EMChatManager.getInstance().getConversation("139000000011").getAllMessages();
		assertEquals("你好，我是这个问题的专家，请付款咨询我，我帮你解决问题！",
				((TextMessageBody) chat.get(chat.size() - 1).getBody()).getMessage());

		// Another doctor takes question 2 on the server before this doctor taps it, now at
		// position 1.
		server.find("questions", "id", "2").addProperty("takenBy", "3");
		tapQuestion(lv, 1);
		waitForToast("该问题已被其他医生抢答");
		// The refusal leaves the other doctor as the owner.
		assertEquals("3", server.find("questions", "id", "2").get("takenBy").getAsString());
	}

	private static ListView page(FragmentActivity a, int position) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
		// how each page's list is found here.
		return (ListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView().findViewById(R.id.listView);
	}

	@Test
	public void theCountsOpenTheUnhandledPatientsAndAConsultationOpensTheChat() {
		signIn();
		tapTab();
		TextView unhandle = find(R.id.unhandleTv), handle = find(R.id.handleTv);
		waitUntil(() -> unhandle.getText().toString().endsWith("位)"));
		// Both counts in each label are checked exactly.
		assertEquals("待处理病人(1位/2位)", unhandle.getText().toString());
		assertEquals("已处理病人(1位/3位)", handle.getText().toString());

		unhandle.performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		// pageType 1 opens the unhandled view. Page 0 holds consultations and page 1 outpatients,
		// and the month strip is kept invisible for this type.
		assertEquals(1, intent.getIntExtra("pageType", 0));
		UnhandlePatientActivity a = Robolectric.buildActivity(UnhandlePatientActivity.class, intent).setup().get();
		ListView ask = page(a, 0), outpatient = page(a, 1);
		waitUntil(() -> rows(ask) == 1 && rows(outpatient) == 2);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.rlHLv).getVisibility());
		View row = row(ask, 0);
		assertEquals("林小红", text(row, R.id.oneTv));
		// The row's button starts the chat, with the patient's chat id passed as userId.
		row.findViewById(R.id.buttonBtn).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("139000000021", chat.getStringExtra("userId"));
	}

	@Test
	public void screensClosedBeforeTheRepliesStillTakeThem() {
		signIn();
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class);
		ActivityController<UnhandlePatientActivity> patients = Robolectric.buildActivity(UnhandlePatientActivity.class,
				new Intent().putExtra("pageType", 1));
		// Counts data-set callbacks from both page adapters; a count of 2 means each page got its
		// reply.
		int[] told = new int[1];
		DataSetObserver tell = new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0]++;
			}
		};
		TextView unhandle;
		synchronized (server) { // its replies take this lock, so they come once both screens are closed
			unhandle = (TextView) tabs.setup().get().findViewById(R.id.unhandleTv);
			page(patients.setup().get(), 0).getAdapter().registerDataSetObserver(tell);
			page(patients.get(), 1).getAdapter().registerDataSetObserver(tell);
			// Both screens are destroyed while the lock is still held, before any reply can be
			// handled.
			tabs.pause().stop().destroy();
			patients.pause().stop().destroy();
		}
		// a request thread that crashed on its detached fragment would show and tell nothing
		waitUntil(() -> unhandle.getText().toString().endsWith("位)") && told[0] == 2);
	}

	@Test
	public void handledOutpatientsByMonthOpenTheirExamReportsAndLabPictures() {
		signIn();
		// A copy of visit 4 is dated the 28th of last month, a day that every month has, so
		// withDayOfMonth cannot fail.
		JsonObject lastMonth = server.find("visits", "ID", "4").deepCopy();
		lastMonth.addProperty("ID", "8");
		lastMonth.addProperty("HZXM", "周上月");
		lastMonth.addProperty("CJSJ", LocalDate.now().minusMonths(1).withDayOfMonth(28) + " 10:00:00");
		server.list("visits").add(lastMonth);
		UnhandlePatientActivity a = Robolectric.buildActivity(UnhandlePatientActivity.class,
				new Intent().putExtra("pageType", 0)).setup().get();
		ListView outpatient = page(a, 1);
		// Only this month's two outpatients show; the copied visit waits for its month.
		waitUntil(() -> rows(outpatient) == 2);

		View examined = row(outpatient, 0);
		assertEquals("黄大伟", text(examined, R.id.oneTv));
		assertEquals("查看体检结果", text(examined, R.id.buttonBtn));
		examined.findViewById(R.id.buttonBtn).performClick();
		Intent reports = started(a);
		assertEquals(PdfTJActivity.class.getName(), reports.getComponent().getClassName());
		ArrayList<Tj> tj = reports.getParcelableArrayListExtra("tj");
		assertEquals("血常规", tj.get(0).getName());
		examined.findViewById(R.id.bt_hy).performClick();
		Intent pictures = started(a);
		assertEquals(PictureDisplayActivity.class.getName(), pictures.getComponent().getClassName());
		// Picture paths are relative, and the base address travels separately as picUrl.
		assertEquals(Arrays.asList("jc/BL1003_1.png", "jc/BL1003_2.png"), pictures.getStringArrayListExtra("urls"));
		assertEquals(HttpServerApi.JCURL, pictures.getStringExtra("picUrl"));
		row(outpatient, 1).findViewById(R.id.buttonBtn).performClick();
		// The second outpatient has no exam results, so its button only shows a toast.
		waitForToast("暂时没有体检结果！");

		AdapterView<?> months = (AdapterView<?>) a.findViewById(R.id.rlHLv);
		// Position 10 of the strip lists the copied visit alone.
		months.performItemClick(row(months, 10), 10, 10);
		waitUntil(() -> rows(outpatient) == 1 && text(row(outpatient, 0), R.id.oneTv).equals("周上月"));
	}

	@Test
	public void closedConsultationsPageToTheLastOneWhichPagesThroughItsMessages() {
		signIn();
		// Pointing the API at a path the server does not serve makes the first fetch fail. The
		// wait below needs the loading dialog to be shown and then dismissed before the real URL
		// is restored.
		HttpServerApi.URL = server.url() + "down/"; // the first load fails
		tapTab();
		ListView records = find(R.id.textImgLv);
		PullToRefreshView pull = find(R.id.main_pull_refresh_view);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		HttpServerApi.URL = server.url();
		// Each pull adds a page of up to ten rows: 10, 20, then the last 5 for 25. A further pull
		// reports that there is no more.
		for (int count : new int[]{10, 20, 25}) {
			loadMore(pull);
			waitUntil(() -> rows(records) == count);
		}
		loadMore(pull);
		waitForToast("没有更多！");

		JsonArray msgs = server.find("records", "orderID", "D1025").getAsJsonArray("msgs");
		// Nine added patient messages make the detail span two pages: 10 rows first, then 12 rows
		// in all.
		for (int i = 0; i < 9; i++) {
			msgs.add(new Gson().toJsonTree(new String[]{"p", "还有一个问题 " + i}));
		}
		// Row 0 is order D1025, as the intent's orderID confirms.
		records.performItemClick(row(records, 0), 0, 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals("D1025", intent.getStringExtra("orderID"));
		TextImgActivity detail = Robolectric.buildActivity(TextImgActivity.class, intent).setup().get();
		ListView messages = (ListView) detail.findViewById(R.id.textImgLv);
		PullToRefreshView more = (PullToRefreshView) detail.findViewById(R.id.main_pull_refresh_view);
		waitUntil(() -> rows(messages) == 10);
		View doctor = row(messages, 1), recipel = row(messages, 2);
		// Row 1 is the doctor's message, so its patient side is hidden. Row 2, a prescription,
		// shows as [处方], and row 0, the patient's, hides the doctor side.
		assertEquals(View.GONE, doctor.findViewById(R.id.patientLl).getVisibility());
		assertEquals("注意休息，清淡饮食，必要时到医院复诊。", text(doctor, R.id.doctorMsgTv));
		assertEquals("[处方]", text(recipel, R.id.doctorMsgTv));
		assertEquals(View.GONE, row(messages, 0).findViewById(R.id.doctorLl).getVisibility());
		loadMore(more);
		waitUntil(() -> rows(messages) == 12);
		loadMore(more);
		waitForToast("没有更多！");
	}

	@Test
	public void theTwoPagesSwitchByButtonAndSwipeAndSurviveReenteringTheTab() {
		signIn();
		tapTab();
		RadioButton newRbt = find(R.id.newRbt);
		// Found by its place in the layout: the second child of the radio buttons' grandparent.
		ViewPager pager = (ViewPager) ((ViewGroup) newRbt.getParent().getParent()).getChildAt(1);
		find(R.id.closeRbt).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.beginFakeDrag();
		// Dragging 60% of the width to the right goes back from page 1 to page 0, and the radio
		// buttons follow the page.
		pager.fakeDragBy(pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		// Lets the pager settle on its page after the drag.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(newRbt.isChecked());

		tapTab(); // a second DiagnoseFragment in the host: its pages go to its own pager
		XListView lv = find(R.id.lv_data);
		assertNotNull(find(R.id.textImgLv));
		// The new tab loads its own question list of two rows.
		waitUntil(() -> rows(lv) == 2);
	}
}
