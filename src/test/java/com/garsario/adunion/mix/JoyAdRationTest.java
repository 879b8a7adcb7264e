/*
 * Checks that JoyAdRation picks among its added names at random in proportion to their weights,
 * never returns a name added with weight zero, and returns null when every entry it holds has
 * weight zero.
 */
package com.garsario.adunion.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JoyAdRationTest {
	@Test
	public void picksByWeightAndNeverWeightlessNames() {
		JoyAdRation ration = new JoyAdRation();
		ration.addAd("a", 1);
		ration.addAd("none", 0);
		ration.addAd("b", 3);
		int a = 0;
		for (int i = 0; i < 8000; i++) {
			String n = ration.getAd();
			assertTrue(n, n.equals("a") || n.equals("b"));
			if (n.equals("a")) {
				a++;
			}
		}
		// expected 2000, standard deviation about 39
		assertTrue("a picked " + a, Math.abs(a - 2000) < 200);

		JoyAdRation one = new JoyAdRation();
		// With only a zero-weight entry there is nothing to pick, so getAd gives null; once a
		// weight of 7 is added, that name is the only possible result.
		one.addAd("", 0);
		assertNull(one.getAd());
		one.addAd("only", 7);
		assertEquals("only", one.getAd());
	}
}
