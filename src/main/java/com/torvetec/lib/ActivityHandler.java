/*
 * Routes messages posted on the activity's handler to the static TorvetecActivity.dispatchMessage,
 * which shows a message box when message.what is 1.
 */
package com.torvetec.lib;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
	final TorvetecActivity activity;

	ActivityHandler(TorvetecActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		TorvetecActivity.dispatchMessage(message);
	}
}
