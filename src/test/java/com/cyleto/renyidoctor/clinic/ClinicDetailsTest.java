/*
 * Exercises the clinic-details screen and the QR-code screen reached from it, against the test
 * server. One test loads the signature, edits and saves it, then reads the stored value back from
 * the server. Another starts signed out, so the load fails, and checks that saving is then refused
 * with the same failure toast. The last opens the barcode screen, decodes its image with ZXing and
 * compares the text with the 3DES-encoded JSON of the stored login.
 */
package com.cyleto.renyidoctor.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.encrypt.ThreeDES;
import com.cyleto.renyidoctor.ui.BarcodeActivity;
import com.cyleto.renyidoctor.ui.ClinicDetailsActivity;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.utils.OperateUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives real pixel data, which the QR decode in the last test needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClinicDetailsTest extends ServerTestBase {

	@Test
	public void detailsAreShownEditedAndSaved() {
		signIn();
		ClinicDetailsActivity a = Robolectric.buildActivity(ClinicDetailsActivity.class).setup().get();
		EditText sign = a.findViewById(R.id.et_sign);
		waitUntil(() -> sign.length() > 0);
		assertEquals("用心看好每一位病人", sign.getText().toString());
		assertEquals("张医生", ((TextView) a.findViewById(R.id.nameTv)).getText().toString());

		sign.setText("心系病人");
		a.findViewById(R.id.tv_complete).performClick();
		// The screen finishing is what marks a successful save, so the server record is read only
		// after it.
		waitUntil(a::isFinishing);
		assertEquals("心系病人", server.find("doctors", "uid", "1").getAsJsonObject("detail").get("sign").getAsString());
	}

	@Test
	public void detailsThatFailedToLoadAreNotSaved() {
		// signed out, the server refuses the details
		ClinicDetailsActivity a = Robolectric.buildActivity(ClinicDetailsActivity.class).setup().get();
		waitUntil(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so that the assertion after the click can only see a toast raised by the save
		// attempt.
		ShadowToast.reset();
		for (int id : new int[]{R.id.et_sign, R.id.et_specify, R.id.et_education, R.id.et_award}) {
			((EditText) a.findViewById(id)).setText("心系病人");
		}
		a.findViewById(R.id.tv_complete).performClick();
		// Asserted right after the click with no wait, so the refusal comes on the click itself,
		// and the screen stays open.
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void theQrCodeHoldsTheDoctorsEncryptedProfile() throws Exception {
		signIn();
		// Set before either screen is built, so any storage-state check they make sees it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ClinicDetailsActivity details = Robolectric.buildActivity(ClinicDetailsActivity.class).setup().get();
		details.findViewById(R.id.rl_barcode).performClick();
		Intent started = shadowOf(details).getNextStartedActivity();
		BarcodeActivity a = Robolectric.buildActivity(BarcodeActivity.class, started).setup().get();
		ImageView code = a.findViewById(R.id.iv_barcode);
		waitUntil(() -> code.getDrawable() != null);

		Bitmap bm = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// One int per pixel. For example, a 200×200 bitmap needs 40000 entries.
		int[] pixels = new int[bm.getWidth() * bm.getHeight()];
		// The stride equals the width, so rows are packed back to back, which is the layout
		// RGBLuminanceSource expects.
		bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), pixels)))).getText();
		// The expected text is built the same way: the saved login record as JSON, then
		// ThreeDES.encode.
		assertEquals(ThreeDES.encode(JSONUtil.toJson(OperateUtil.getLoginSpf())), text);
	}
}
