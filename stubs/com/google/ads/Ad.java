/*
 * Stand-in for the AdMob SDK's com.google.ads.Ad (not the real SDK): an ad that its listener
 * hears of.
 */
package com.google.ads;

/**
 * No methods, unlike AdMob's Ad.
 */
public interface Ad {
}
