/*
 * Stand-in for Mobclix's com.mobclix.android.sdk.MobclixFullScreenAdViewListener (not the real
 * SDK).
 */
package com.mobclix.android.sdk;

public interface MobclixFullScreenAdViewListener {
	String keywords();

	String query();

	void onFinishLoad(MobclixFullScreenAdView adView);

	void onFailedLoad(MobclixFullScreenAdView adView, int errorCode);

	void onPresentAd(MobclixFullScreenAdView adView);

	void onDismissAd(MobclixFullScreenAdView adView);
}
