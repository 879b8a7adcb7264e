/*
 * Stand-in for the AdMob SDK's com.google.ads.AdSize (not the real SDK); b is the 320x50 banner
 * size the game asks for.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize b = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
