/*
 * Drives the ad union for the game. initAd loads the config and offers every network adapter to
 * JoyAdRspHandler, whose success reports fill JoyAdSupportContainter. showAd then asks that
 * container for the adapter of a stage. resumeAd and destroyAd forward lifecycle calls to the
 * container, and destroyAd also drops the config, so initAd must run first and destroyAd last.
 */
package com.garsario.adunion;

import android.app.Activity;
import android.util.Log;

import com.garsario.adunion.ads.JoyAdAdapter;
import com.garsario.adunion.ads.JoyAdAdcolony;
import com.garsario.adunion.ads.JoyAdAirpush;
import com.garsario.adunion.ads.JoyAdChartboost;
import com.garsario.adunion.ads.JoyAdFlurryAgent;
import com.garsario.adunion.ads.JoyAdMmedia;
import com.garsario.adunion.ads.JoyAdMobclix;
import com.garsario.adunion.ads.JoyAdPlayhaven;
import com.garsario.adunion.ads.JoyAdTapjoy;
import com.garsario.adunion.mix.JoyAdRspHandler;
import com.garsario.adunion.mix.JoyAdSupportContainter;

/**
 * Entry point of the ad union: loads the config, tries every adapter and shows the ad the
 * support container picks for a stage.
 */
public class JoyAd {
	private static final String TAG = "JoyAd";

	/**
	 * Loads the config, then creates every adapter and tries its init. Those whose init succeeds
	 * join the support container through JoyAdRspHandler, now or when their SDK answers.
	 */
	public void initAd(Activity activity) {
		// Runs before any adapter is created, so the config is already loaded when the adapters
		// are built and initialised.
		JoyAdAdapter.loadCfg(activity);

		JoyAdAdapter[] adapters = { new JoyAdAirpush(), new JoyAdChartboost(), new JoyAdMobclix(),
				new JoyAdMmedia(), new JoyAdFlurryAgent(), new JoyAdPlayhaven(),
				new JoyAdAdcolony(), new JoyAdTapjoy() };

		for (JoyAdAdapter adapter : adapters) {
			// Known to the handler before init, which may report at once.
			JoyAdRspHandler.addAdapter(adapter);
			// A refused adapter stays registered with the handler, so a later success report from
			// its SDK can still add it to the container.
			if (!adapter.initAd()) {
				Log.e(TAG, adapter.getTypeId().toString() + " refused.");
			}
		}
	}

	/**
	 * Shows an ad of the network the container picks for the stage, e.g. "gamestart".
	 */
	public void showAd(String stage) {
		JoyAdAdapter adapter = JoyAdSupportContainter.getInstance().getSupport(stage);

		if (adapter != null) {
			adapter.showAd();
		} else {
			Log.e(TAG, "No ad supported for " + stage);
		}
	}

	public void resumeAd(Activity activity) {
		JoyAdSupportContainter.getInstance().resumeAd(activity);
	}

	public void destroyAd() {
		JoyAdSupportContainter.getInstance().releaseAd();
		JoyAdAdapter.releaseCfg();
	}
}
