/*
 * Connects Millennial Media full-screen ads to the shared adapter: initAd checks permissions and
 * the configured app id, builds an MMAdView on the host activity, registers itself as its listener
 * and starts a fetch. Init success is reported through adResult as soon as the fetch is started.
 * The caching outcome arrives later in the listener callbacks and goes to
 * JoyAdRspHandler.checkAdSupport. showAd displays whatever the view has fetched.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;

import com.garsario.adunion.mix.JoyAdCfgElement;
import com.garsario.adunion.mix.JoyAdRspHandler;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMAdView.MMAdListener;

public class JoyAdMmedia extends JoyAdAdapter implements MMAdListener {
	
	private static final String TAG = "JoyAdMmedia";
	private MMAdView mMmAdView = null;
	private final JoyAdType mLocalType = JoyAdType.millennialmedia;
	private boolean mInitilizing = false;
	private JoyAdCfgElement mCfg = null;

	@Override
	public JoyAdType getTypeId() {
		return mLocalType;
	}

	/**
	 * Returns false only for missing permissions; config gaps and exceptions still return true
	 * after reporting failure.
	 */
	@Override
	public boolean initAd() {
		try {
			
			// Set here and never cleared in this class, so every later caching result also reaches
			// checkAdSupport.
			mInitilizing  = true;

			if (!mPermissions.contains("android.permission.INTERNET")
					|| !mPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")
					|| !mPermissions.contains("android.permission.READ_PHONE_STATE")
					|| !mPermissions.contains("android.permission.ACCESS_NETWORK_STATE")) {
				
				Log.e(TAG, "Millennialmedia not support! \r\n"
						+ "Did you forgot to add permissions for Millennialmedia? \r\n"
						+ "Required permissions :\r\n"
						+ "android.permission.INTERNET\r\n"
						+ "android.permission.WRITE_EXTERNAL_STORAGE\r\n"
						+"android.permission.READ_PHONE_STATE\r\n"
						+"android.permission.ACCESS_NETWORK_STATE\r\n");
				adResult(mLocalType, JoyAdRcdType.init, false);
				return false;
			}
			
			// Without an entry for this type, mMmAdView stays null and showAd does nothing.
			if(mConfigs.containsKey(mLocalType)){
				mCfg = mConfigs.get(mLocalType);
			}else{
				Log.e(TAG, "JoyAdMmedia init exception!");
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return true;
			}
			
			
			if( mCfg == null || mCfg.getAppId() == null || mCfg.getAppId().trim().equals("")) {
				Log.e(TAG, "No app config param!\r\n");
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return true;
			}
			
			Class<?> clazz = Class.forName("com.millennialmedia.android.MMAdView");
			if (clazz == null) {
				Log.e(TAG, "MMAdView sdk not found!");
				JoyAdRspHandler.checkAdSupport(mLocalType, false);
			} else {
				if (mActivity != null) {
					
					// The trimmed app id goes to the view and is parsed as the view id. The id must
					// be a plain integer, or the NumberFormatException reaches the catch and init
					// is reported as failed.
					mMmAdView = new MMAdView(mActivity, mCfg.getAppId().trim(), "MMFullScreenAdTransition", true, null);
					mMmAdView.setId(Integer.parseInt(mCfg.getAppId().trim()));
					mMmAdView.setListener(this);
					
					if (mMmAdView != null) {
						mMmAdView.fetch();
						adResult(this.mLocalType, JoyAdRcdType.init, true);
					} else {
						Log.e(TAG, "Activity null!");
						adResult(this.mLocalType, JoyAdRcdType.init, false);
					}
				} else {
					Log.e(TAG,"App id or app key empty!\r\nDid you forgot to config appid ?\r\n");
					adResult(this.mLocalType, JoyAdRcdType.init, false);
				}
			}
		} catch (Exception e) {
			// Any thrown error, such as a missing SDK class or a non-numeric app id, is reported
			// as a failed init.
			e.printStackTrace();
			adResult(this.mLocalType, JoyAdRcdType.init, false);
		}
		return true;
	}

	@Override
	public void showAd() {
		// Does nothing when init never built the view.
		if(mMmAdView != null) {
			mMmAdView.display();
		}
	}

	@Override
	public void resumeAd(Activity activity) {
		
	}

	@Override
	public void releaseAd() {
		
	}

	@Override
	public void MMAdCachingCompleted(MMAdView ad, boolean success) {
		// Forwards the caching result only while the init flag is set.
		if(mInitilizing){
			JoyAdRspHandler.checkAdSupport(mLocalType, success);
		}
	}

	@Override
	public void MMAdClickedToOverlay(MMAdView ad) {		
	}

	@Override
	public void MMAdFailed(MMAdView ad) {
		// A failed request is reported to checkAdSupport as unsupported.
		if(mInitilizing){
			JoyAdRspHandler.checkAdSupport(mLocalType, false);
		}
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView ad) {
		
	}

	@Override
	public void MMAdRequestIsCaching(MMAdView ad) {
		
	}

	@Override
	public void MMAdReturned(MMAdView ad) {
		
	}

	
}
