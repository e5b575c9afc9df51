/*
 * Walks the three-step doctor sign-up under Robolectric against the test server. Step one covers
 * phone, SMS code, name, sex, photo and scanned referee. Step two covers hospital, title,
 * department, speciality and agreement, and step three covers four certificate pictures. Each test
 * starts from a new shared Register, fills screens through their views and plays the part of every
 * screen they open: the started intent is taken from the shadow, the target activity is built from
 * it and clicked, and its result is passed back with receiveResult. The helpers choose,
 * pickPicture and areaPopup carry out this hand-off; areaPopup is also used by the city chooser
 * test. Outcomes are checked on the records and uploaded files the test server keeps.
 */
package com.cyleto.renyidoctor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.Hospital;
import com.cyleto.renyidoctor.model.Register;
import com.cyleto.renyidoctor.ui.ChoicePicActivity;
import com.cyleto.renyidoctor.ui.ProtocolActivity;
import com.cyleto.renyidoctor.ui.RegisterActivity;
import com.cyleto.renyidoctor.ui.RegisterSecondActivity;
import com.cyleto.renyidoctor.ui.RegisterThirdActivity;
import com.cyleto.renyidoctor.ui.SearchHostpitalActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.zbar.lib.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends ServerTestBase {

	/**
	 * Base64 text that pickPicture decodes into the bytes of the gallery file it offers to the
	 * picker.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR42mMwTjvzH4QZYAwAUI4JkV2TqdsAAAAASUVORK5CYII=";

	@Before
	public void freshRegistration() {
		// Register is a static field on MyApplication that the screens fill step by step, so a new
		// one per test keeps one test's fields out of the next.
		MyApplication.register = new Register();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the screen the caller started last, clicks an option there and hands its result back. */
	private static void choose(Activity caller, int option) throws Exception {
		// Taking the intent removes it from the shadow's record so it is not handled twice;
		// loading the class by name lets one helper open any chooser screen.
		Intent started = shadowOf(caller).getNextStartedActivity();
		Activity chooser = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
				.asSubclass(Activity.class), started).setup().get();
		chooser.findViewById(option).performClick();
		// The chooser's result code and data reach the caller as the result for the very intent it
		// started, which is how the caller learns which option was clicked.
		shadowOf(caller).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** The caller has just started ChoicePicActivity: pick a small PNG from the gallery there. */
	private void pickPicture(Activity caller) throws Exception {
		// peek leaves the intent recorded, so this check does not use up the intent taken below.
		assertEquals(ChoicePicActivity.class.getName(), shadowOf(caller).peekNextStartedActivity().getComponent().getClassName());
		File png = new File(caller.getCacheDir(), "pick.png");
		// try-with-resources closes the stream, so the whole picture is on disk before the picker
		// returns its URI.
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(Base64.getDecoder().decode(PNG));
		}
		Intent started = shadowOf(caller).getNextStartedActivity();
		ChoicePicActivity pic = Robolectric.buildActivity(ChoicePicActivity.class, started).setup().get();
		// tv_2 is the picker's gallery option; the picker then starts its own activity, which is
		// answered with RESULT_OK and the file URI.
		pic.findViewById(R.id.tv_2).performClick();
		shadowOf(pic).receiveResult(shadowOf(pic).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The picker's own result is then passed on to the screen that opened it, completing the
		// two-level hand-off.
		shadowOf(caller).receiveResult(started, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
	}

	/** The area pop-up of the hospital search once it shows the hospitals of the pre-selected area. */
	static PopupWindow areaPopup(int areas) {
		// A pop-up counts only when its area list has exactly the given number of rows and its
		// hospital list is not empty, so a pop-up shown before its data arrives does not end the
		// wait.
		waitUntil(() -> {
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView area = pop == null ? null : pop.getContentView().findViewById(R.id.areaLv);
			return area != null && area.getCount() == areas
					&& ((ListView) pop.getContentView().findViewById(R.id.hospitalLv)).getCount() > 0;
		});
		// The pop-up is read again here because the lambda cannot assign a local outside it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Step 1 filled in as a user would, with the SMS code the phone got; returns it after "下一步". */
	private RegisterActivity stepOne(String phone) throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_telephone, phone);
		reg.findViewById(R.id.bt_check).performClick();
		waitUntil(() -> server.list("sms").size() > 0);
		JsonObject sms = server.list("sms").get(0).getAsJsonObject();
		assertEquals(phone, sms.get("tel").getAsString());
		// Every non-digit is stripped, so a text such as "验证码123456" gives "123456".
		String code = sms.get("text").getAsString().replaceAll("\\D", "");
		type(reg, R.id.et_password, "654321");
		type(reg, R.id.et_username, "李医生");
		// The man radio button is what later appears as sex 1, both in Register and on the server.
		reg.findViewById(R.id.man_rb).performClick();
		ImageView photo = reg.findViewById(R.id.iv_photo);
		// The drawable is compared by identity, so the wait ends as soon as the view holds any new
		// drawable after the pick.
		Drawable before = photo.getDrawable();
		photo.performClick();
		pickPicture(reg);
		waitUntil(() -> photo.getDrawable() != before);
		reg.findViewById(R.id.scanIv).performClick();
		Intent scan = shadowOf(reg).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// A short code is shown as it is, while the 12-character one is shown as its first four
		// and last four characters with four stars between; Register keeps the full value.
		shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "1380"));
		assertEquals("1380", text(reg, R.id.et_referee));
		shadowOf(reg).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "138000000012"));
		assertEquals("1380****0012", text(reg, R.id.et_referee));

		// A wrong code must raise a toast and open nothing. The right code with a different phone
		// must be refused too, so the code is checked against the number it went to.
		type(reg, R.id.et_check, "000000");
		reg.findViewById(R.id.tv_complete).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).peekNextStartedActivity());
		type(reg, R.id.et_check, code);
		type(reg, R.id.et_telephone, "13912349999");// the code was sent to another phone
		// Resetting lets the assertion below see a new toast with the same text, rather than the
		// one left from the first refusal.
		ShadowToast.reset();
		reg.findViewById(R.id.tv_complete).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).peekNextStartedActivity());
		type(reg, R.id.et_telephone, phone);
		// The next screen is not asserted here; callers check for RegisterSecondActivity
		// themselves.
		reg.findViewById(R.id.tv_complete).performClick();
		return reg;
	}

	@Test
	public void stepOneChecksThePhoneAndCodeAndOpensStepTwo() throws Exception {
		RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// An empty phone and then an 11-digit number starting with 12 are both refused with their
		// toasts, and no screen is opened.
		first.findViewById(R.id.tv_complete).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(first, R.id.et_telephone, "12345678901");
		first.findViewById(R.id.tv_complete).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(first).peekNextStartedActivity());

		stepOne("13912340001");
		// After step one, the next screen must be step two. The shared Register must hold every
		// field, the referee in full and a photo URL naming a file the server received.
		assertEquals(RegisterSecondActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		Register r = MyApplication.register;
		assertEquals("13912340001", r.getTelephone());
		assertEquals("654321", r.getPassword());
		assertEquals("李医生", r.getUserName());
		assertEquals(1, r.getSex());
		assertEquals("138000000012", r.getRefereeQQ());
		assertTrue(server.files.containsKey(r.getPhotoUrl()));
	}

	@Test
	public void stepTwoRegistersTheDoctorAndTheChatAccount() throws Exception {
		RegisterActivity reg = stepOne("13912340002");
		Intent secondIntent = shadowOf(reg).getNextStartedActivity();
		RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, secondIntent).setup().get();
		// The toast count is noted so the test can show that ticking the agreement raises no
		// toast.
		int toasts = ShadowToast.shownToastCount();
		CheckBox agree = second.findViewById(R.id.cb_pay);
		agree.performClick();
		assertTrue(agree.isChecked());
		assertEquals(toasts, ShadowToast.shownToastCount());

		second.findViewById(R.id.rl_hospital).performClick();
		Intent hospitalIntent = shadowOf(second).getNextStartedActivity();
		SearchHostpitalActivity search = Robolectric.buildActivity(SearchHostpitalActivity.class, hospitalIntent).setup().get();
		// The search screen's pop-up opens on the pre-selected area's three areas; hospital row 1
		// is picked and its result goes back to step two.
		ListView hospitals = areaPopup(3).getContentView().findViewById(R.id.hospitalLv);
		hospitals.performItemClick(null, 1, 1);
		shadowOf(second).receiveResult(hospitalIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("越秀区中医门诊部", text(second, R.id.tv_hospital));
		second.findViewById(R.id.rl_technical).performClick();
		choose(second, R.id.tv_3);
		assertEquals("副主任医师", text(second, R.id.tv_technical));
		second.findViewById(R.id.rl_department).performClick();
		choose(second, R.id.tv_2);
		assertEquals("风湿科", text(second, R.id.tv_department));
		type(second, R.id.et_introduce, "类风湿关节炎");
		second.findViewById(R.id.ll_xy).performClick();
		Intent protocol = shadowOf(second).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
		Robolectric.buildActivity(ProtocolActivity.class, protocol).setup();

		// tv_complete sends the registration and the screen finishes on success. The server record
		// must then hold every field entered across both steps, the photo URL included.
		second.findViewById(R.id.tv_complete).performClick();
		waitUntil(second::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
		JsonObject d = server.find("doctors", "telephone", "13912340002");
		String[][] fields = {{"password", "654321"}, {"userName", "李医生"}, {"sex", "1"}, {"refereeQQ", "138000000012"},
				{"hospitalID", "3"}, {"technicalID", "3"}, {"departmentID", "2"}, {"speciality", "类风湿关节炎"},
				{"photoUrl", MyApplication.register.getPhotoUrl()}};
		for (String[] f : fields) {
			assertEquals(f[0], f[1], d.get(f[0]).getAsString());
		}
		// The expected chat user name is the telephone with 2 appended, so 13912340002 becomes
		// 139123400022.
		assertEquals("139123400022", MyApplication.getInstance().getUserName());
		// Creating that chat account again must throw with error code -1015, and the throw is
		// taken as proof that registration already created it.
		try {
			EMChatManager.getInstance().createAccountOnServer("139123400022", "x");
			fail("no chat account");
		} catch (EaseMobException e) {
			assertEquals(-1015, e.getErrorCode());
		}
		// Once step two reports OK, step one must finish too.
		shadowOf(reg).receiveResult(secondIntent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		assertTrue(reg.isFinishing());
	}

	@Test
	public void aHospitalTappedBeforeTheNextAreaShowsIsTheOneShown() throws Exception {
		SearchHostpitalActivity search = Robolectric.buildActivity(SearchHostpitalActivity.class).setup().get();
		PopupWindow pop = areaPopup(3);
		ListView hospitals = pop.getContentView().findViewById(R.id.hospitalLv);
		synchronized (server) {// 天河区 (one hospital) is answered once the click's UI work is done
			((ListView) pop.getContentView().findViewById(R.id.areaLv)).performItemClick(null, 0, 0);
			ShadowLooper.idleMainLooper();
		}
		// Then waits up to 5 seconds while the list still shows the old area's two hospitals and
		// the main looper is idle. The wait stops as soon as the list changes or the answer posts
		// work to the main thread.
		long end = System.currentTimeMillis() + 5000;
		while (hospitals.getAdapter().getCount() == 2 && shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		// Row 1 exists only in the old two-row list; the picked hospital must be the one that row
		// showed.
		hospitals.performItemClick(null, 1, 1);
		Hospital picked = (Hospital) shadowOf(search).getResultIntent().getSerializableExtra("hospital");
		assertEquals("越秀区中医门诊部", picked.getHospitalName());
	}

	@Test
	public void stepTwoAsksForEachChoiceAndRefusesAKnownPhone() {
		// Only phone and password are set, so each click below meets the next missing item in
		// order: hospital, then a speciality in which blanks count as empty, then the agreement,
		// then the server's phone check.
		MyApplication.register.setTelephone("13800000001");
		MyApplication.register.setPassword("123456");
		RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class).setup().get();
		second.findViewById(R.id.bt_reg).performClick();
		assertEquals("请选择医院", ShadowToast.getTextOfLatestToast());
		MyApplication.register.setHospitalID("1");
		MyApplication.register.setTechnicalID("1");
		MyApplication.register.setDepartmentID("1");
		type(second, R.id.et_introduce, "   ");
		second.findViewById(R.id.bt_reg).performClick();
		assertEquals("请输入擅长哪方面", ShadowToast.getTextOfLatestToast());
		type(second, R.id.et_introduce, "失眠");
		second.findViewById(R.id.bt_reg).performClick();
		assertEquals("请阅读并同意注册协议", ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.cb_pay).performClick();
		second.findViewById(R.id.bt_reg).performClick();
		// The test server already has a doctor with 13800000001, so the request is refused, the
		// screen stays open and that record still has password 123456.
		waitUntil(() -> "该手机号已经注册过".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
		assertEquals(123456, server.find("doctors", "telephone", "13800000001").get("password").getAsInt());
	}

	@Test
	public void stepThreeStoresFourCertificatesAndRegistersWithThem() throws Exception {
		Register r = MyApplication.register;
		r.setTelephone("13912340003");
		r.setPassword("654321");
		r.setUserName("赵医生");
		RegisterThirdActivity third = Robolectric.buildActivity(RegisterThirdActivity.class).setup().get();
		// views[i] and urls[i] pair each picture slot with the Register field its upload fills;
		// the Supplier array needs an unchecked cast because Java cannot create generic arrays.
		int[] views = {R.id.iv_photo1, R.id.iv_photo2, R.id.iv_photo3, R.id.iv_photo4};
		@SuppressWarnings("unchecked")
		Supplier<String>[] urls = new Supplier[] {r::getCreFirstUrl, r::getCreSecondUrl, r::getCarFrontUrl, r::getCarBackUrl};
		for (int i = 0; i < 4; i++) {
			// Before the fourth picture is picked, registering is refused with the toast asking
			// for the back of the ID card.
			if (i == 3) {
				third.findViewById(R.id.bt_reg).performClick();
				assertEquals("请上传身份证反面", ShadowToast.getTextOfLatestToast());
			}
			third.findViewById(views[i]).performClick();
			pickPicture(third);
			Supplier<String> url = urls[i];
			// Waits for the upload to fill the matching Register URL before the next slot is
			// tried.
			waitUntil(() -> !TextUtils.isEmpty(url.get()));
		}
		third.findViewById(R.id.bt_reg).performClick();
		waitUntil(third::isFinishing);
		// After the screen finishes, each of the four URLs must sit on the server record under its
		// key and name a file the server stored.
		JsonObject d = server.find("doctors", "telephone", "13912340003");
		String[] keys = {"creFirstUrl", "creSecondUrl", "carFrontUrl", "carBackUrl"};
		for (int i = 0; i < 4; i++) {
			assertEquals(urls[i].get(), d.get(keys[i]).getAsString());
			assertTrue(server.files.containsKey(urls[i].get()));
		}
	}
}
