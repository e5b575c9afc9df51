package com.cyleto.renyidoctor;

import static org.junit.Assert.fail;

import com.cyleto.renyidoctor.app.HttpServerApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server on free ports for each test and points the app's bases at it. */
public abstract class ServerTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.startOnFreePorts();
		HttpServerApi.URL = server.url();
		HttpServerApi.PICURL = server.picUrl();
		HttpServerApi.JCURL = server.jcUrl();
	}

	@After
	public void stopServer() {
		server.stop();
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
