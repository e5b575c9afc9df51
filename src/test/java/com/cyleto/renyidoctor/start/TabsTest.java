/*
 * Signs in through the login screen and walks each tab of MainTabActivity, checking page contents,
 * the screen each entry starts, that a tab reuses its page, and that a double back exits and signs
 * out of chat. tab() taps a radio button, runs the pending fragment work and returns the tagged
 * fragment's view. The second test points HttpServerApi.URL at a socket that accepts but never
 * answers. It destroys the screen holding the clinic fragment and then closes the socket, so the
 * request fails after the fragment has gone.
 */
package com.cyleto.renyidoctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.frament.ClinicFragment;
import com.cyleto.renyidoctor.ui.BankCardActivity;
import com.cyleto.renyidoctor.ui.ClinicDetailsActivity;
import com.cyleto.renyidoctor.ui.FansActivity;
import com.cyleto.renyidoctor.ui.LoginActivity;
import com.cyleto.renyidoctor.ui.MainTabActivity;
import com.cyleto.renyidoctor.ui.ManageClinicActivity;
import com.cyleto.renyidoctor.ui.RecipelActivity;
import com.cyleto.renyidoctor.ui.RecordOrderActivity;
import com.cyleto.renyidoctor.ui.ServiceSetActivity;
import com.cyleto.renyidoctor.ui.TwIncomeActivity;
import com.cyleto.renyidoctor.ui.ZjIncomeActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends ServerTestBase {

	/** Signs in on the login screen and opens the tab screen it starts. */
	private static MainTabActivity signInToTheTabs() {
		// Login is asynchronous, so the test waits for the started intent and then passes that
		// intent to the tab screen.
		LoginActivity login = LoginTest.login();
		LoginTest.signInAs(login, "13800000001", "123456");
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainTabActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Taps a tab and returns the page it shows. */
	static View tab(MainTabActivity a, int button, String tag) {
		a.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(((RadioButton) a.findViewById(button)).isChecked());
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	@Test
	public void eachTabShowsItsPageAndBackTwiceLogsOutOfTheChat() {
		MainTabActivity a = signInToTheTabs();
		assertTrue(((RadioButton) a.findViewById(R.id.rb_diagnose)).isChecked());
		TextView unhandled = (TextView) a.getSupportFragmentManager().findFragmentByTag(MainTabActivity.TAB_TAG_DIAGNOSE)
				.getView().findViewById(R.id.unhandleTv);
		// The diagnose page fills in its unhandled-patient count only after its request returns.
		waitUntil(() -> unhandled.getText().toString().startsWith("待处理病人("));

		ListView medicines = (ListView) tab(a, R.id.rb_comment, "tab_tag_comment").findViewById(R.id.productLv);
		waitUntil(() -> medicines.getCount() == 5); // four of the first kind and the load-more row

		View clinic = tab(a, R.id.rb_clinic, MainTabActivity.TAB_TAG_CLINIC);
		assertEquals("张医生", ((TextView) clinic.findViewById(R.id.nameTv)).getText().toString());
		waitUntil(() -> "已认证".equals(((TextView) clinic.findViewById(R.id.tv_isCheck)).getText().toString()));
		assertEquals("20元/次", ((TextView) clinic.findViewById(R.id.tv_write)).getText().toString());
		// Each pair holds a view id and the screen that tapping it must start. startedBy consumes
		// each intent, so the checks do not mix.
		Object[][] entries = {{R.id.rl_clinic, ClinicDetailsActivity.class}, {R.id.tv_fans, FansActivity.class},
				{R.id.tv_order, RecordOrderActivity.class}, {R.id.rl_mClinic, ManageClinicActivity.class},
				{R.id.ll_serviceset, ServiceSetActivity.class}, {R.id.ll_preview, RecipelActivity.class},
				{R.id.ll_bank, BankCardActivity.class}, {R.id.ll_zjbank, ZjIncomeActivity.class},
				{R.id.ll_twbank, TwIncomeActivity.class}};
		for (Object[] entry : entries) {
			assertEquals(((Class<?>) entry[1]).getName(), MyPageTest.startedBy(a, clinic, (Integer) entry[0]));
		}

		View myself = tab(a, R.id.rb_myself, MainTabActivity.TAB_TAG_MYSELF);
		assertEquals(View.VISIBLE, myself.findViewById(R.id.rl_set).getVisibility());
		// the clinic tab shown again shows the fees as they are now
		HttpServerApi.setServiceFee(30, 1, 50, 1, 2);
		TextView fee = (TextView) tab(a, R.id.rb_clinic, MainTabActivity.TAB_TAG_CLINIC).findViewById(R.id.tv_write);
		waitUntil(() -> "30元/次".equals(fee.getText().toString()));
		tab(a, R.id.rb_myself, MainTabActivity.TAB_TAG_MYSELF);
		// tapped again, a tab shows the page it left, not a new one
		View comment = tab(a, R.id.rb_comment, "tab_tag_comment");
		// The same ListView instance proves the medicines page was kept rather than rebuilt.
		assertSame(medicines, comment.findViewById(R.id.productLv));
		assertEquals(View.VISIBLE, comment.getVisibility());

		// The first back only warns with a toast. The second one finishes the screen and signs the
		// chat user out.
		a.onBackPressed();
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertNull(EMChatManager.getInstance().getCurrentUser());

		// signed in again, the new tab screen checks its own buttons
		MainTabActivity again = signInToTheTabs();
		assertTrue(((RadioButton) again.findViewById(R.id.rb_diagnose)).isChecked());
	}

	@Test
	public void theClinicTabLeftBeforeItsRequestFailsShowsTheNetworkToast() throws Exception {
		ActivityController<FragmentActivity> tab = Robolectric.buildActivity(FragmentActivity.class).setup();
		// Port 0 picks any free port.
		try (ServerSocket silent = new ServerSocket(0)) { // takes the request and never answers
			HttpServerApi.URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClinicFragment()).commit();
			tab.get().getSupportFragmentManager().executePendingTransactions();
			// The screen is torn down while the request is still pending.
			tab.pause().stop().destroy();
		} // closed, the request fails after the fragment left
		// The toast is read from the shared toast record, since no screen is left to show it.
		waitUntil(() -> tab.get().getString(R.string.network_anomalies).equals(ShadowToast.getTextOfLatestToast()));
	}
}
