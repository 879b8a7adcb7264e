/*
 * Schedules Updatable callbacks on an Android Handler. addTimer stores a TimerEvent in a map keyed
 * by its id and starts the loop, and run polls every 10 ms, firing due events and then
 * rescheduling or dropping each one.
 */
package com.torvetec.lib.util;

import android.os.Handler;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class TimerManager implements Runnable {
	private static Handler handler = null;
	private static TimerManager instance = null;
	private static ConcurrentHashMap timers = new ConcurrentHashMap();
	private static boolean paused = true;
	private static short lastId = 0;

	public static short addTimer(Updatable listener, int timeSpan, byte type) {
		// lastId is a short, so after 32767 ids it wraps to negative values, and put replaces any
		// event still stored under a reused id.
		TimerEvent te = new TimerEvent(++lastId, listener, System.currentTimeMillis() + timeSpan, timeSpan, type);

		timers.put(lastId, te);

		if (paused) {
			resume();
		}

		return lastId;
	}

	public static void resume() {
		if (timers.isEmpty()) {
			Log.w("TimerManager", "there exists none timer event, resume is aborting");

			paused = true;
		} else {
			paused = false;

			if (handler == null) {
				// new Handler() binds to the calling thread's Looper, so the first resume must
				// come from a thread that has one.
				handler = new Handler();

				instance = new TimerManager();
			}

			// A callback still pending from before a pause is dropped, so only one chain runs.
			handler.removeCallbacks(instance);
			handler.postDelayed(instance, 10L);
		}
	}

	public static void pause() {
		// A run already posted still executes once, but it does not post again.
		paused = true;
	}

	@Override
	public final void run() {
		Iterator it = timers.values().iterator();
		long now = System.currentTimeMillis();

		while (it.hasNext()) {
			TimerEvent te = (TimerEvent) it.next();

			if (!te.cancelled) {
				if (te.fireAt <= now) {
					if (te.fire()) {
						te.fireAt = now + te.interval;
					} else {
						it.remove();

						timers.values().remove(te);
					}
				}
			}
		}

		if (!paused)
			handler.postDelayed(this, 10L);
	}
}
