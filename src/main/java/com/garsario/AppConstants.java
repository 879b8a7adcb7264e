/*
 * Holds the path of the ad union's folder on external storage, built once when the class loads.
 */
package com.garsario;

import android.os.Environment;

public final class AppConstants {
	/** 广告联盟在外部存储上的目录，可放 ad.conf */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/JoyAdUnion/";

	private AppConstants() {
	}

}
