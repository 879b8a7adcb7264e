/*
 * Drives LaunchActivity's report form under Robolectric and checks the toast it shows. typeAndSend
 * fills the report_text field, clicks report_send, joins any SendThread the click started, idles
 * the main looper and returns the latest toast text. One test runs a local AdConfigServer and
 * expects a POST to /report with the typed text plus a success toast; the other starts no server
 * and expects the failure toast.
 */
package com.garsario.launchui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.adconfig.AdConfigServer;
import com.garsario.plugin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	private AdConfigServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the activity, types the text, taps send, waits for SendThread; returns the toast shown. */
	private String typeAndSend(String text) throws InterruptedException {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, start).setup().get();
		((EditText) activity.findViewById(R.id.report_text)).setText(text);
		activity.findViewById(R.id.report_send).performClick();
		// Each SendThread found is joined for up to 20 s, so the send attempt has finished before
		// the looper is idled.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof SendThread) {
				t.join(20000);
			}
		}
		// Idling runs whatever the finished thread queued on the main looper, so the toast exists
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sendsTypedTextToServerThenShowsSuccess() throws Exception {
		server = new AdConfigServer(80, "{}");
		assertEquals("Sent, thank you", typeAndSend("level 12 freezes"));
		String request = server.requests.get(0);
		assertTrue(request, request.startsWith("POST /report\n"));
		// Form encoding turns each space into a plus sign.
		assertTrue(request, request.contains("text=level+12+freezes"));
	}

	@Test
	public void showsFailureWhenServerUnreachable() throws Exception {
		// No server is started here, so the send cannot connect.
		assertEquals("Sending failed, please try again later", typeAndSend("hello"));
	}

}
