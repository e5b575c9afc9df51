/*
 * Checks the splash screen. On a first launch it imports cities into the local database on a
 * background thread, then opens login and finishes. importing() finds that thread by its class
 * name, and the timing tests wait on it. The tests cover a later launch skipping the import, an
 * import ending during the fade, and a pause and resume during the import. Each of them expects
 * login to be started exactly once.
 */
package com.cyleto.renyidoctor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Choreographer;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
		// The first launch imports the cities, at least 30 of them.
		assertTrue(new CityService(context).getAllCitys().size() >= 30);

		DatabaseDao db = new DatabaseDao(context);
		db.open();
		// After the table is emptied, the next launch leaves it at 0. So whether to import does
		// not depend on the table being empty.
		db.execSQL("delete from city");
		db.close();
		launchOpensLogin();
		assertEquals(0, new CityService(context).getAllCitys().size());
	}

	/** Whether a city import thread of the splash is still running. */
	private static boolean importing() {
		// Matches only threads whose class name begins with SplashActivity's, such as its nested
		// Thread subclasses. A plain Thread running a Runnable would not match.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().startsWith(SplashActivity.class.getName()));
	}

	@Test
	public void anImportEndingBeforeTheFadeEndsOpensLoginOnce() {
		// The frame callback blocks the main thread for up to 8 seconds while the import runs, so
		// the import ends before the fade does.
		Choreographer.getInstance().postFrameCallbackDelayed(frame -> {
			long end = System.currentTimeMillis() + 8000;
			while (importing() && System.currentTimeMillis() < end) {
				Thread.yield();
			}
		}, 1000);// a second into the fade, the frames wait for the import to end
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Four seconds of looper time covers the fade, and the second read checks that login is
		// not started twice.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aFirstLaunchPausedDuringTheImportOpensLoginOnce() {
		// A one-element array lets the handler lambda store the exception.
		Throwable[] crash = {null};
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);// a crash on any thread ends the app
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class);
		try {
			synchronized (RuntimeEnvironment.getApplication().getAssets()) {// the import waits to read the cities
				// While this block holds the assets' monitor, the import cannot read, so the pause
				// and resume land during the import.
				c.setup().pause().resume();
			}
			waitUntil(() -> !importing());
		} finally {
			// The default handler is cleared even when the wait fails, so it does not carry over
			// to later tests.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertNull(crash[0]);
		assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
