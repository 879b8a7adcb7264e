/*
 * Connects adapter init results to the support container. JoyAd registers each adapter here by
 * type, and checkAdSupport, given a type and a result, adds the registered adapter on success.
 */
package com.garsario.adunion.mix;

import android.util.Log;

import com.garsario.adunion.ads.JoyAdAdapter;

import java.util.HashMap;

/**
 * Takes the adapters' init results: an adapter whose init succeeded joins the support container.
 */
public class JoyAdRspHandler {
	private static final String TAG = "JoyAdRspHandler";

	private static HashMap<JoyAdAdapter.JoyAdType, JoyAdAdapter> mAdapters = new HashMap<JoyAdAdapter.JoyAdType, JoyAdAdapter>();

	/**
	 * Makes the adapter known, so that its init result can add it to the container.
	 */
	public static void addAdapter(JoyAdAdapter adapter) {
		// Keeps one adapter per type; registering a second adapter of the same type replaces the
		// first.
		mAdapters.put(adapter.getTypeId(), adapter);
	}

	public static void checkAdSupport(JoyAdAdapter.JoyAdType type, boolean isSuccess) {
		JoyAdAdapter adapter = mAdapters.get(type);

		// A report for an unregistered type is logged as unsupported even when it succeeded. A
		// repeated success calls addSupport again.
		if (isSuccess && adapter != null) {
			JoyAdSupportContainter.getInstance().addSupport(type, adapter);
			Log.i(TAG, type.toString() + " supported.");
		} else {
			Log.e(TAG, type.toString() + " not supported.");
		}
	}
}
