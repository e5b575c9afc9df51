/*
 * Covers the my-page tab, the settings, password and feedback screens, and avatar upload against
 * the server data from ServerTestBase. pickPicture imitates the picture chooser: it writes a small
 * PNG to the cache and hands it back as the chooser's result to the screen that opened it.
 * startedBy taps a view and reports which activity that tap started. The avatar test runs once for
 * each entry point to the chooser and opens a fresh tab page each round. The password test has to
 * change the password in sequence, because each change starts from the password set before it.
 */
package com.cyleto.renyidoctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.ui.BankCardActivity;
import com.cyleto.renyidoctor.ui.ChoicePicActivity;
import com.cyleto.renyidoctor.ui.LoginActivity;
import com.cyleto.renyidoctor.ui.MainTabActivity;
import com.cyleto.renyidoctor.ui.ManageClinicActivity;
import com.cyleto.renyidoctor.ui.ModifyPasswordActivity;
import com.cyleto.renyidoctor.ui.RecipelActivity;
import com.cyleto.renyidoctor.ui.SystemSettingActivity;
import com.cyleto.renyidoctor.ui.TipsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest extends ServerTestBase {

	/** Hands the screen that started the picture chooser a picked picture, as the chooser returns it. */
	static void pickPicture(Activity a) throws Exception {
		// getNextStartedActivity consumes the intent, so each call must follow exactly one tap
		// that opened the chooser.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ChoicePicActivity.class.getName(), pick.getComponent().getClassName());
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// receiveResult answers the started intent, so the screen's onActivityResult gets
		// photo_path pointing at the 20x20 PNG.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", file.getPath()));
	}

	static String startedBy(Activity a, android.view.View page, int id) {
		// If the tap starts nothing, getNextStartedActivity gives null and the call fails with a
		// NullPointerException. Consuming the intent means repeated calls each see only their own
		// tap.
		page.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Opens the my-page tab: a new page each time, as the tab bar does. */
	private static android.view.View myPage(MainTabActivity a) {
		a.findViewById(R.id.rb_myself).performClick();
		// Running the posted fragment transaction lets the tag lookup see the page.
		ShadowLooper.idleMainLooper();
		return a.getSupportFragmentManager().findFragmentByTag(MainTabActivity.TAB_TAG_MYSELF).getView();
	}

	@Test
	public void aNewAvatarIsUploadedShownAndKeptAndEachEntryOpensItsScreen() throws Exception {
		signIn();
		MyApplication.mBitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888); // the avatar loaded at login
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		JsonObject doctor = server.find("doctors", "uid", "1");
		// Both the photo and its row open the chooser. Each round records the URL and bitmap
		// first, so its wait passes only once the upload has changed the doctor's photoUrl and
		// replaced MyApplication.mBitmap.
		for (int id : new int[]{R.id.img_photo, R.id.rl_photo}) {
			String before = doctor.get("photoUrl").getAsString();
			Bitmap shown = MyApplication.mBitmap;
			android.view.View page = myPage(a);
			ImageView photo = (ImageView) page.findViewById(R.id.img_photo);
			page.findViewById(id).performClick();
			pickPicture(a);
			waitUntil(() -> !before.equals(doctor.get("photoUrl").getAsString()) && MyApplication.mBitmap != shown);
			// The ImageView captured before the pick must end up drawing exactly the new bitmap,
			// so the open page updates in place.
			waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() == MyApplication.mBitmap);
			assertEquals(doctor.get("photoUrl").getAsString(), MyApplication.mSpf.getString("user_photourl", ""));
			// The uploaded file is kept in server.files under the same URL that is saved in the
			// preferences.
			assertTrue(server.files.containsKey(doctor.get("photoUrl").getAsString()));
		}
		android.view.View page = myPage(a);
		// A page opened afterwards draws the same bitmap instance that the application holds.
		assertSame(MyApplication.mBitmap, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_photo)).getDrawable()).getBitmap());

		assertEquals(ManageClinicActivity.class.getName(), startedBy(a, page, R.id.rl_clinic));
		assertEquals(SystemSettingActivity.class.getName(), startedBy(a, page, R.id.rl_set));
		assertEquals(TipsActivity.class.getName(), startedBy(a, page, R.id.rl_feedback));
		assertEquals(RecipelActivity.class.getName(), startedBy(a, page, R.id.rl_recipel));
		assertEquals(BankCardActivity.class.getName(), startedBy(a, page, R.id.rl_bank));
	}

	private static void changePassword(String current, String next) {
		// The commit is asynchronous, so the method waits for the screen to finish before checking
		// the toast. The current password must match the server at each call, for example 123456
		// to 222222 and then 222222 to 333333.
		ModifyPasswordActivity m = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		LoginTest.type(m, R.id.et_curpassword, current);
		LoginTest.type(m, R.id.et_password, next);
		LoginTest.type(m, R.id.et_confirmpassword, next);
		m.findViewById(R.id.bt_commit).performClick();
		waitUntil(m::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsShowTheVersionChangeThePasswordAndLogOut() {
		signIn();
		SystemSettingActivity s = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		assertEquals("当前版本:   1.0", ((TextView) s.findViewById(R.id.tv_version)).getText().toString());
		assertEquals(ModifyPasswordActivity.class.getName(), startedBy(s, s.getWindow().getDecorView(), R.id.rl_password));

		ModifyPasswordActivity wrong = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// The wrong current password is refused, asserted right after the tap without waiting.
		LoginTest.type(wrong, R.id.et_curpassword, "000000");
		wrong.findViewById(R.id.bt_commit).performClick();
		assertEquals("当前密码不正确", ShadowToast.getTextOfLatestToast());
		changePassword("123456", "222222");
		changePassword("222222", "333333");
		assertEquals("333333", server.find("doctors", "uid", "1").get("password").getAsString());

		// The tab screen is opened before logout so the test can check that logout finishes it as
		// well as the settings screen.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		s.findViewById(R.id.bt_loginout).performClick();
		// Logout asks for confirmation in a dialog, and btn_sure confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void feedbackIsStoredWithItsPhoneAndPicture() throws Exception {
		signIn();
		TipsActivity t = Robolectric.buildActivity(TipsActivity.class).setup().get();
		t.findViewById(R.id.submitBtn).performClick();
		// An empty message is refused, and the phone field starts filled with the signed-in
		// doctor's number.
		assertEquals("请输入意见内容！", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", ((TextView) t.findViewById(R.id.phoneEt)).getText().toString());

		t.findViewById(R.id.addPicIv).performClick();
		pickPicture(t);
		// The submit waits until the picked picture shows in addPicIv, so the picture is in place
		// first.
		waitUntil(() -> ((ImageView) t.findViewById(R.id.addPicIv)).getDrawable() != null);
		LoginTest.type(t, R.id.tipsEt, "处方页面希望能按拼音搜索");
		t.findViewById(R.id.submitBtn).performClick();
		waitUntil(t::isFinishing);
		// The newest entry in the feedback list is the one just sent.
		JsonObject stored = server.list("feedback").get(server.list("feedback").size() - 1).getAsJsonObject();
		assertEquals("处方页面希望能按拼音搜索", stored.get("message").getAsString());
		assertEquals("13800000001", stored.get("telephone").getAsString());
		assertTrue(server.files.containsKey(stored.get("imgUrl").getAsString()));
	}
}
