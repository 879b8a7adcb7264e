/*
 * Started service that does one job per start on its own thread and then stops.
 * DaemonLauncher.running is true from onCreate until onDestroy.
 */
package com.garsario.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garsario.adunion.mix.JoyAdPriorityPref;

/**
 * 记下本次访问时间，更新广告优先级，然后停止。
 */
public class DaemonService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable; it can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DaemonLauncher.running = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				try {
					getSharedPreferences("AccessLastTime", MODE_PRIVATE).edit()
							.putLong("time", System.currentTimeMillis()).commit();
					JoyAdPriorityPref.loadAdPriority(DaemonService.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached even when the job throws an Exception. stopSelf with this startId leaves
				// the service running if a newer start has arrived.
				stopSelf(startId);
			}
		}.start();
		// The system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		DaemonLauncher.running = false;
		super.onDestroy();
	}

}
