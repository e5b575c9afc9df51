package com.cyleto.renyidoctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.cyleto.renyidoctor.ServerTestBase;
import com.cyleto.renyidoctor.db.CityService;
import com.cyleto.renyidoctor.db.DatabaseDao;
import com.cyleto.renyidoctor.ui.LoginActivity;
import com.cyleto.renyidoctor.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	private void launchOpensLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstLaunchImportsTheCitiesALaterOneSkipsTheImport() {
		Context context = RuntimeEnvironment.getApplication();
		launchOpensLogin();
		assertTrue(new CityService(context).getAllCitys().size() >= 30);

		DatabaseDao db = new DatabaseDao(context);
		db.open();
		db.execSQL("delete from city");
		db.close();
		launchOpensLogin();
		assertEquals(0, new CityService(context).getAllCitys().size());
	}
}
