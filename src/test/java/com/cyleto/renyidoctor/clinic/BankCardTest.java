/*
 * Drives the bank-card screen against the test server. It waits for the stored card to load, then
 * blanks each of the four fields in turn and checks that each is refused with its own toast. It
 * then saves a changed bank name, asks for settlement twice and follows the screen's link to the
 * settlement list. The helper clicks a button and blocks until the given text is the latest toast.
 */
package com.cyleto.renyidoctor.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.ui.BankCardActivity;
import com.cyleto.renyidoctor.ui.SettlementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends ServerTestBase {

	private static void clickAndWaitFor(BankCardActivity a, int button, String toast) {
		// Cleared first so that a toast with the same text, left from an earlier click, cannot
		// satisfy the wait.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theCardIsEditedAndOneSettlementRequestedAtATime() {
		signIn();
		BankCardActivity a = Robolectric.buildActivity(BankCardActivity.class).setup().get();
		EditText[] fields = {a.findViewById(R.id.et_name), a.findViewById(R.id.et_idCard),
				a.findViewById(R.id.et_bankCard), a.findViewById(R.id.et_bank)};
		// A non-empty bank field is taken as the sign that the server's card has been shown.
		waitUntil(() -> fields[3].length() > 0);
		assertEquals("6222020200000000001", fields[2].getText().toString());

		String[] empty = {"开户名不能为空", "身份证号不能为空", "银行卡号不能为空", "开户不能为空"};
		for (int i = 0; i < 4; i++) {
			String kept = fields[i].getText().toString();
			// A single space rather than an empty string, so the screen must treat blank input as
			// empty. The kept value is restored after the click, so only one field is blank per
			// submit.
			fields[i].setText(" ");
			clickAndWaitFor(a, R.id.bt_submit, empty[i]);
			fields[i].setText(kept);
		}
		fields[3].setText("招商银行");
		clickAndWaitFor(a, R.id.bt_submit, "更新银行卡信息成功");
		assertEquals("招商银行", server.find("doctors", "uid", "1").getAsJsonObject("bankCard").get("bank").getAsString());

		clickAndWaitFor(a, R.id.bt_account, "申请结算成功");
		// A second request while the first is still pending is refused with its own toast.
		clickAndWaitFor(a, R.id.bt_account, "有结算申请单尚未处理，请稍后");

		a.findViewById(R.id.tv_complete).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		SettlementActivity list = Robolectric.buildActivity(SettlementActivity.class, started).setup().get();
		ListView rows = list.findViewById(R.id.lv_data);
		// Two rows are expected: the new pending request, at position 0, and one earlier entry.
		waitUntil(() -> rows.getAdapter().getCount() == 2);
		// the seed's closed consultations bring 25 × 20, less the 100 already settled
		String row = ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.wordTv)).getText().toString();
		// 25 × 20 = 500, less 100 already settled, gives the ￥400 of the pending row.
		assertTrue(row, row.startsWith("￥400  待处理"));
	}
}
