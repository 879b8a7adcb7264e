/*
 * Performs a blocking HTTP GET with the parameters URL-encoded into the query and returns the body
 * as a string. Every failure, including a status other than 200, is logged and turned into null,
 * so callers only need to test for null. Because it blocks, it has to run off the main thread.
 */
package com.garsario.adunion.mix;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP access of the ad union.
 */
public class JoyAdHttp {
	private static final String TAG = "JoyAdHttp";
	/**
	 * Ten seconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * HTTP GET of the url with the name/value pairs as its query.
	 *
	 * @return the body, or null on any failure
	 */
	public static String get(String url, List params) {
		HttpURLConnection conn = null;

		try {
			StringBuilder query = new StringBuilder();

			if (params != null) {
				for (Object o : params) {
					NameValuePair p = (NameValuePair) o;
					// A null value is sent as an empty one, e.g. "name=". A list element that is
					// not a NameValuePair throws ClassCastException, which the catch turns into
					// null.
					String v = p.getValue() == null ? "" : p.getValue();

					query.append(query.length() == 0 ? "?" : "&");
					query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
				}
			}

			conn = (HttpURLConnection) new URL(url + query).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "GET " + url + " : " + conn.getResponseCode());
				return null;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];

			// Reads until the stream reports its end; the body is then decoded as UTF-8 whatever
			// charset the server declares.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();

			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
