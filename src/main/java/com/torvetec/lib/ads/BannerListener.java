/*
 * Reacts to banner ad events, and only a received ad does anything. On the first onReceiveAd it
 * can add a close button, sized from the launcher icon, on the banner's right edge. It then adds
 * the banner to the root layout, at the bottom when asked. The shown flag stops later ads from
 * adding the banner again.
 */
package com.torvetec.lib.ads;

import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.torvetec.lib.TorvetecActivity;
import com.garsario.plugin.R;

final class BannerListener implements AdListener {
	private final boolean showCloseButton;
	private final boolean atBottom;
	/**
	 * Set on the first received ad, because adding the same view to a layout a second time throws.
	 */
	private boolean shown;

	BannerListener(boolean showClose, boolean atBottom) {
		showCloseButton = showClose;
		this.atBottom = atBottom;
		shown = false;
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		if (!shown) {
			shown = true;
			RelativeLayout.LayoutParams params;

			if (showCloseButton) {
				Button closeButton = new Button(BannerAd.appContext);
				closeButton.setBackgroundResource(R.drawable.ic_launcher);
				// A click hides the banner and schedules it to show again after a minute.
				closeButton.setOnClickListener(new ButtonClickListener(this, atBottom));

				// Width and height start at 0 and are then set to the icon's minimum size, so the
				// button matches the drawable it uses as its background.
				params = new RelativeLayout.LayoutParams(0, 0);
				Drawable d = BannerAd.appContext.getResources().getDrawable(R.drawable.ic_launcher);
				params.width = d.getMinimumWidth();
				params.height = d.getMinimumHeight();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				BannerAd.adView.addView(closeButton, params);
			}

			// When atBottom is true, the banner is aligned to the parent's bottom; otherwise
			// default layout params are used.
			if (atBottom) {
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				TorvetecActivity.rootLayout.addView(BannerAd.adView, params);
			} else
				TorvetecActivity.rootLayout.addView(BannerAd.adView);
		}
	}
}
