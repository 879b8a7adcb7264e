/*
 * Runs loading off the UI thread: it asks the game view for the main page, then closes the loading
 * page and navigates to main.
 */
package com.torvetec.lib;

import com.torvetec.lib.ui.PageStack;

final class LoadThread extends Thread {
	final GameView gameView;

	LoadThread(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public final void run() {
		gameView.handleCommand(2, 0);
		PageStack.closePage( "loading");
		PageStack.navigateTo("main");
	}
}
