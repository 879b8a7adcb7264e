/*
 * Stand-in for AdColony's SDK class com.jirbo.adcolony.AdColony (not the real SDK).
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

public class AdColony {
	/**
	 * Zone ids and client options are ignored.
	 */
	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		Log.i("AdSdk", "adcolony: configured " + appId);
	}
}
