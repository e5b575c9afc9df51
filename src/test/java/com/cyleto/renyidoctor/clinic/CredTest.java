/*
 * Checks the certificate screen's four picture slots. The stored picture loads into the first slot
 * while the others keep a placeholder. Each slot is then tapped and answered with a picked photo
 * through a faked activity result, and the submit uploads all four. The width helper reads the
 * drawable's intrinsic width, which tells the seed picture (8), the placeholder (120) and the
 * picked photo (40) apart.
 */
package com.cyleto.renyidoctor.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.ui.ChoicePicActivity;
import com.cyleto.renyidoctor.ui.CredActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CredTest extends ServerTestBase {

	private static int width(ImageView slot) {
		return slot.getDrawable().getIntrinsicWidth();
	}

	@Test
	public void storedPicturesLoadAndFourPickedOnesAreSaved() throws Exception {
		signIn();
		CredActivity a = Robolectric.buildActivity(CredActivity.class).setup().get();
		ImageView[] slots = new ImageView[4];
		int[] ids = {R.id.iv_photo1, R.id.iv_photo2, R.id.iv_photo3, R.id.iv_photo4};
		for (int i = 0; i < 4; i++) {
			slots[i] = a.findViewById(ids[i]);
		}
		// only the first certificate (the seed's 8×8 picture) is stored; the others keep the 120×90 placeholder
		waitUntil(() -> width(slots[0]) == 8);
		assertEquals(120, width(slots[1]));

		// Writes a blank 40×30 JPEG into the cache directory; its width of 40 is what the later
		// wait looks for.
		File picture = new File(a.getCacheDir(), "cred.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		for (ImageView slot : slots) {
			slot.performClick();
			Intent pick = shadowOf(a).getNextStartedActivity();
			// Each tap must start the picture chooser.
			assertEquals(ChoicePicActivity.class.getName(), pick.getComponent().getClassName());
			// Hands back the chooser's result as if a file were picked: RESULT_OK with the path
			// under the photo_path extra.
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", picture.getPath()));
		}
		// All four slots must show the 40-wide photo before submitting.
		waitUntil(() -> width(slots[0]) == 40 && width(slots[1]) == 40 && width(slots[2]) == 40 && width(slots[3]) == 40);

		a.findViewById(R.id.bt_reg).performClick();
		waitUntil(() -> "证件更新成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject doctor = server.find("doctors", "uid", "1");
		Set<String> paths = new HashSet<>();
		for (String key : new String[]{"creFirstUrl", "creSecondUrl", "carFrontUrl", "carBackUrl"}) {
			paths.add(doctor.get(key).getAsString());
		}
		// The four stored paths must all differ even though the same file was picked for every
		// slot, so each slot is uploaded separately.
		assertEquals(4, paths.size());
		for (String path : paths) {
			// Each path must end in .jpg and be present in the server's files map.
			assertTrue(path, path.endsWith(".jpg") && server.files.containsKey(path));
		}
	}
}
