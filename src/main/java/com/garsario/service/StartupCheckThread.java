package com.garsario.service;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.garsario.AppConstants;
import com.garsario.util.AppUtil;

import java.io.File;
import java.util.Calendar;

final class StartupCheckThread extends Thread {
	final StartupReceiver receiver;

	StartupCheckThread(StartupReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		try {
			sleep(750);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!AppUtil.shouldSkipStartup(receiver.mContext)) {
			NetworkInfo info = StartupReceiver.getActiveNetworkInfo(receiver.mContext);
			boolean isNetAvail = false;
			if (info != null) {
				// 最多检查3次网络连接，每次失败后等待1秒
				for (int retry = 0; retry < 3; retry++) {
					if (StartupReceiver.isNetworkConnected(info)) {
						isNetAvail = true;
						break;
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					info = StartupReceiver.getActiveNetworkInfo(receiver.mContext);
				}
			}
			if (isNetAvail) {
				boolean shouldStart = false;
				try {
					boolean isDaemonRunning = DaemonLauncher.isRunning();
					receiver.mPrefs = receiver.mContext.getSharedPreferences(
							"AccessLastTime", Context.MODE_PRIVATE);
					if (isDaemonRunning) {
						shouldStart = true;
					} else {
						if (receiver.mPrefs != null) {
							receiver.mInterval = receiver.mPrefs.getLong(
									"intervalTime",
									StartupReceiver.DEFAULT_INTERVAL);

							long curTime = Calendar.getInstance().getTimeInMillis();
							long prevTime = receiver.mPrefs.getLong(
									"time", 0);

							long interval = curTime - prevTime;

							// 距上次访问超过间隔时间才启动服务
							if (interval >= receiver.mInterval) {
								shouldStart = true;
							} else {
								shouldStart = false;
							}

						} else {
							receiver.mPrefs.edit()
									.putLong("intervalTime",
											StartupReceiver.DEFAULT_INTERVAL)
									.commit();
							shouldStart = true;
						}
					}

					String confPath = AppConstants.ROOT_PATH+"ad.conf";
					File confFile = new File(confPath);
					if (confFile.exists()) {
						shouldStart = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (shouldStart) {
					try {
						Intent intent = new Intent();
						intent.setClass(receiver.mContext, DaemonService.class);
						receiver.mContext.startService(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				DaemonLauncher.onNetworkUnavailable(receiver.mContext);
			}
		}
	}

}
