package com.cyleto.renyidoctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.ui.LoginActivity;
import com.cyleto.renyidoctor.ui.MainTabActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends ServerTestBase {

	/** Signs in on the login screen and opens the tab screen it starts. */
	private static MainTabActivity signInToTheTabs() {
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
		waitUntil(() -> unhandled.getText().toString().startsWith("待处理病人("));

		ListView medicines = (ListView) tab(a, R.id.rb_comment, "tab_tag_comment").findViewById(R.id.productLv);
		waitUntil(() -> medicines.getCount() == 5); // four of the first kind and the load-more row

		View myself = tab(a, R.id.rb_myself, MainTabActivity.TAB_TAG_MYSELF);
		assertEquals(View.VISIBLE, myself.findViewById(R.id.rl_set).getVisibility());

		a.onBackPressed();
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertNull(EMChatManager.getInstance().getCurrentUser());

		// signed in again, the new tab screen checks its own buttons
		MainTabActivity again = signInToTheTabs();
		assertTrue(((RadioButton) again.findViewById(R.id.rb_diagnose)).isChecked());
		tab(again, R.id.rb_myself, MainTabActivity.TAB_TAG_MYSELF);
	}
}
