/*
 * Stand-in for Millennial Media's com.millennialmedia.android.MMAdView (not the real SDK): a
 * View whose fetch caches nothing real: it tells its listener on the main thread that caching
 * completed. Its display "shows" by logging.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {
	private MMAdListener listener;

	/**
	 * The apid, ad type, test mode and meta map are all ignored.
	 */
	public MMAdView(Activity activity, String apid, String adType, boolean testMode, Hashtable<String, String> metaMap) {
		super(activity);
	}

	public void setListener(MMAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports success; MMAdFailed and the other listener methods are never called.
	 */
	public void fetch() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.MMAdCachingCompleted(MMAdView.this, true);
				}
			}
		});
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
