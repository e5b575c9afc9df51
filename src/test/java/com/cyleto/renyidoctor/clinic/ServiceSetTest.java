/*
 * Tests the service-settings screen opened from the clinic fragment; its fees and on/off switches
 * are saved to the test server. The helper signs in, hosts ClinicFragment in a plain
 * FragmentActivity, waits for the fee labels to show the server's values and clicks through to
 * ServiceSetActivity. It keeps the host and the starting intent in fields, so a test can hand the
 * result back to the tab. The tests check saved fees and switches, that an empty fee blocks the
 * save, and that switching a service off keeps its stored fee.
 */
package com.cyleto.renyidoctor.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.frament.ClinicFragment;
import com.cyleto.renyidoctor.ui.ServiceSetActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceSetTest extends ServerTestBase {

	/**
	 * The hosting activity, kept so that a test can deliver the settings result to it.
	 */
	private FragmentActivity tab;
	/**
	 * The intent that opened the settings screen, needed to match the result to its request.
	 */
	private Intent started;

	/** The clinic tab with the server's fees loaded, and the service settings opened from it. */
	private ServiceSetActivity openFromTheClinicTab() {
		signIn();
		tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClinicFragment()).commit();
		// Makes the add run at once, so the fragment's views exist for the lookups that follow.
		tab.getSupportFragmentManager().executePendingTransactions();
		TextView write = tab.findViewById(R.id.tv_write);
		// The image-text label shows the server's fee of 20, while the telephone label shows its
		// not-opened text because that service starts switched off.
		waitUntil(() -> "20元/次".equals(write.getText().toString()));
		assertEquals("未开通", ((TextView) tab.findViewById(R.id.tv_phone)).getText().toString());
		tab.findViewById(R.id.ll_serviceset).performClick();
		started = shadowOf(tab).getNextStartedActivity();
		return Robolectric.buildActivity(ServiceSetActivity.class, started).setup().get();
	}

	private JsonObject doctor() {
		return server.find("doctors", "uid", "1");
	}

	@Test
	public void feesAndSwitchesAreSavedAndShownOnTheTab() {
		ServiceSetActivity a = openFromTheClinicTab();
		// Switches the telephone service on; the saved tHSwitch of 1 confirms it.
		a.findViewById(R.id.sv_phonefee).performClick();
		((EditText) a.findViewById(R.id.et_phonefee)).setText("15");
		((EditText) a.findViewById(R.id.et_itfee)).setText("25");
		a.findViewById(R.id.tv_complete).performClick();
		waitUntil(a::isFinishing);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(25, doctor().get("imageTextFee").getAsInt());
		assertEquals(1, doctor().get("tHSwitch").getAsInt());
		assertEquals(15, doctor().get("telephoneFee").getAsInt());

		// Returns the settings screen's result code to the tab with the intent that started it.
		// The tab then shows the new fees at once, as the next assertions run without waiting.
		shadowOf(tab).receiveResult(started, shadowOf(a).getResultCode(), null);
		assertEquals("15元/次", ((TextView) tab.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("25元/次", ((TextView) tab.findViewById(R.id.tv_write)).getText().toString());
	}

	@Test
	public void anEmptyFeeSavesNothingAndASwitchedOffServiceKeepsItsFee() throws Exception {
		ServiceSetActivity a = openFromTheClinicTab();
		((EditText) a.findViewById(R.id.et_itfee)).setText("");
		a.findViewById(R.id.tv_complete).performClick();
		assertEquals("图文咨询价格不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// switched off, image-text consultation keeps its stored fee of 20
		a.findViewById(R.id.sv_itfee).performClick();
		// The fee field is still empty here, yet with the service off the save goes through and
		// the stored fee stays 20.
		a.findViewById(R.id.tv_complete).performClick();
		waitUntil(a::isFinishing);
		assertEquals(0, doctor().get("iTSwitch").getAsInt());
		assertEquals(20, doctor().get("imageTextFee").getAsInt());
	}
}
