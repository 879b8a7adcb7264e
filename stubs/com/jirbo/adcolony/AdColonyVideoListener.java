/*
 * Stand-in for AdColony's com.jirbo.adcolony.AdColonyVideoListener (not the real SDK).
 */
package com.jirbo.adcolony;

public interface AdColonyVideoListener {
	void onAdColonyVideoStarted();

	void onAdColonyVideoFinished();
}
