package com.garsario.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StartupReceiver extends BroadcastReceiver {

	Context mContext;
	SharedPreferences mPrefs;
	static long DEFAULT_INTERVAL = 12 * 60 * 60 * 1000;
	long mInterval;

	static NetworkInfo getActiveNetworkInfo(Context context) {
		return ((ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	static boolean isNetworkConnected(NetworkInfo info) {
		return info != null && info.isConnected() && info.isAvailable();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;

		try {
			new StartupCheckThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

}
