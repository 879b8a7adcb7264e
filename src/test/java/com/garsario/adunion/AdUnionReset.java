/*
 * Resets the ad code's static state by reflection before each test. Four singletons are set to
 * null so the next access builds them anew, and the static mPermissions list is emptied in place.
 */
package com.garsario.adunion;

import com.garsario.adunion.ads.JoyAdAdapter;
import com.garsario.adunion.mix.JoyAdRecord;
import com.garsario.adunion.mix.JoyAdSupportContainter;
import com.torvetec.lib.ads.AdManager;

import java.lang.reflect.Field;
import java.util.List;

/** Robolectric keeps the app's statics between tests: this makes the next start a first start. */
public final class AdUnionReset {
	public static void reset() throws Exception {
		set(AdManager.class, "instance", null);
		set(Class.forName("com.torvetec.lib.ads.BannerAd"), "adView", null);
		set(JoyAdSupportContainter.class, "mInstance", null);
		set(JoyAdRecord.class, "mInstance", null);
		((List) field(JoyAdAdapter.class, "mPermissions").get(null)).clear();
	}

	private static Field field(Class<?> c, String name) throws Exception {
		// setAccessible lets private fields be read and written; passing null as the target
		// addresses static fields.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void set(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}
}
