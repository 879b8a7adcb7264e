/*
 * Feeds every touch on the game view into its gesture detector, whose GestureListener turns
 * gestures into command 8. The detector's result decides whether the touch is consumed.
 */
package com.torvetec.lib;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	final GameView gameView;

	TouchListener(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return gameView.gestureDetector.onTouchEvent(event);
	}
}
