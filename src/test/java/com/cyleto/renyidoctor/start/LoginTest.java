/*
 * Checks the login screen against the test server: the version check and update download run on
 * opening, and the tests cover sign-in with its chat login, the refusal toasts, chat-account
 * activation and the forgotten-password flow. login() opens the screen and waits until the
 * progress dialog is gone, so each test goes on only after the version check has been answered.
 * spinning() finds that dialog by its ProgressBar content. Server state changed before login(),
 * such as the version number or a cleared chat password, decides which path the screen takes.
 */
package com.cyleto.renyidoctor.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.ui.LoginActivity;
import com.cyleto.renyidoctor.ui.MainTabActivity;
import com.cyleto.renyidoctor.ui.PasswordActivity;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

	/** The login screen once its version check is answered. */
	static LoginActivity login() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitUntil(() -> !spinning());
		return a;
	}

	/** Whether the app's spinning progress dialog is up. */
	static boolean spinning() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A dialog counts only while it is still showing and the first child of its content
			// frame is a ProgressBar.
			if (d.isShowing() && ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar) {
				return true;
			}
		}
		return false;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void signInAs(LoginActivity a, String telephone, String password) {
		type(a, R.id.et_telephone, telephone);
		type(a, R.id.et_password, password);
		a.findViewById(R.id.bt_login).performClick();
	}

	private static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean updateOffered() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked, and it is told apart as the update offer by its
		// dialog_content view.
		return d != null && d.isShowing() && d.findViewById(R.id.dialog_content) != null;
	}

	private static Dialog updateDialog() {
		waitUntil(LoginTest::updateOffered);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndOpened() throws Exception {
		// With the server's version raised to 2, the app must offer an update.
		server.state.getAsJsonObject("version").addProperty("version", 2);
		LoginActivity a = login();
		Dialog dialog = updateDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().contains("发现新版本"));
		// Accepting downloads the package. The started VIEW intent must point at a file with
		// exactly the bytes the server holds, the bar must reach 100 and the dialog must close.
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertArrayEquals(server.files.get("/upload/renyidoctor.apk"), Files.readAllBytes(new File(open.getData().getPath()).toPath()));
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_progress)).getProgress());
		assertFalse(dialog.isShowing());

		// The server state persists, so a second login sees the same offer; cancelling closes it
		// and starts nothing.
		LoginActivity b = login();
		Dialog second = updateDialog();
		second.findViewById(R.id.dialog_button_cancel).performClick();
		assertFalse(second.isShowing());
		assertNull(shadowOf(b).getNextStartedActivity());

		// With the version back at 1, no update dialog may appear.
		server.state.getAsJsonObject("version").addProperty("version", 1);
		login();
		assertFalse(updateOffered());
	}

	@Test
	public void theRightPasswordSignsIntoTheChatAndOpensTheTabs() {
		LoginActivity a = login();
		signInAs(a, "13800000001", "123456");
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The chat SDK's current user must be the telephone with 2 appended, and the login screen
		// finishes after starting the tabs.
		assertEquals("138000000012", EMChatManager.getInstance().getCurrentUser());
		waitUntil(a::isFinishing);
	}

	@Test
	public void refusedLoginsGiveTheirToasts() {
		LoginActivity a = login();
		String[][] byServer = {{"13800000001", "654321", "密码错误"}, {"13800000002", "123456", "登陆失败,如果是新注册，请等待验证"},
				{"13900000009", "123456", "用户不存在"}};
		// Each server refusal is awaited by its toast and then by the spinner closing, so the next
		// attempt starts from an idle screen.
		for (String[] c : byServer) {
			signInAs(a, c[0], c[1]);
			waitForToast(c[2]);
			waitUntil(() -> !spinning());
		}
		// refused on the spot, before any request
		String[][] local = {{"", "123456", "手机号码不能为空"}, {"1380000", "123456", "手机号码格式不正确"}, {"13800000001", "", "密码不能为空"}};
		// These are checked right after the click with no wait: the toast must already be there
		// and no spinner may be up.
		for (String[] c : local) {
			signInAs(a, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(spinning());
		}
		// None of the six attempts may have opened another screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aFailedChatLoginSaysSoAndClosesTheSpinner() {
		// With the chat password cleared on the doctor record with uid 1, signing in must end with
		// a toast starting with Login_failed, a closed spinner and no new screen.
		server.find("doctors", "uid", "1").addProperty("chatPassword", "");
		LoginActivity a = login();
		signInAs(a, "13800000001", "123456");
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(a.getString(R.string.Login_failed)));
		waitUntil(() -> !spinning());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void activationOpensTheChatAccountAndStaysOnTheLoginScreen() {
		LoginActivity a = login();
		type(a, R.id.et_telephone, "13800000003");
		// Activation needs only the phone number. The server record then holds chat password
		// 888888, and a second activation reports that the user exists.
		a.findViewById(R.id.bt_jh).performClick();
		waitForToast(a.getString(R.string.Registered_successfully));
		assertFalse(a.isFinishing());
		assertEquals("888888", server.find("doctors", "telephone", "13800000003").get("chatPassword").getAsString());
		a.findViewById(R.id.bt_jh).performClick();
		waitForToast(a.getString(R.string.User_already_exists));
	}

	@Test
	public void aForgottenPasswordIsResetByTheSmsCodeAndFilledIn() {
		LoginActivity a = login();
		a.findViewById(R.id.tv_password).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, started).setup().get();
		type(p, R.id.et_telephone, "13800000001");
		p.findViewById(R.id.bt_check).performClick();
		waitUntil(() -> server.list("sms").size() > 0);
		// The first six characters of the SMS text are taken as the code.
		String code = server.list("sms").get(0).getAsJsonObject().get("text").getAsString().substring(0, 6);
		type(p, R.id.et_password, "654321");
		type(p, R.id.et_confirmpassword, "654321");
		// The wrong code is picked so it can never equal the real one: 111111 if the code is
		// 000000, and 000000 otherwise.
		type(p, R.id.et_check, "000000".equals(code) ? "111111" : "000000");
		p.findViewById(R.id.bt_commit).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(p, R.id.et_check, code);
		type(p, R.id.et_telephone, "13800000002");// the code was sent to another phone
		// Reset so that the same refusal text can be seen to appear again.
		ShadowToast.reset();
		p.findViewById(R.id.bt_commit).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(p, R.id.et_telephone, "13800000001");
		p.findViewById(R.id.bt_commit).performClick();
		// The screen finishes on success, and the server must then hold the new password.
		waitUntil(p::isFinishing);
		assertEquals("654321", server.find("doctors", "telephone", "13800000001").get("password").getAsString());

		// Passing the result back must fill the login form with the phone and the new password.
		shadowOf(a).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("13800000001", ((EditText) a.findViewById(R.id.et_telephone)).getText().toString());
		assertEquals("654321", ((EditText) a.findViewById(R.id.et_password)).getText().toString());
	}
}
