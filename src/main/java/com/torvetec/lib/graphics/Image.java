/*
 * Bitmap holder that allows a null bitmap. Callers test isLoaded or a null getBitmap before
 * drawing, as FontInfo.drawFrame does.
 */
package com.torvetec.lib.graphics;

import android.graphics.Bitmap;

/**
 * A named image as ImageManager loaded it. The bitmap is null when the file was missing; the
 * image is kept anyway so that the file is not looked for again.
 */
public final class Image {
	private final Bitmap bitmap;
	private final String name;
	private int uses = 0;

	public Image(Bitmap bmp, String name) {
		this.bitmap = bmp;
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final int getWidth() {
		// Gives 0 for a missing file rather than throwing.
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public final boolean isLoaded() {
		return bitmap != null;
	}

	/** Counts one more request for this image from the cache. */
	public final void markUsed() {
		uses++;
	}
}
