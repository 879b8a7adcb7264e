/*
 * Turns detected fling, scroll and single-tap gestures into command 8 on the game view. Each
 * gesture's events and values are first stored in PreferenceStore temp data under the key "1", "2"
 * or "3". The gesture is consumed only when handleCommand returns true, which for command 8 means
 * PageStack can go back.
 */
package com.torvetec.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.torvetec.lib.util.PreferenceStore;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * The arrays are reused, so each stored temp entry holds the same array, and the next gesture
	 * of that kind overwrites its contents.
	 */
	Object[] flingArgs = new Object[4];
	Object[] scrollArgs = new Object[4];
	Object[] tapArgs = new Object[1];

	// command 8 forwards a gesture; the parameter tells which one (1 fling, 2 scroll, 3 tap)
	@Override
	public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
		flingArgs[0] = downEvent;
		flingArgs[1] = moveEvent;
		flingArgs[2] = velocityX;
		flingArgs[3] = velocityY;
		PreferenceStore.putTemp(String.valueOf(1), flingArgs);
		return TorvetecActivity.gameView.handleCommand(8, 1);
	}

	@Override
	public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
		scrollArgs[0] = downEvent;
		scrollArgs[1] = moveEvent;
		scrollArgs[2] = distanceX;
		scrollArgs[3] = distanceY;
		PreferenceStore.putTemp(String.valueOf(2), scrollArgs);
		return TorvetecActivity.gameView.handleCommand(8, 2);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		tapArgs[0] = event;
		PreferenceStore.putTemp(String.valueOf(3), tapArgs);
		return TorvetecActivity.gameView.handleCommand(8, 3);
	}
}
