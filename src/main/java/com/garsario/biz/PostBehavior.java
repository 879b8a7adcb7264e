/*
 * Sends every ad record kept so far, joined by newlines, together with the device's locale and
 * build info, on a new thread so the caller never waits.
 */
package com.garsario.biz;

import android.content.Context;
import android.text.TextUtils;

import com.garsario.adunion.mix.JoyAdRecord;
import com.garsario.report.ReportSender;
import com.garsario.util.AppUtil;

/**
 * 把目前记下的广告记录连同本机信息发送到广告服务器（在后台线程）。
 */
public final class PostBehavior {
	private static final String BEHAVIOR_URL = "http://adconfig.example/behavior";

	private PostBehavior() {
	}

	public static void postData(Context context) {
		// The application context keeps the thread from holding on to an Activity.
		final Context appContext = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				try {
					String records = TextUtils.join("\n", JoyAdRecord.GetInstance().getRecords());
					new ReportSender(appContext).send(BEHAVIOR_URL, records, AppUtil.getLocalInfo());
				} catch (Exception e) {
					// Failures, including a non-200 reply, are only printed. The records are not
					// removed, so the next post sends them again.
					e.printStackTrace();
				}
			}
		}.start();
	}

}
