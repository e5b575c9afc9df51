/*
 * Loads the clinic-management screen's two help entries from the server and checks the second
 * question's text. It then taps that entry and checks that the started AnswerActivity shows the
 * matching answer.
 */
package com.cyleto.renyidoctor.clinic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.ui.AnswerActivity;
import com.cyleto.renyidoctor.ui.ManageClinicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends ServerTestBase {

	@Test
	public void aHelpEntryOpensItsAnswer() {
		signIn();
		ManageClinicActivity a = Robolectric.buildActivity(ManageClinicActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_data);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// Position 1 is the second entry, and its text carries the numbering "2. ".
		TextView question = list.getAdapter().getView(1, null, list).findViewById(R.id.wordTv);
		assertEquals("2. 如何申请结算？", question.getText().toString());

		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(AnswerActivity.class.getName(), started.getComponent().getClassName());
		// The answer screen is built from the intent the list started, so the answer text has to
		// travel in that intent.
		AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, started).setup().get();
		assertEquals("在银行卡页面填写银行卡信息后点击申请结算。",
				((TextView) answer.findViewById(R.id.answerTv)).getText().toString());
	}
}
