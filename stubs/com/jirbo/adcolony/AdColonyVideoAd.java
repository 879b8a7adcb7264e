/*
 * Stand-in for AdColony's com.jirbo.adcolony.AdColonyVideoAd (not the real SDK): show() "plays"
 * the video by logging it and telling the listener it started and finished.
 */
package com.jirbo.adcolony;

import android.util.Log;

public class AdColonyVideoAd {
	/**
	 * Both callbacks run before show returns; AdColony's finish comes after playback.
	 */
	public void show(AdColonyVideoListener listener) {
		listener.onAdColonyVideoStarted();
		Log.i("AdStandIn", "adcolony: video ad");
		listener.onAdColonyVideoFinished();
	}
}
