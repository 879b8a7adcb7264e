package com.torvetec.lib.ads;

import com.torvetec.lib.util.Updatable;

final class ReloadCallback implements Updatable {
	private final boolean autoHide;
	final ButtonClickListener parent;

	ReloadCallback(ButtonClickListener parent, boolean autoHide) {
		this.parent = parent;
		this.autoHide = autoHide;
	}

	@Override
	public final void update() {
		// The banner view already exists, so only the visibility flag takes effect.
		BannerAd.showBanner(true, true, autoHide);
	}
}
