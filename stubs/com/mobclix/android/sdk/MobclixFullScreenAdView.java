/*
 * Stand-in for Mobclix's com.mobclix.android.sdk.MobclixFullScreenAdView (not the real SDK):
 * requestAd reports a finished load to the listeners on the main thread; displayRequestedAd
 * "shows" by logging.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class MobclixFullScreenAdView {
	private final ArrayList<MobclixFullScreenAdViewListener> listeners = new ArrayList<MobclixFullScreenAdViewListener>();

	public MobclixFullScreenAdView(Activity activity) {
	}

	public boolean addMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
		return listeners.add(listener);
	}

	public boolean removeMobclixAdViewListener(MobclixFullScreenAdViewListener listener) {
		return listeners.remove(listener);
	}

	/**
	 * Never calls onFailedLoad, and keywords() and query() are never read, so every request loads.
	 */
	public void requestAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (MobclixFullScreenAdViewListener l : new ArrayList<MobclixFullScreenAdViewListener>(listeners)) {
					l.onFinishLoad(MobclixFullScreenAdView.this);
				}
			}
		});
	}

	/**
	 * onDismissAd is never called.
	 */
	public void displayRequestedAd() {
		Log.i("AdStandIn", "mobclix: full screen ad");
		for (MobclixFullScreenAdViewListener l : new ArrayList<MobclixFullScreenAdViewListener>(listeners)) {
			l.onPresentAd(this);
		}
	}
}
