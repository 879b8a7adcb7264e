/*
 * Sends the boot-completed broadcast to StartupReceiver and checks when it starts DaemonService.
 * boot stores an access time of a given age, broadcasts, idles the main looper so the receiver
 * runs, joins the StartupCheckThread it leaves behind and returns the next started service. With a
 * network, an access 13 hours old starts the service, one an hour old does not unless ad.conf
 * exists under AppConstants.ROOT_PATH, and a disabled service never starts. A network that
 * connects while the thread is still checking also leads to a start. With no network, an alarm is
 * set to broadcast to StartupReceiver again.
 */
package com.garsario.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garsario.AppConstants;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest {
	/**
	 * One hour in milliseconds; boot ages the stored access time by 1 or 13 of these.
	 */
	private static final long HOUR = 60 * 60 * 1000;
	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends the boot broadcast, waits for the check thread and returns the service it started, if any. */
	private String boot(long lastAccessAgo) throws InterruptedException {
		// commit writes synchronously, so the check thread reads this time and not one left by an
		// earlier boot call.
		app.getSharedPreferences("AccessLastTime", Context.MODE_PRIVATE).edit()
				.putLong("time", System.currentTimeMillis() - lastAccessAgo).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof StartupCheckThread) {
				t.join(10000);
			}
		}
		// getNextStartedService takes the intent off the queue, so each boot call sees only what
		// its own broadcast started.
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void withNetworkStartsServiceWhenIntervalPassedOrConfigPresent() throws Exception {
		String service = DaemonService.class.getName();
		assertEquals(service, boot(13 * HOUR));
		assertNull(boot(HOUR));

		File conf = new File(AppConstants.ROOT_PATH, "ad.conf");
		conf.getParentFile().mkdirs();
		// createNewFile returns false if an earlier run left the file behind, and the test then
		// fails here.
		assertTrue(conf.createNewFile());
		try {
			assertEquals(service, boot(HOUR));
		} finally {
			// Deleted in finally so that later boot calls see no config, even when the assertion
			// fails.
			conf.delete();
		}

		// With the component disabled, even a 13-hour-old access must not start the service.
		app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, DaemonService.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		assertNull(boot(13 * HOUR));
	}

	@Test
	public void networkThatConnectsDuringTheChecksStartsTheService() throws Exception {
		ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
		// The default connected info is kept so the thread below can restore it.
		NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		// the check thread looks at 0.75 s, then each second; the connection is up at 1.2 s
		new Thread(() -> {
			try {
				Thread.sleep(1200);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The app's original connected network comes back, between the thread's checks at 0.75
			// s and 1.75 s.
			cm.setActiveNetworkInfo(connected);
		}).start();
		assertEquals(DaemonService.class.getName(), boot(13 * HOUR));
	}

	@Test
	public void withoutNetworkArrangesLaterCheck() throws Exception {
		// A null active network info means no network at all.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Taken before the broadcast, so the trigger time must be at least this plus RETRY_DELAY.
		long now = System.currentTimeMillis();
		assertNull(boot(13 * HOUR));

		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() >= now + DaemonLauncher.RETRY_DELAY);
		// The alarm's PendingIntent targets StartupReceiver, so the boot check runs again when it
		// fires.
		assertEquals(StartupReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

}
