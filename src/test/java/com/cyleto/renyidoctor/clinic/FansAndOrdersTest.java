/*
 * Checks that tapping a row in the fans list, or in the consultation-orders list, opens the chat
 * with that row's patient. The patient is identified by the userId extra of the started intent.
 * The helper waits for the expected row count, checks the leading name of the chosen row, clicks
 * it and returns the ChatActivity intent.
 */
package com.cyleto.renyidoctor.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.hxui.ChatActivity;
import com.cyleto.renyidoctor.ui.FansActivity;
import com.cyleto.renyidoctor.ui.RecordOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FansAndOrdersTest extends ServerTestBase {

	/** Waits for the list's rows, taps row position and returns the chat it opens. */
	private static Intent tapRow(Activity a, int rows, int position, String name) {
		ListView list = a.findViewById(R.id.lv_data);
		waitUntil(() -> list.getAdapter().getCount() == rows);
		// The row is built fresh from the adapter with no recycled view, so its text is exactly
		// what the adapter produces for that position.
		TextView row = list.getAdapter().getView(position, null, list).findViewById(R.id.wordTv);
		assertTrue(row.getText().toString(), row.getText().toString().startsWith(name));
		// A null view is passed, so the screens' click handling has to work from the position
		// alone.
		list.performItemClick(null, position, position);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		return chat;
	}

	@Test
	public void aFanOrAnOrderOpensTheChatWithThePatient() {
		signIn();
		FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
		// Of the two fans, position 1 is tapped.
		assertEquals("139000000021", tapRow(fans, 2, 1, "林小红").getStringExtra("userId"));

		// all 26 consultations of the seed doctor, newest (today 11:00, 陈小明) first
		RecordOrderActivity orders = Robolectric.buildActivity(RecordOrderActivity.class).setup().get();
		assertEquals("139000000011", tapRow(orders, 26, 0, "陈小明").getStringExtra("userId"));
	}
}
