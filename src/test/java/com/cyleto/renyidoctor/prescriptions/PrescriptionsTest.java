/*
 * Robolectric tests for prescriptions: listing, opening for edit or send, deleting, creating with
 * picked medicines, usages and a complaint, importing templates, and form rules. Each test signs
 * in first. Screens are built from the intents their callers recorded, and results are fed back by
 * hand through back. Assertions read both the widgets and the test server's "recipels" records.
 * row waits for asynchronous adapter loads and scrolls the wanted row on screen before it is used.
 */
package com.cyleto.renyidoctor.prescriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.adapter.RecipelListAdapter;
import com.cyleto.renyidoctor.model.Recipel;
import com.cyleto.renyidoctor.ui.AddMedicineActivity;
import com.cyleto.renyidoctor.ui.CreateRecipelActivity;
import com.cyleto.renyidoctor.ui.RecipelActivity;
import com.cyleto.renyidoctor.ui.TempletActivity;
import com.cyleto.renyidoctor.ui.TemplateDetailsActivity;
import com.cyleto.renyidoctor.ui.UsageActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionsTest extends ServerTestBase {

	@Before
	public void signInFirst() {
		// Every test talks to the test server, so signing in comes before any screen is built.
		signIn();
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Hands the result of a screen started by caller (with started) back to the caller. */
	private static void back(Activity caller, Intent started, Activity screen) {
		// Robolectric does not deliver results between activities, so the finished screen's code
		// and intent are passed to the caller's onActivityResult here.
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The row at position, scrolled onto the screen, once the list holds count rows. */
	private static View row(ListView lv, int count, int position) {
		// The adapter count is awaited first, because rows come from the server asynchronously.
		waitUntil(() -> lv.getAdapter().getCount() == count);
		lv.setSelection(position);
		// setSelection only asks for a scroll, so the layout is awaited until the wanted position
		// lies between the first and last visible ones.
		waitUntil(() -> lv.getChildCount() > 0 && lv.getFirstVisiblePosition() <= position && lv.getLastVisiblePosition() >= position);
		// Children are indexed from the first visible row: position 5 with first visible 3 is
		// child 2.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Clicks an entry of the drop-down menu shown last. */
	private static void menu(int id) {
		// Popup entries live in the latest popup window's content view, not in the activity's
		// views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
	}

	/**
	 * Saving goes through the overflow menu opened by menuIv.
	 */
	private static void save(CreateRecipelActivity create) {
		create.findViewById(R.id.menuIv).performClick();
		menu(R.id.saveTv);
	}

	/** Picks the entry at position of the UsageActivity that caller started, once its server list shows first. */
	private static void pickUsage(Activity caller, String first, int position) {
		Intent started = next(caller);
		UsageActivity usage = start(UsageActivity.class, started);
		ListView lv = list(usage, R.id.usageLv);
		// The adapter's first item must equal first before picking, which shows the server's list
		// has replaced any earlier rows. The first argument only checks this and plays no part in
		// the pick, so position selects the entry.
		waitUntil(() -> first.equals(lv.getAdapter().getItem(0)));
		lv.performItemClick(row(lv, lv.getAdapter().getCount(), position), position, 0);
		back(caller, started, usage);
	}

	@Test
	public void listOpensARowForEditingAndNewForCreating() {
		RecipelActivity recipels = start(RecipelActivity.class, new Intent());
		ListView lv = list(recipels, R.id.swipeListView);
		// The test server starts with one prescription, 酸枣仁汤 with id 1, shown as number 1.
		View row = row(lv, 1, 0);
		assertEquals("酸枣仁汤", text(row, R.id.nameTv));
		assertEquals("序号:1", text(row, R.id.NoTv));

		lv.performItemClick(row, 0, 0);
		Intent open = next(recipels);
		assertEquals(CreateRecipelActivity.class.getName(), open.getComponent().getClassName());
		// A row click opens CreateRecipelActivity in edit mode with the clicked Recipel as the
		// "recipel" extra.
		assertEquals(CreateRecipelActivity.EXTRA_TYPE_EDIT, open.getIntExtra("pageType", -1));
		assertEquals("1", ((Recipel) open.getSerializableExtra("recipel")).getRecipelID());

		recipels.findViewById(R.id.menuTv).performClick();
		// menuTv opens the same screen in create mode.
		assertEquals(CreateRecipelActivity.EXTRA_TYPE_CREATE, next(recipels).getIntExtra("pageType", -1));
	}

	@Test
	public void listsTakeTheirRowsOnTheUiThreadOnly() throws Exception {
		// openHeld opens each screen with a list id and the row count it should reach.
		RecipelActivity recipels = openHeld(RecipelActivity.class, new Intent(), R.id.swipeListView, 1);
		ListView lv = list(recipels, R.id.swipeListView);
		lv.performItemClick(row(lv, 1, 0), 0, 0);
		openHeld(CreateRecipelActivity.class, next(recipels), R.id.swipeListView, 2);
		AddMedicineActivity add = openHeld(AddMedicineActivity.class, new Intent(), R.id.listView, 8);
		((EditText) add.findViewById(R.id.search_et)).setText("布洛芬");
		add.findViewById(R.id.search_ll).performClick();
		// After joinWorkers the adapter still holds all 8 medicines; the filtered single row
		// appears only later, on the UI thread.
		joinWorkers(AddMedicineActivity.class);
		ListView meds = list(add, R.id.listView);
		assertEquals(8, meds.getAdapter().getCount());
		waitUntil(() -> meds.getAdapter().getCount() == 1);
	}

	@Test
	public void twoDeletesBeforeTheRepliesEachTakeTheirOwnRow() throws Exception {
		// Two copies of prescription 1, with ids 2 and 3, make three rows.
		for (String id : new String[]{"2", "3"}) {
			JsonObject copy = server.find("recipels", "recipelID", "1").deepCopy();
			copy.addProperty("recipelID", id);
			server.list("recipels").add(copy);
		}
		ListView lv = list(start(RecipelActivity.class, new Intent()), R.id.swipeListView);
		row(lv, 3, 0);
		// Both row views are taken before the first delete, so the second delete acts on the row
		// that view showed then, even after the list has changed.
		for (View row : new View[]{lv.getChildAt(0), lv.getChildAt(1)}) {
			row.findViewById(R.id.delete).performClick();
			confirm();
			joinWorkers(RecipelListAdapter.class);
		}
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		// After deleting ids 1 and 2, only id 3 remains, both in the adapter and on the server.
		assertEquals("3", ((Recipel) lv.getAdapter().getItem(0)).getRecipelID());
		assertEquals("3", server.list("recipels").get(0).getAsJsonObject().get("recipelID").getAsString());
	}

	@Test
	public void newPrescriptionWithPickedMedicinesUsagesAndComplaintIsStored() {
		CreateRecipelActivity create = start(CreateRecipelActivity.class, new Intent().putExtra("pageType", 0));
		((EditText) create.findViewById(R.id.nameEt)).setText("感冒方");
		// Two plus clicks raise the doses from 1 to 3, the least that allows decoction, so rb_yes
		// is accepted; the saved quantity is 3.
		create.findViewById(R.id.plusTv).performClick();
		create.findViewById(R.id.plusTv).performClick();
		create.findViewById(R.id.rb_yes).performClick();
		create.findViewById(R.id.rb_wf).performClick();
		create.findViewById(R.id.rb_xy).performClick();

		create.findViewById(R.id.menuIv).performClick();
		menu(R.id.addMedicineTv);
		Intent pick = next(create);
		AddMedicineActivity add = start(AddMedicineActivity.class, pick);
		ListView meds = list(add, R.id.listView);
		row(meds, 8, 0).findViewById(R.id.cbx).performClick(); // 黄芪
		row(meds, 8, 1).findViewById(R.id.cbx).performClick(); // 当归, ticked
		// Ticking 当归 a second time unticks it, so it is not counted.
		row(meds, 8, 1).findViewById(R.id.cbx).performClick(); // and unticked
		CheckBox otherShop = (CheckBox) row(meds, 8, 3).findViewById(R.id.cbx); // 酸枣仁 of another shop
		otherShop.performClick();
		// A medicine from another shop cannot be ticked, and the toast says why.
		assertFalse(otherShop.isChecked());
		assertEquals("暂时只支持康美药品，其它药店正在对接", ShadowToast.getTextOfLatestToast());
		assertEquals("选中(1)", text(add, R.id.seletcTv));
		add.findViewById(R.id.kindRl).performClick();
		// Choosing the third kind filters to 西药, which has two medicines.
		menu(R.id.kind3Tv);
		assertEquals("西药", text(add, R.id.kindTv));
		assertEquals("阿莫西林胶囊", text(row(meds, 2, 0), R.id.productNameTv));
		((EditText) add.findViewById(R.id.search_et)).setText("布洛芬");
		add.findViewById(R.id.search_ll).performClick();
		// The tick on 黄芪 survives the kind change and the search, so ticking 布洛芬 brings the count
		// to 2.
		row(meds, 1, 0).findViewById(R.id.cbx).performClick();
		assertEquals("选中(2)", text(add, R.id.seletcTv));
		add.findViewById(R.id.sureTv).performClick();
		back(create, pick, add);

		ListView lines = list(create, R.id.swipeListView);
		View line = row(lines, 2, 0);
		assertEquals("黄芪", text(line, R.id.proNameTv));
		// A line starts at the lowest quantity, where minus is disabled; one plus makes it 2, as
		// saved below.
		assertFalse(line.findViewById(R.id.minusTv).isEnabled());
		line.findViewById(R.id.plusTv).performClick();
		row(lines, 2, 0).findViewById(R.id.usageTv).performClick();
		// The usage link starts UsageActivity with type 3 for the first line.
		assertEquals(3, shadowOf(create).peekNextStartedActivity().getIntExtra("type", -1));
		pickUsage(create, "口服", 0);
		row(lines, 2, 1).findViewById(R.id.tv_pl).performClick();
		// Position 1 of the frequency list gives 每日2次, which is saved as the second line's
		// medPerDay.
		pickUsage(create, "每日3次", 1);
		create.findViewById(R.id.rl_zs).performClick();
		// The complaint picker's second entry, 咳嗽咳痰, fills adviceEt.
		pickUsage(create, "失眠多梦", 1);
		assertEquals("咳嗽咳痰", text(create, R.id.adviceEt));

		save(create);
		waitUntil(create::isFinishing);
		assertEquals("已创建!", ShadowToast.getTextOfLatestToast());
		JsonObject saved = server.find("recipels", "name", "感冒方");
		// The saved fields are advice, quantity, usage, type and jz; the quantity of 3 comes from
		// the two plus clicks.
		assertEquals("咳嗽咳痰 3 1 1 1", saved.get("advice").getAsString() + " " + saved.get("quantity").getAsString() + " "
				+ saved.get("usage") + " " + saved.get("type") + " " + saved.get("jz"));
		JsonArray saveLines = saved.getAsJsonArray("medichines");
		assertEquals(2, saveLines.size());
		JsonObject first = saveLines.get(0).getAsJsonObject(), second = saveLines.get(1).getAsJsonObject();
		assertEquals("1 2 口服", first.get("medicineID") + " " + first.get("quantity") + " " + first.get("usage").getAsString());
		// Medicine id 8 is the 布洛芬 line, carrying the frequency picked for it.
		assertEquals("8 每日2次", second.get("medicineID") + " " + second.get("medPerDay").getAsString());
	}

	@Test
	public void templateFillsTheFormAndIsSavedWithItsLines() {
		CreateRecipelActivity create = start(CreateRecipelActivity.class, new Intent().putExtra("pageType", 0));
		create.findViewById(R.id.menuIv).performClick();
		menu(R.id.importTempletTv);
		Intent pick = next(create);
		TempletActivity templet = start(TempletActivity.class, pick);
		ListView kinds = list(templet, R.id.listView);
		View kind = row(kinds, 2, 0);
		assertEquals("补益剂", text(kind, R.id.wordTv));
		kinds.performItemClick(kind, 0, 0);
		Intent open = next(templet);
		TemplateDetailsActivity details = start(TemplateDetailsActivity.class, open);
		ListView lv = list(details, R.id.listView);
		View detail = row(lv, 2, 0);
		assertEquals("当归补血汤 气血两虚 黄芪30g 当归6g",
				text(detail, R.id.nameTv) + " " + text(detail, R.id.adviceTv) + " " + text(detail, R.id.medicineNameTv));
		lv.performItemClick(detail, 0, 0);
		// Results go back from the innermost screen outward: details to template list, then
		// template list to the form.
		back(templet, open, details);
		back(create, pick, templet);
		assertEquals("当归补血汤", text(create, R.id.nameEt));
		assertEquals("气血两虚", text(create, R.id.adviceEt));

		save(create);
		waitUntil(create::isFinishing);
		JsonArray lines = server.find("recipels", "name", "当归补血汤").getAsJsonArray("medichines");
		assertEquals(2, lines.size());
		// 黄芪30g in the template becomes a line quantity of 30.
		assertEquals(30, lines.get(0).getAsJsonObject().get("quantity").getAsInt());
		assertEquals(2, lines.get(1).getAsJsonObject().get("medicineID").getAsInt());
	}

	@Test
	public void templateListsFillOnTheUiThreadAndItsOneDoseEndsDecoction() throws Exception {
		CreateRecipelActivity create = start(CreateRecipelActivity.class, new Intent().putExtra("pageType", 0));
		create.findViewById(R.id.plusTv).performClick();
		create.findViewById(R.id.plusTv).performClick();
		create.findViewById(R.id.rb_yes).performClick();
		create.findViewById(R.id.menuIv).performClick();
		menu(R.id.importTempletTv);
		Intent pick = next(create);
		TempletActivity templet = openHeld(TempletActivity.class, pick, R.id.listView, 2);
		ListView kinds = list(templet, R.id.listView);
		kinds.performItemClick(row(kinds, 2, 0), 0, 0);
		Intent open = next(templet);
		TemplateDetailsActivity details = openHeld(TemplateDetailsActivity.class, open, R.id.listView, 2);
		ListView lv = list(details, R.id.listView);
		lv.performItemClick(row(lv, 2, 0), 0, 0);
		back(templet, open, details);
		back(create, pick, templet);
		// The template sets the doses to 1, overriding the 3 set before. That falls below the
		// decoction minimum, so decoction is switched off and saved as jz 0.
		assertEquals("1", text(create, R.id.quantityTv));
		save(create);
		waitUntil(create::isFinishing);
		assertEquals(0, server.find("recipels", "name", "当归补血汤").get("jz").getAsInt());
	}

	@Test
	public void categoryPickerReturnsTheFlaggedRows() {
		UsageActivity usage = start(UsageActivity.class, new Intent().putExtra("type", UsageActivity.PAGE_TYPE_TYPES));
		ListView lv = list(usage, R.id.usageLv);
		// Clicks at 0, 1, 2 and 1 again flag rows 0 and 2 and leave row 1 unflagged, so the result
		// joins two names with ";".
		for (int position : new int[]{0, 1, 2, 1}) {
			lv.performItemClick(row(lv, 3, position), position, 0);
		}
		usage.findViewById(R.id.menuTv).performClick();
		assertEquals("中药饮片;西药", shadowOf(usage).getResultIntent().getStringExtra("type"));
	}

	@Test
	public void formRulesRefuseEmptyNameNoMedicineAndDecoctionUnderThreeDoses() {
		CreateRecipelActivity create = start(CreateRecipelActivity.class, new Intent().putExtra("pageType", 0));
		RadioButton decoct = (RadioButton) create.findViewById(R.id.rb_yes);
		decoct.performClick();
		// Decoction is refused at the starting single dose and stays unticked.
		assertEquals("代煎必须3服以上（含3服）才可以代煎！", ShadowToast.getTextOfLatestToast());
		assertFalse(decoct.isChecked());
		create.findViewById(R.id.plusTv).performClick();
		create.findViewById(R.id.plusTv).performClick();
		decoct.performClick();
		assertTrue(decoct.isChecked());
		// Going from 3 doses down to 2 clears decoction again.
		create.findViewById(R.id.minusTv).performClick();
		assertFalse(decoct.isChecked());

		save(create);
		assertEquals("处方名不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.nameEt)).setText("空方");
		((EditText) create.findViewById(R.id.adviceEt)).setText("头痛");
		save(create);
		assertEquals("处方药品不能为空！", ShadowToast.getTextOfLatestToast());
		// Both refused saves keep the form open, and the server still holds only the one seeded
		// prescription.
		assertFalse(create.isFinishing());
		assertEquals(1, server.list("recipels").size());
	}

	@Test
	public void editIconOpensEditModeThatSavesChanges_detailsModeRefusesTheMenu() {
		RecipelActivity recipels = start(RecipelActivity.class, new Intent());
		row(list(recipels, R.id.swipeListView), 1, 0).findViewById(R.id.edit).performClick();
		Intent open = next(recipels);
		assertEquals(CreateRecipelActivity.EXTRA_TYPE_EDIT, open.getIntExtra("pageType", -1));

		CreateRecipelActivity edit = start(CreateRecipelActivity.class, open);
		ListView lines = list(edit, R.id.swipeListView);
		View line = row(lines, 2, 1);
		// Loading a prescription with 7 doses and decoction on raises no toast, so the dose rule
		// does not fire while fields are filled.
		assertEquals("7", text(edit, R.id.quantityTv));
		assertTrue(((RadioButton) edit.findViewById(R.id.rb_yes)).isChecked());
		assertNull(ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.nameEt)).setText("酸枣仁汤加减");
		edit.findViewById(R.id.minusTv).performClick();
		line.findViewById(R.id.plusTv).performClick();
		save(edit);
		waitUntil(edit::isFinishing);
		assertEquals("已保存!", ShadowToast.getTextOfLatestToast());
		JsonObject saved = server.find("recipels", "recipelID", "1");
		// Minus takes the doses from 7 to 6 and decoction stays on, so the saved jz is 1; the
		// line's plus saves medicine 2's quantity as 7.
		assertEquals("酸枣仁汤加减 6 1", saved.get("name").getAsString() + " " + saved.get("quantity").getAsString() + " " + saved.get("jz"));
		assertEquals(7, saved.getAsJsonArray("medichines").get(1).getAsJsonObject().get("quantity").getAsInt());

		CreateRecipelActivity details = start(CreateRecipelActivity.class,
				new Intent(open).putExtra("pageType", CreateRecipelActivity.EXTRA_TYPE_DEATAILS));
		details.findViewById(R.id.menuIv).performClick();
		assertEquals("当前查看模式不能操作！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAfterConfirmGoesFromListAndServer() {
		RecipelActivity recipels = start(RecipelActivity.class, new Intent());
		ListView lv = list(recipels, R.id.swipeListView);
		row(lv, 1, 0).findViewById(R.id.delete).performClick();
		confirm();
		waitUntil(() -> lv.getAdapter().getCount() == 0);
		// A confirmed delete removes the prescription from the list and from the server.
		assertEquals(0, server.list("recipels").size());
	}

	@Test
	public void sendModeReturnsThePickedPrescriptionToTheCaller() {
		// pageType 3 is send mode, and a row click opens the prescription in EXTRA_TYPE_SEND.
		RecipelActivity recipels = start(RecipelActivity.class, new Intent().putExtra("pageType", 3));
		ListView lv = list(recipels, R.id.swipeListView);
		lv.performItemClick(row(lv, 1, 0), 0, 0);
		Intent open = next(recipels);
		assertEquals(CreateRecipelActivity.EXTRA_TYPE_SEND, open.getIntExtra("pageType", -1));
		CreateRecipelActivity send = start(CreateRecipelActivity.class, open);
		// The two lines must load before sending, or the returned Recipel would carry no
		// medicines.
		row(list(send, R.id.swipeListView), 2, 1);
		send.findViewById(R.id.menuIv).performClick();
		menu(R.id.sendTv);
		confirm();
		// The send screen's result, once routed back, makes the list finish with RESULT_OK and
		// hand the Recipel to its own caller.
		back(recipels, open, send);
		assertTrue(recipels.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recipels).getResultCode());
		Recipel recipel = (Recipel) shadowOf(recipels).getResultIntent().getSerializableExtra("recipel");
		assertEquals("酸枣仁汤 7 1", recipel.getName() + " " + recipel.getQuantity() + " " + recipel.getDoctorID());
		assertEquals(2, recipel.getMedichines().size());
	}
}
