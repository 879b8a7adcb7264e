/*
 * Builds the form body from the package name, the text and the info, and posts it in a blocking
 * call. Success is reported only by returning normally; PostBehavior calls it from a background
 * thread.
 */
package com.garsario.report;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 把一段文字连同本机信息 POST 到目标地址，失败时抛出异常。
 */
public class ReportSender {
	private static final int TIMEOUT = 15000;

	private final Context mContext;

	public ReportSender(Context context) {
		mContext = context;
	}

	public void send(String target, String text, String info) throws IOException {
		String body = "package=" + URLEncoder.encode(mContext.getPackageName(), "UTF-8")
				+ "&text=" + URLEncoder.encode(text, "UTF-8")
				+ "&info=" + URLEncoder.encode(info, "UTF-8");
		byte[] data = body.getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Sets the exact body length in advance, so the body is streamed without buffering and
			// sent with a Content-Length. This call must come before getOutputStream.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();

			int code = conn.getResponseCode();
			// Any other status, including other 2xx codes, counts as a failure.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("report to " + target + " failed: HTTP " + code);
			}
		} finally {
			// Runs whether the request succeeded or threw.
			conn.disconnect();
		}
	}

}
