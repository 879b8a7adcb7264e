/*
 * Creates instances of two subclasses of ab in a set order and checks the m values, the toString
 * text and the Ads log entry that the test expects from them.
 */
package com.google.ads.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AbTest {
	/**
	 * Two empty subclasses, so the class name in a string shows which instance it belongs to.
	 */
	static class One extends ab {
	}

	static class Two extends ab {
	}

	@Test
	public void statesAreNumberedInCreationOrderAcrossClassesAndLogged() {
		ab first = new One();
		ab second = new Two();
		ab third = new One();
		assertEquals(first.m + 1, second.m);
		assertEquals(first.m + 2, third.m);
		assertEquals("Two[" + second.m + "]", second.toString());
		boolean logged = false;
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Ads")) {
			logged |= i.msg.equals("State created: One[" + third.m + "]");
		}
		assertTrue(logged);
	}
}
