/*
 * Connects PlayHaven content to the shared adapter: initAd checks permissions and the configured
 * token and secret, copies them into the static PHConfig fields and marks the adapter ready
 * through ifShow. showAd then requests the pause_game placement for the host activity. resumeAd
 * and releaseAd register and unregister activities with PHSession.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

import com.garsario.adunion.mix.JoyAdCfgElement;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.common.PHSession;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

public class JoyAdPlayhaven extends JoyAdAdapter {
	private static final String TAG = "JoyAdPlayhaven";
	private final JoyAdType mLocalType = JoyAdType.playhaven;
	private JoyAdCfgElement mCfg = null;
	private boolean ifShow = false;
	private static PHSession mSession = null;

	@Override
	public JoyAdType getTypeId() {
		return mLocalType;
	}

	/**
	 * Returns false only for missing permissions; every other path returns true, with success or
	 * failure sent through adResult.
	 */
	@Override
	public boolean initAd() {
		try {
			if (!mPermissions.contains("android.permission.INTERNET")
					|| !mPermissions.contains("android.permission.ACCESS_NETWORK_STATE")
					|| !mPermissions.contains("android.permission.READ_PHONE_STATE")
					|| !mPermissions
							.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
				Log.e(TAG, "PlayHaven not support! \r\n"
						+ "Did you forgot to add permissions for PlayHaven? \r\n"
						+ "Required permissions :\r\n"
						+ "android.permission.INTERNET\r\n"
						+ "android.permission.ACCESS_NETWORK_STATE\r\n"
						+ "android.permission.READ_PHONE_STATE\r\n"
						+ "android.permission.WRITE_EXTERNAL_STORAGE\r\n");
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return false;
			}
			if (mConfigs.containsKey(mLocalType)) {
				mCfg = mConfigs.get(mLocalType);
			} else {
				Log.e(TAG,
						"AppId or ApiKey not found in default.properties. Please add.\r\n");
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return true;
			}
			// Token and secret must both be non-blank; if either is missing, init fails without
			// touching PHConfig.
			if (mCfg == null || mCfg.getAppToken() == null
					|| mCfg.getAppToken().trim().equals("")
					|| mCfg.getAppSecret() == null
					|| mCfg.getAppSecret().trim().equals("")) {
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return true;
			}

			Class<?> clazz = Class.forName("com.playhaven.src.publishersdk.content.PHPublisherContentRequest");
			if (clazz == null) {
				Log.e(TAG, "PlayHaven sdk not found!");
				adResult(mLocalType, JoyAdRcdType.init, false);
			} else {
				if (mActivity != null) {
					// These PHConfig fields are static, so the values are shared by the whole
					// process.
					PHConfig.token = mCfg.getAppToken();
					PHConfig.secret = mCfg.getAppSecret();
					ifShow = true;
					adResult(this.mLocalType, JoyAdRcdType.init, true);
				} else {
					Log.e(TAG, "Activity null!");
					adResult(this.mLocalType, JoyAdRcdType.init, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "PlayHaven init exception!");
			adResult(this.mLocalType, JoyAdRcdType.init, false);
		}
		return true;
	}

	@Override
	public void showAd() {
		if (ifShow) {
			// Sends a new content request for the fixed pause_game placement on each call.
			new PHPublisherContentRequest(mActivity,
					"pause_game").send();
		}
	}

	@Override
	public void resumeAd(Activity activity) {
		// Registers the activity passed in, which may differ from the one held since init.
		PHSession.register(activity);
	}

	@Override
	public void releaseAd() {
		if(mActivity != null) {
			// Unregisters the stored activity, not one passed by the caller.
			PHSession.unregister(mActivity);
		}
	}

}
