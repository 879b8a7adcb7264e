/*
 * Keeps one static banner AdView. The first showBanner call builds it with the configured banner
 * id, attaches a BannerListener that places it once an ad arrives, and requests an ad; later calls
 * only toggle its visibility. appContext must be set to an Activity first.
 */
package com.torvetec.lib.ads;

import android.app.Activity;
import android.content.Context;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.torvetec.lib.TorvetecConfig;

public final class BannerAd {
	public static boolean loaded = false;
	static Context appContext;
	static AdView adView;

	public static void stopBanner() {
		if (adView != null) {
			adView.a();
		}
	}

	public static void setAppContext(Context ctx) {
		appContext = ctx;
	}

	/**
	 * show is ignored on the first call, which creates the banner; closeable and atBottom matter
	 * only on that call.
	 */
	public static void showBanner(boolean show, boolean closeable, boolean atBottom) {
		if (adView == null) {
			adView = new AdView((Activity) appContext, AdSize.b, TorvetecConfig.CONF_ADMOB_BANNER_ID);
			adView.setAdListener(new BannerListener(closeable, atBottom));
			adView.loadAd(new AdRequest());
		} else {
			adView.setVisibility(show ? AdView.VISIBLE : AdView.INVISIBLE);
		}
	}
}
