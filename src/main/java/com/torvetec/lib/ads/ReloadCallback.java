/*
 * Timer callback that makes the banner visible again; because the banner already exists,
 * showBanner only changes its visibility.
 */
package com.torvetec.lib.ads;

import com.torvetec.lib.util.Updatable;

final class ReloadCallback implements Updatable {
	private final boolean atBottom;
	final ButtonClickListener parent;

	ReloadCallback(ButtonClickListener parent, boolean atBottom) {
		this.parent = parent;
		this.atBottom = atBottom;
	}

	@Override
	public final void update() {
		BannerAd.showBanner(true, true, atBottom);
	}
}
