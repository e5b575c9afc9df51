/*
 * Tests that PictureDisplayActivity shows the same two images in a ViewPager and a Gallery and
 * keeps the two selections in step. open passes two relative image paths together with the
 * HttpServerApi.JCURL base and waits until both widgets hold two views whose second image has a
 * drawable. The test then moves each widget in turn and checks that the other follows.
 */
package com.cyleto.renyidoctor.exam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cyleto.renyidoctor.R;
import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.ui.PictureDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureDisplayTest extends ServerTestBase {

	private PictureDisplayActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureDisplayActivity.class)
				.putStringArrayListExtra("urls", new ArrayList<String>(Arrays.asList("jc/BL1003_1.png", "jc/BL1003_2.png")))
				.putExtra("picUrl", HttpServerApi.JCURL);
		final PictureDisplayActivity activity = Robolectric.buildActivity(PictureDisplayActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		final Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		// Checking the second child of each widget waits out asynchronous image loading, not just
		// view creation.
		waitUntil(() -> pager.getChildCount() == 2 && gallery.getChildCount() == 2
				&& ((ImageView) pager.getChildAt(1)).getDrawable() != null
				&& ((ImageView) gallery.getChildAt(1)).getDrawable() != null);
		return activity;
	}

	@Test
	public void pagerAndGalleryShowTheImagesAndFollowEachOther() {
		PictureDisplayActivity activity = open();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);

		pager.setCurrentItem(1);
		// The selection reaches the other widget through the main looper, so it is idled before
		// each assert.
		ShadowLooper.idleMainLooper();
		assertEquals(1, gallery.getSelectedItemPosition());
		gallery.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, pager.getCurrentItem());

		// back stops the big-picture queue; the next picture screen still loads its images
		activity.onBackPressed();
		// After back, open runs again, and its waitUntil fails the test if the second screen's
		// images never load.
		open();
	}
}
