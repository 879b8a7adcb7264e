/*
 * Queues two ad records through the JoyAdRecord singleton, calls PostBehavior.postData and checks
 * that a local AdConfigServer receives one POST to /behavior. The form body must carry both
 * records joined by a newline and URL-encoded, plus the package name taken from the records.
 * AdUnionReset runs first so that records or settings left by other tests cannot change the body.
 */
package com.garsario.biz;

import static org.junit.Assert.assertTrue;

import com.example.adconfig.AdConfigServer;
import com.garsario.adunion.AdUnionReset;
import com.garsario.adunion.mix.JoyAdRecord;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostBehaviorTest {
	private AdConfigServer server;

	@After
	public void stopServer() {
		// The server is null if the test failed before creating it.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void postsAdRecordsToServer() throws Exception {
		AdUnionReset.reset();
		server = new AdConfigServer(80, "{}");
		String first = "com.torvetec.FruitAnger;adcolony;init;true";
		String second = "com.torvetec.FruitAnger;tapjoy;init;false";
		JoyAdRecord.GetInstance().JoyAppendAdRecord(first);
		JoyAdRecord.GetInstance().JoyAppendAdRecord(second);

		PostBehavior.postData(RuntimeEnvironment.getApplication());
		// The request arrives some time after postData returns, so the test polls for up to ten
		// seconds; if nothing has arrived by then, get(0) fails the test.
		long deadline = System.currentTimeMillis() + 10000;
		while (server.requests.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}

		String request = server.requests.get(0);
		assertTrue(request, request.startsWith("POST /behavior\n"));
		assertTrue(request, request.contains("text=" + URLEncoder.encode(first + "\n" + second, "UTF-8")));
		assertTrue(request, request.contains("package=com.torvetec.FruitAnger"));
	}

}
