/*
 * Stand-in for PlayHaven's com.playhaven.src.common.PHSession (not the real SDK): registering
 * is only logged.
 */
package com.playhaven.src.common;

import android.app.Activity;
import android.util.Log;

public class PHSession {
	public static void register(Activity activity) {
		Log.i("AdSdk", "playhaven: session registered");
	}

	public static void unregister(Activity activity) {
		Log.i("AdSdk", "playhaven: session unregistered");
	}
}
