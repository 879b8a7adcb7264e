/*
 * Stand-in for Tapjoy's (obfuscated) connect class com.tapjoy.d (not the real SDK):
 * a(Context, appId, secretKey) connects, a() fetches a full-screen ad and b() shows it, here by
 * logging.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class d {
	public static void a(Context context, String appId, String secretKey) {
		Log.i("AdSdk", "tapjoy: connected " + appId);
	}

	public static void a() {
	}

	public static void b() {
		Log.i("AdStandIn", "tapjoy: full screen ad");
	}
}
