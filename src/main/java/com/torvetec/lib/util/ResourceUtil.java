/*
 * Collects helpers shared across the library: a common Random, fixed lookup tables, and opening an
 * input stream from an asset, a raw resource or a file path. It also opens a URL in a viewing
 * activity and tests whether a point lies in a rectangle. openStream returns null for an unknown
 * mode or when an asset or file cannot be opened, so callers such as BinaryReader.loadScaledBitmap
 * check for null.
 */
package com.torvetec.lib.util;

import android.content.Intent;
import android.net.Uri;

import com.torvetec.lib.TorvetecActivity;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class ResourceUtil {
	public static final Random random = new Random();

	private static String basePath = "";
	
	private static final short[] sineCurve = { 0, 100, 200, 301, 401, 501, 601, 700, 799, 897, 995, 1092, 1189, 1284,
			1379, 1474, 1567, 1659, 1751, 1841, 1930, 2018, 2105, 2191, 2275, 2358, 2439, 2519, 2598, 2675, 2750, 2824,
			2896, 2966, 3034, 3101, 3166, 3229, 3289, 3348, 3405, 3460, 3513, 3563, 3612, 3658, 3702, 3744, 3784, 3821,
			3856, 3889, 3919, 3947, 3973, 3996, 4017, 4035, 4051, 4065, 4076, 4084, 4091, 4094, 4096 };

	private static final short[] cosineCurve = { 4096, 4094, 4091, 4084, 4076, 4065, 4051, 4035, 4017, 3996, 3973,
			3947, 3919, 3889, 3856, 3821, 3784, 3744, 3702, 3658, 3612, 3563, 3513, 3460, 3405, 3348, 3289, 3229, 3166,
			3101, 3034, 2966, 2896, 2824, 2750, 2675, 2598, 2519, 2439, 2358, 2275, 2191, 2105, 2018, 1930, 1841, 1751,
			1659, 1567, 1474, 1379, 1284, 1189, 1092, 995, 897, 799, 700, 601, 501, 401, 301, 200, 100, 0 };

	private static final short[] tangentTable = { 0, 100, 201, 302, 403, 505, 607, 710, 814, 919, 1025, 1133, 1242, 1353,
			1465, 1580, 1696, 1815, 1937, 2061, 2189, 2320, 2455, 2593, 2736, 2884, 3037, 3196, 3361, 3533, 3712, 3899,
			4095 };

	/**
	 * source must be a String for modes 1 and 3 and an Integer for mode 2, or the cast throws
	 * ClassCastException.
	 */
	public static final InputStream openStream(Object source, byte method) {
		InputStream is = null;

		switch (method) {
		case 1: // asset file name
			try {
				is = TorvetecActivity.instance.getAssets().open((String) source);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

			break;
		case 2: // raw resource id
			is = TorvetecActivity.instance.getResources().openRawResource((Integer) source);

			break;
		case 3: // file path
			try {
				is = new DataInputStream(new FileInputStream((String) source));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			break;
		}

		return is;
	}

	public static void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		TorvetecActivity.instance.startActivity(intent);
	}

	/**
	 * Corners may be given in either order on each axis, and edges count as inside; for example
	 * x=10, X=2 and px=5 passes the horizontal check.
	 */
	public static final boolean isPointInRect(int px, int py, float x, float y, float X, float Y) {
		if (x > X) {
			if (px > x || px < X) {
				return false;
			}
		} else {
			if (px < x || px > X) {
				return false;
			}
		}

		if (y > Y) {
			if (py > y || py < Y) {
				return false;
			}
		} else {
			if (py < y || py > Y) {
				return false;
			}
		}

		return true;
	}
}
