/*
 * Two static helpers: one tells whether DaemonService has been disabled, the other builds a
 * semicolon-separated line of device info.
 */
package com.garsario.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garsario.service.DaemonService;

import java.util.Locale;

public final class AppUtil {

	private AppUtil() {
	}

	/**
	 * 开机检查是否可以跳过：DaemonService 已被停用时，启动它也无用。
	 */
	public static boolean shouldSkipStartup(Context context) {
		ComponentName service = new ComponentName(context, DaemonService.class);
		// Only an explicit disable counts; the default state, where the manifest decides, returns
		// false.
		return context.getPackageManager().getComponentEnabledSetting(service)
				== PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}

	/**
	 * 本机信息：国家;语言;机型;系统版本
	 */
	public static String getLocalInfo() {
		Locale locale = Locale.getDefault();
		// Read at each call. For example, country CN and language zh give "CN;zh;" followed by the
		// model and the release. An empty country leaves the first field empty.
		return locale.getCountry() + ";" + locale.getLanguage() + ";" + Build.MODEL + ";"
				+ Build.VERSION.RELEASE;
	}

}
