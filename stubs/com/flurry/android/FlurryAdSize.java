/*
 * Stand-in for Flurry's com.flurry.android.FlurryAdSize (not the real SDK).
 */
package com.flurry.android;

public enum FlurryAdSize {
	/**
	 * Only FULLSCREEN; Flurry's enum also has banner sizes.
	 */
	FULLSCREEN
}
