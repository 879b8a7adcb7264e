/*
 * Stand-in for PlayHaven's com.playhaven.src.publishersdk.content.PHPublisherContentRequest (not
 * the real SDK): send "shows" the placement's content by logging.
 */
package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.util.Log;

public class PHPublisherContentRequest {
	private final String placement;

	/**
	 * The activity is ignored; only the placement is kept.
	 */
	public PHPublisherContentRequest(Activity activity, String placement) {
		this.placement = placement;
	}

	public void send() {
		Log.i("AdStandIn", "playhaven: " + placement);
	}
}
