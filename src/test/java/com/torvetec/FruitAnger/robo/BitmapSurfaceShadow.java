/*
 * Gives Robolectric's SurfaceView a surface to draw on. After attach, a posted create sizes two
 * bitmaps and sends surfaceCreated and then surfaceChanged to each callback. The holder hands out
 * a canvas on the drawn bitmap, and posting copies drawn into shown. The view's drawing thread and
 * the test thread share the bitmaps, so each access locks on the shadow.
 */
package com.torvetec.FruitAnger.robo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a device surface for a SurfaceView: once the view is attached and laid out,
 * its callbacks get surfaceCreated and surfaceChanged; the holder's lockCanvas draws on a bitmap
 * of the view's size and unlockCanvasAndPost shows it as the screen (getScreen). No
 * surfaceDestroyed is sent: a test that is done with the view sends it to end a drawing loop.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {
	/**
	 * The SurfaceView this shadow backs. It gives the size, the resources and the queue for
	 * posting.
	 */
	@RealObject
	private SurfaceView view;
	private final Holder holder = new Holder();
	private Bitmap drawn;
	private Bitmap shown;

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		// as on a device, the surface comes after the view is laid out
		view.post(this::create);
	}

	private void create() {
		// A view not yet laid out reports 0, so the display size is used instead.
		int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
		synchronized (this) {
			drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// A copy of the list, so a callback can add or remove callbacks while they are being
		// called.
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
		}
	}

	/** A copy of the last frame posted, or null before the surface exists. */
	public synchronized Bitmap getScreen() {
		return shown == null ? null : shown.copy(Bitmap.Config.ARGB_8888, true);
	}

	private class Holder extends FakeSurfaceHolder {
		@Override
		public Canvas lockCanvas() {
			synchronized (BitmapSurfaceShadow.this) {
				// Null until create has run, so a drawing loop that starts early gets no canvas.
				return drawn == null ? null : new Canvas(drawn);
			}
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (BitmapSurfaceShadow.this) {
				// Copies the whole drawn bitmap; the canvas passed in is not used.
				new Canvas(shown).drawBitmap(drawn, 0, 0, null);
			}
		}

		@Override
		public Rect getSurfaceFrame() {
			synchronized (BitmapSurfaceShadow.this) {
				return drawn == null ? new Rect() : new Rect(0, 0, drawn.getWidth(), drawn.getHeight());
			}
		}
	}
}
