/*
 * Stand-in for Millennial Media's com.millennialmedia.android.MMAdView (not the real SDK): a
 * View whose fetch does nothing and whose display "shows" by logging.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
	public MMAdView(Activity activity, String apid, String adType, boolean testMode, Hashtable<String, String> metaMap) {
		super(activity);
	}

	public void fetch() {
	}

	public void display() {
		Log.i("AdStandIn", "millennialmedia: full screen ad");
	}

	public interface MMAdListener {
		void MMAdReturned(MMAdView adview);

		void MMAdFailed(MMAdView adview);

		void MMAdClickedToOverlay(MMAdView adview);

		void MMAdOverlayLaunched(MMAdView adview);

		void MMAdRequestIsCaching(MMAdView adview);

		void MMAdCachingCompleted(MMAdView adview, boolean success);
	}
}
