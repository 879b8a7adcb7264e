/*
 * Stand-in for Airpush's SDK class com.airpush.android.Airpush (not the real SDK): the app wall
 * "shows" by logging.
 */
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {
	public Airpush(Context context) {
	}

	public void startAppWall() {
		Log.i("AdStandIn", "airpush: app wall");
	}
}
