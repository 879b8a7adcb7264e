/*
 * Picks one network name per call, with each name's chance set by its weight.
 */
package com.garsario.adunion.mix;

import java.util.ArrayList;
import java.util.Random;

/**
 * The networks of one stage with their weights; getAd picks one of them at random, each as
 * often as its share of the total weight.
 */
public class JoyAdRation {
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<Integer> mWeights = new ArrayList<Integer>();
	private int mTotal = 0;
	private Random mRandom = new Random();

	public void addAd(String name, int weight) {
		mNames.add(name);
		mWeights.add(weight);
		// A weight of 0 or below is kept in the lists but adds nothing to the total, and getAd
		// skips it, so that name is never picked.
		if (weight > 0) {
			mTotal += weight;
		}
	}

	/**
	 * @return a name picked by weight, or null when no name has a weight above 0
	 */
	public String getAd() {
		if (mTotal <= 0) {
			return null;
		}

		// Example: tapjoy 5 then chartboost 95 gives a total of 100. An r of 0–4 returns tapjoy;
		// an r of 5–99 drops to 0–94 after subtracting 5 and returns chartboost.
		int r = mRandom.nextInt(mTotal);

		for (int i = 0; i < mNames.size(); i++) {
			int w = mWeights.get(i);

			if (w > 0) {
				if (r < w) {
					return mNames.get(i);
				}
				r -= w;
			}
		}

		return null;
	}
}
