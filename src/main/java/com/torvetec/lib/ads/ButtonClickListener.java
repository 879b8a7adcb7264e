/*
 * Handles a click on the banner's close button: it hides the existing banner and sets a one-shot
 * timer that shows it again after 60000 ms with the same bottom placement.
 */
package com.torvetec.lib.ads;

import android.view.View;

import com.torvetec.lib.util.TimerManager;

final class ButtonClickListener implements View.OnClickListener {
	private final boolean atBottom;
	final BannerListener owner;

	ButtonClickListener(BannerListener owner, boolean atBottom) {
		this.owner = owner;
		this.atBottom = atBottom;
	}

	@Override
	public final void onClick(View view) {
		BannerAd.showBanner(false, false, false);
		// show the banner again after one minute
		TimerManager.addTimer(new ReloadCallback(this, atBottom), 60000, (byte) 1);
	}
}
