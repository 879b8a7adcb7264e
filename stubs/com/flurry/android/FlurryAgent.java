/*
 * Stand-in for Flurry's com.flurry.android.FlurryAgent (not the real SDK): sessions are only
 * logged, and getAd "shows" the ad space by logging.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public final class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("AdSdk", "flurryagent: session started");
	}

	public static void initializeAds(Context context) {
	}

	/**
	 * Always true, and the container, size and timeout are ignored; Flurry's returns false when it
	 * has no ad.
	 */
	public static boolean getAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size, long timeout) {
		Log.i("AdStandIn", "flurryagent: " + adSpace);
		return true;
	}

	public static void onEndSession(Context context) {
		Log.i("AdSdk", "flurryagent: session ended");
	}
}
