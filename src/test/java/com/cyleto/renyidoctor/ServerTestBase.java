package com.cyleto.renyidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.cyleto.renyidoctor.app.HttpServerApi;
import com.cyleto.renyidoctor.app.MyApplication;
import com.cyleto.renyidoctor.model.LoginUser;
import com.cyleto.renyidoctor.model.Result;
import com.cyleto.renyidoctor.utils.JSONUtil;
import com.cyleto.renyidoctor.utils.OperateUtil;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server on free ports for each test and points the app's bases at it. */
public abstract class ServerTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startOnFreePorts();
		MyApplication.user = new LoginUser();
		MyApplication.mBitmap = null;
		MyApplication.mClinic = null;
		HttpServerApi.URL = server.url();
		HttpServerApi.PICURL = server.picUrl();
		HttpServerApi.JCURL = server.jcUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs a seed doctor in as LoginActivity does on success: MyApplication.user and the prefs. */
	protected LoginUser signIn(String telephone) {
		Result result = JSONUtil.fromJson(HttpServerApi.getLogin(telephone, "123456"), Result.class);
		MyApplication.user = result.getData(new TypeToken<LoginUser>() {});
		MyApplication.user.setTelephone(telephone);
		MyApplication.user.setPassword("123456");
		OperateUtil.setLoginSpf(MyApplication.user);
		return MyApplication.user;
	}

	/** The approved seed doctor 张医生 (uid "1", chat id 138000000012, department 1). */
	protected LoginUser signIn() {
		return signIn("13800000001");
	}

	/** Waits, without running the main looper, until the worker threads that owner's code started have ended. */
	public static void joinWorkers(Class<?> owner) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == owner) {
				t.join(8000);
			}
		}
	}

	/**
	 * Opens a screen while the server is held (it answers under its own lock), so that its first
	 * load answers only afterwards, and checks that the list took none of the rows before the UI
	 * thread ran; then waits for them.
	 */
	protected <T extends Activity> T openHeld(Class<T> screen, Intent intent, int list, int rows) throws InterruptedException {
		T activity;
		synchronized (server) {
			activity = Robolectric.buildActivity(screen, intent).setup().get();
		}
		joinWorkers(screen);
		Adapter adapter = ((AdapterView<?>) activity.findViewById(list)).getAdapter();
		assertEquals(0, adapter.getCount());
		waitUntil(() -> adapter.getCount() == rows);
		return activity;
	}

	/** Runs the main looper until the condition holds (worker threads post their results to it). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
