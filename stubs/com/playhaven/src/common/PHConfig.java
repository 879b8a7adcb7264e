/*
 * Stand-in for PlayHaven's com.playhaven.src.common.PHConfig (not the real SDK).
 */
package com.playhaven.src.common;

public class PHConfig {
	public static String token;
	public static String secret;
}
