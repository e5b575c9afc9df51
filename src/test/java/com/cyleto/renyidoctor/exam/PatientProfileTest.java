/*
 * Tests for editing a patient profile in UserInfoActivity against the test server's patients
 * records. open signs in, starts the screen for one chat id and waits until the loaded name
 * appears. The text and type helpers then read and write fields of that stored activity. Edits are
 * saved with saveBtn, and the stored records are checked by chatQQ, including that other patients
 * and invalid input leave the server untouched.
 */
package com.cyleto.renyidoctor.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.ui.UserInfoActivity;
import com.cyleto.renyidoctor.widget.SelectDateDialog.wheel.views.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientProfileTest extends ServerTestBase {

	/**
	 * Set by open; text and type work on this activity, so open must run first in each test.
	 */
	private UserInfoActivity activity;

	private UserInfoActivity open(String chatQQ) {
		signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", chatQQ);
		activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		// The profile loads asynchronously, and a non-empty name field shows the fields have been
		// filled.
		waitUntil(() -> text(R.id.nameEt).length() > 0);
		return activity;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void theEditedProfileIsSavedForThatPatient() {
		open("139000000021");
		assertEquals("林小红", text(R.id.nameEt));
		assertEquals("28", text(R.id.ageEt));
		assertTrue(((RadioButton) activity.findViewById(R.id.woman_rb)).isChecked());
		assertEquals("慢性胃炎", text(R.id.jwbsEt));

		type(R.id.nameEt, "林红");
		type(R.id.ageEt, "29");
		type(R.id.idCardEt, "440104198801021223");
		activity.findViewById(R.id.man_rb).performClick();
		type(R.id.jwbsEt, "胃溃疡");
		type(R.id.ywgmsEt, "头孢");
		activity.findViewById(R.id.addressTv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wv_area)).setCurrentItem(3);
		dialog.findViewById(R.id.btn_sure).performClick();
		assertEquals("广东广州天河区", text(R.id.addressTv));
		type(R.id.detailsAddressEt, "体育西路1号");
		activity.findViewById(R.id.saveBtn).performClick();
		waitUntil(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject saved = server.find("patients", "chatQQ", "139000000021");
		assertEquals("林红", saved.get("userName").getAsString());
		assertEquals(29, saved.get("age").getAsInt());
		// Clicking man_rb switches from the stored woman and is saved as sex 1.
		assertEquals(1, saved.get("sex").getAsInt());
		assertEquals("440104198801021223", saved.get("idCard").getAsString());
		assertEquals("胃溃疡", saved.get("jwbs").getAsString());
		assertEquals("头孢", saved.get("ywgms").getAsString());
		// The saved address joins the picked region and the typed detail: 广东广州天河区 + 体育西路1号.
		assertEquals("广东广州天河区体育西路1号", saved.get("address").getAsString());
		// The update is matched to one chatQQ, so the other patient's name stays as it was.
		assertEquals("陈小明", server.find("patients", "chatQQ", "139000000011").get("userName").getAsString());
	}

	@Test
	public void aPickedRegionTakesThePlaceOfTheStoredAddress() {
		open("139000000021");
		activity.findViewById(R.id.addressTv).performClick();
		// Confirming the region dialog without turning a wheel takes its initial region, 广东广州越秀区,
		// which replaces the whole stored address.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		activity.findViewById(R.id.saveBtn).performClick();
		waitUntil(() -> "更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("广东广州越秀区", server.find("patients", "chatQQ", "139000000021").get("address").getAsString());
	}

	@Test
	public void anIncompleteProfileIsNotSent() {
		open("139000000011");
		// Each case gives age, name, drug-allergy text and the toast expected: an age that is not
		// a number or not above 0, an empty name, and an empty allergy field.
		String[][] cases = {
				{"abc", "陈小明", "无", "年龄必须大于0！"},
				{"-3", "陈小明", "无", "年龄必须大于0！"},
				{"35", "", "无", "姓名不能为空！"},
				{"35", "陈小明", "", "药物过敏史不能为空,没有就写无！"},
		};
		for (String[] c : cases) {
			type(R.id.ageEt, c[0]);
			type(R.id.nameEt, c[1]);
			type(R.id.ywgmsEt, c[2]);
			activity.findViewById(R.id.saveBtn).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused saves reached the server, so the stored age is still 35.
		assertEquals(35, server.find("patients", "chatQQ", "139000000011").get("age").getAsInt());
	}
}
