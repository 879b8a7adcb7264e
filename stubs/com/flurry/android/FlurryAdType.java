/*
 * Stand-in for Flurry's com.flurry.android.FlurryAdType (not the real SDK); no value is named by
 * the app.
 */
package com.flurry.android;

/**
 * Has no constants, unlike Flurry's enum.
 */
public enum FlurryAdType {
}
