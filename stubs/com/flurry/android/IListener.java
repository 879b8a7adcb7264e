/*
 * Stand-in for Flurry's ad listener com.flurry.android.IListener (not the real SDK).
 */
package com.flurry.android;

import java.util.Map;

public interface IListener {
	void onAdClosed(String adSpace);

	void onApplicationExit(String adSpace);

	void onRenderFailed(String adSpace);

	void onReward(String adSpace, Map rewards);

	boolean shouldDisplayAd(String adSpace, FlurryAdType adType);
}
