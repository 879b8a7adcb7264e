/*
 * Stand-in for the AdMob SDK's (obfuscated) logger com.google.ads.d.f (not the real SDK):
 * d(String) logs at debug level.
 */
package com.google.ads.d;

import android.util.Log;

public final class f {
	public static void d(String message) {
		Log.d("Ads", message);
	}
}
