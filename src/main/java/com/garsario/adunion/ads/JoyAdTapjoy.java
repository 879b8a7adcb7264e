/*
 * Connects the Tapjoy SDK to the shared adapter: initAd checks permissions and the configured app
 * id and key, passes them with the host activity to d.a, and sets ifShow on success. showAd calls
 * d.a and then d.b, but only after that init has succeeded. resumeAd, releaseAd and the points
 * callbacks do nothing.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

import com.garsario.adunion.mix.JoyAdCfgElement;
import com.tapjoy.d;

public class JoyAdTapjoy extends JoyAdAdapter {

	private static final String TAG = "JoyAdTapjoy";
	private final JoyAdType mLocalType = JoyAdType.tapjoy;
	private JoyAdCfgElement mCfg = null;
	private boolean ifShow = false;

	@Override
	public JoyAdType getTypeId() {
		return mLocalType;
	}
	
	/**
	 * Returns false only when a permission is missing; config failures and exceptions return true
	 * after reporting failure through adResult.
	 */
	@Override
	public boolean initAd() {
		try {
			if (!mPermissions.contains("android.permission.INTERNET")
					|| !mPermissions.contains("android.permission.ACCESS_NETWORK_STATE")
					|| !mPermissions.contains("android.permission.READ_PHONE_STATE")
					|| !mPermissions
							.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
				Log.e(TAG, "TapJoy not support! \r\n"
						+ "Did you forgot to add permissions for TapJoy? \r\n"
						+ "Required permissions :\r\n"
						+ "android.permission.INTERNET\r\n"
						+ "android.permission.ACCESS_NETWORK_STATE\r\n"
						+ "android.permission.READ_PHONE_STATE\r\n"
						+ "android.permission.WRITE_EXTERNAL_STORAGE\r\n");
				
				adResult(mLocalType, JoyAdRcdType.init, false);
				return false;
			}

			if (mConfigs.containsKey(mLocalType)) {
				mCfg = mConfigs.get(mLocalType);
			} else {
				Log.e(TAG,"AppId and KeyId not found in default.properties. Please add.\r\n");
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return true;
			}

			// Id and key must both be non-blank before the SDK is touched.
			if (mCfg == null || mCfg.getAppId() == null
					|| mCfg.getAppId().trim().equals("")
					|| mCfg.getAppKey() == null
					|| mCfg.getAppKey().trim().equals("")) {
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return true;
			}

			// Class.forName throws ClassNotFoundException when the SDK is missing, and the catch
			// reports that as a failed init.
			Class<?> clazz = Class.forName("com.tapjoy.d");
			if (clazz == null) {
				Log.e(TAG, "TapJoy SDK not found!");
				adResult(mLocalType, JoyAdRcdType.init, false);
			} else {
				if (mActivity != null) {
					d.a(mActivity, mCfg.getAppId(),
							mCfg.getAppKey());
					// Only this path enables showAd.
					ifShow = true;
					adResult(mLocalType, JoyAdRcdType.init, true);
				} else {
					Log.e(TAG, "mActivity is null!");
					adResult(this.mLocalType, JoyAdRcdType.init, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "TapJoy init exception!");
			adResult(this.mLocalType, JoyAdRcdType.init, false);
		}
		return true;
	}

	@Override
	public void showAd() {
		// Does nothing unless initAd reached the SDK call.
		if (ifShow) {
			d.a();
			d.b();
		}
	}

	@Override
	public void resumeAd(Activity activity) {

	}

	@Override
	public void releaseAd() {

	}

	public void getUpdatePoints(String currencyName, int pointTotal) {

	}

	public void getUpdatePointsFailed(String error) {

	}

}
