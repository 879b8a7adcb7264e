/*
 * Starts DaemonService against a local AdConfigServer that serves the same weight string for every
 * JoyAdStage, then waits until the service stops itself. It then checks the effects of that one
 * run: the AccessLastTime preference holds a time no earlier than the start, the first request was
 * a GET to /adupdate, and JoyAdPriorityPref holds the served weights. DaemonLauncher.isRunning
 * must be true after startCommand and false after destroy.
 */
package com.garsario.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.example.adconfig.AdConfigServer;
import com.garsario.adunion.JoyAdStage;
import com.garsario.adunion.mix.JoyAdPriorityPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {
	/**
	 * Put into the JSON object as a string value, so each stage carries this exact text, and
	 * JoyAdPriorityPref is expected to return it unchanged.
	 */
	private static final String WEIGHTS = "{\"adcolony\":\"3\",\"tapjoy\":\"1\"}";
	private AdConfigServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void storesAccessTimeAndRefreshesAdPriority() throws Exception {
		JSONObject priority = new JSONObject();
		for (JoyAdStage stage : JoyAdStage.values()) {
			priority.put(stage.toString(), WEIGHTS);
		}
		server = new AdConfigServer(80, priority.toString());
		Application app = RuntimeEnvironment.getApplication();
		long before = System.currentTimeMillis();

		ServiceController<DaemonService> controller = Robolectric.buildService(DaemonService.class)
				.create().startCommand(0, 1);
		assertTrue(DaemonLauncher.isRunning());
		// The service finishes off the test thread and then stops itself; the loop polls for that
		// for up to ten seconds before the assertion below decides.
		long deadline = System.currentTimeMillis() + 10000;
		while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());

		long time = app.getSharedPreferences("AccessLastTime", Context.MODE_PRIVATE).getLong("time", 0);
		assertTrue(time >= before);
		assertTrue(server.requests.get(0).startsWith("GET /adupdate"));
		assertEquals(WEIGHTS, JoyAdPriorityPref.get(JoyAdStage.APP_INNER.toString()));

		// Only destroy, not stopSelf, is expected to clear the running flag.
		controller.destroy();
		assertFalse(DaemonLauncher.isRunning());
	}

}
