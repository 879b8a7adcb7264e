/*
 * Stand-in for the AdMob SDK's com.google.ads.AdView (not the real SDK): a real RelativeLayout
 * that, once asked to load, tells its listener on the main thread that an ad was received. It
 * fetches nothing; the "ad" is the empty banner itself, a plain blue strip.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setMinimumWidth(size.width);
		setMinimumHeight(size.height);
		setBackgroundColor(0xFF2E5C8A);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The request is ignored and onFailedToReceiveAd is never called, so every load succeeds.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i("AdMob", "banner loaded");
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}

	/** The SDK's (obfuscated) a(): stops the banner's refresh. */
	public void a() {
		Log.i("AdMob", "banner stopped");
	}
}
