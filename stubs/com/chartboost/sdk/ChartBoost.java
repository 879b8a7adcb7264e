/*
 * Stand-in for Chartboost's SDK class com.chartboost.sdk.ChartBoost (not the real SDK). It loads
 * nothing: cacheInterstitial only asks the delegate whether to request one, and
 * showInterstitial asks whether to display and then "shows" by logging.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost {
	private static ChartBoost shared;
	private ChartBoostDelegate delegate;

	public static ChartBoost getSharedChartBoost(Context context) {
		if (shared == null) {
			shared = new ChartBoost();
		}
		return shared;
	}

	public void setAppId(String appId) {
	}

	public void setAppSignature(String appSignature) {
	}

	public void install() {
	}

	public void setDelegate(ChartBoostDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * The delegate's answer is ignored: nothing is fetched, and no load-failure callback is ever
	 * made.
	 */
	public void cacheInterstitial() {
		if (delegate != null) {
			delegate.shouldRequestInterstitial();
		}
	}

	public void showInterstitial() {
		if (delegate == null || delegate.shouldDisplayInterstitial(null)) {
			Log.i("AdStandIn", "chartboost: interstitial");
		}
	}

	public void clearCache() {
	}
}
