/*
 * Connects Mobclix full-screen ads to the shared adapter: initAd checks permissions and the
 * Mobclix application id in the manifest meta-data, creates the ad view, registers itself as
 * listener and requests an ad. A successful init is reported only when the load callback arrives,
 * not during initAd. onFinishLoad and onFailedLoad report the first load outcome and clear
 * mIsIniting, so later loads are not counted as init.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.garsario.adunion.mix.JoyAdCfgElement;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;

public class JoyAdMobclix extends JoyAdAdapter implements
		MobclixFullScreenAdViewListener {

	private static final String TAG = "JoyAdMobclix";
	private MobclixFullScreenAdView mMobclix = null;
	private final JoyAdType mLocalType = JoyAdType.mobclix;
	private JoyAdCfgElement mCfg = null;
	private boolean mIsIniting = false;

	@Override
	public JoyAdType getTypeId() {
		return mLocalType;
	}

	@Override
	public String keywords() {
		return null;
	}

	@Override
	public String query() {
		return null;
	}

	@Override
	public void onDismissAd(MobclixFullScreenAdView adView) {

	}

	@Override
	public void onFailedLoad(MobclixFullScreenAdView adView, int errorCode) {
		// Clearing the flag first makes this report at most once per initAd.
		if (mIsIniting) {
			mIsIniting = false;
			adResult(mLocalType, JoyAdRcdType.init, false);
		}
	}

	@Override
	public void onFinishLoad(MobclixFullScreenAdView adView) {
		if (mIsIniting) {
			mIsIniting = false;
			adResult(mLocalType, JoyAdRcdType.init, true);
		}
	}

	@Override
	public void onPresentAd(MobclixFullScreenAdView adView) {
	}

	/**
	 * Returns false only for missing permissions; other failures return true after adResult.
	 */
	@Override
	public boolean initAd() {
		try {
			mIsIniting = true;
			if (!mPermissions.contains("android.permission.INTERNET")
					|| !mPermissions
							.contains("android.permission.WRITE_EXTERNAL_STORAGE")
					|| !mPermissions.contains("android.permission.READ_PHONE_STATE")
					|| !mPermissions
							.contains("android.permission.ACCESS_NETWORK_STATE")) {
				Log.e(TAG, "Mobclix not support! \r\n"
						+ "Did you forgot to add permissions for Mobclix? \r\n"
						+ "Required permissions :\r\n"
						+ "android.permission.INTERNET\r\n"
						+ "android.permission.READ_PHONE_STATE\r\n");
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return false;
			}
			
			
			 // Reads the id from manifest meta-data rather than from the properties config;
			 // missing meta-data or a missing key throws and is caught as a failed init.
			 final String appid =
			  mActivity.getPackageManager().getApplicationInfo(
			  mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.get(
			  "com.mobclix.APPLICATION_ID").toString();
			 
			if( appid == null || appid.trim().equals("")) {
				Log.e(TAG, "ApplicationId not found in Manifest. Please add.\r\n");
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return true;
			}
			 

			final Class<?> clazz = Class
					.forName("com.mobclix.android.sdk.MobclixFullScreenAdView");

			if (clazz == null) {
				Log.e(TAG, "mobclix sdk not found!");
				adResult(mLocalType, JoyAdRcdType.init, false);
			} else {

				if (mActivity != null) {
					mMobclix = new MobclixFullScreenAdView(mActivity);
					mMobclix.addMobclixAdViewListener(this);
					if (mMobclix != null) {
						// No init result is reported here; it comes from the load callbacks.
						mMobclix.requestAd();
						
					} else {
						adResult(mLocalType, JoyAdRcdType.init, false);
					}
				} else {
					Log.e(TAG, "Activity null!");
					adResult(mLocalType, JoyAdRcdType.init, false);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "JoyAdMobclix init exception!");
			adResult(mLocalType, JoyAdRcdType.init, false);
		}
		return true;
	}

	@Override
	public void showAd() {
		// Shows the ad fetched by requestAd, and only logs when initAd never built the view.
		if (mMobclix != null) {
			mMobclix.displayRequestedAd();
		} else {
			Log.e(TAG, "mMobclix == NULL");
		}
	}

	@Override
	public void resumeAd(Activity activity) {

	}

	@Override
	public void releaseAd() {
		if (mMobclix != null) {
			// Only detaches this listener; the view itself is kept.
			mMobclix.removeMobclixAdViewListener(this);
		} else {
			Log.e(TAG, "mMobclix == NULL");
		}
	}
}
