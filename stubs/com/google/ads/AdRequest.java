/*
 * Stand-in for the AdMob SDK's com.google.ads.AdRequest and its ErrorCode (not the real SDK).
 */
package com.google.ads;

public class AdRequest {
	/**
	 * Only NO_FILL, of AdMob's four codes.
	 */
	public enum ErrorCode {
		NO_FILL
	}
}
