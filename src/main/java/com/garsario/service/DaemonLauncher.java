/*
 * Holds the running flag that DaemonService keeps. When there is no network, it schedules the
 * startup check again after 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
 */
package com.garsario.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class DaemonLauncher {
	/** 没有网络时，隔多久再检查一次 */
	static final long RETRY_DELAY = 30 * 60 * 1000;

	/**
	 * volatile, so a value set during the service's lifecycle is seen by readers on other threads.
	 */
	static volatile boolean running;

	private DaemonLauncher() {
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * 没有网络：到时再向 StartupReceiver 发一次广播，重新做开机检查。
	 */
	public static void onNetworkUnavailable(Context context) {
		Intent intent = new Intent(context, StartupReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; the alarm fires at the first wake after the time. Each
		// call builds the same PendingIntent, so a new call replaces an alarm that is still
		// pending.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + RETRY_DELAY, pi);
	}

}
