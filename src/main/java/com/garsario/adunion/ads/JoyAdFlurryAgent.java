/*
 * Connects the Flurry ad network to the shared adapter: initAd checks permissions and the
 * configured app id, starts a Flurry session on the host activity, enables ads and reports the
 * outcome through adResult. The ifShow flag is set only after that start succeeds, and it gates
 * showAd and releaseAd, so initAd must run before either of them.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAgent;
import com.flurry.android.IListener;
import com.garsario.adunion.mix.JoyAdCfgElement;

import java.util.Map;

public class JoyAdFlurryAgent extends JoyAdAdapter implements IListener {
	private static final String TAG = "JoyAdFlurryAgent";
	private FlurryAgent mFlurryAgent;
	private final JoyAdType mLocalType = JoyAdType.flurryagent;
	private JoyAdCfgElement mCfg = null;
	private boolean mIsIniting = false;
	private boolean ifShow = false;

	@Override
	public JoyAdType getTypeId() {
		return mLocalType;
	}

	
	/**
	 * Returns false only when a permission is missing; every other outcome, even a failure,
	 * returns true and is reported through adResult.
	 */
	@Override
	public boolean initAd() {
		try {
			mIsIniting = true;
			if (!mPermissions.contains("android.permission.INTERNET")
					|| !mPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")
					|| !mPermissions.contains("android.permission.READ_PHONE_STATE")
					|| !mPermissions.contains("android.permission.ACCESS_NETWORK_STATE")) {
				
				Log.e(TAG, "FlurryAgent not support! \r\n"
						+ "Did you forgot to add permissions for FlurryAgent? \r\n"
						+ "Required permissions :\r\n"
						+ "android.permission.INTERNET\r\n"
						+ "android.permission.READ_PHONE_STATE\r\n");
				adResult(mLocalType, JoyAdRcdType.init, false);
				return false;
			}
			
			if(mConfigs.containsKey(mLocalType)){
				mCfg = mConfigs.get(mLocalType);
			}else{
				Log.e(TAG, "AppId or ApiKey not found in default.properties. Please add.\r\n");
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return true;
			}
			
			// Whitespace-only ids count as missing, since trim leaves them empty.
			if( mCfg == null || mCfg.getAppId() == null || mCfg.getAppId().trim().equals("")) {
				adResult(this.mLocalType, JoyAdRcdType.init, false);
				return true;
			}
			
			Class<?> clazz = Class.forName("com.flurry.android.FlurryAgent");
			if (clazz == null) {
				Log.e(TAG, "FlurryAgent sdk not found!");
				adResult(mLocalType, JoyAdRcdType.init, false);	
			} else {
				if (mActivity != null) {
					
					 // The session starts before ads are initialized, and only this path sets
					 // ifShow.
					 FlurryAgent.onStartSession(mActivity,mCfg.getAppId());
					 FlurryAgent.initializeAds(mActivity);
					 ifShow = true;
					 adResult(this.mLocalType, JoyAdRcdType.init, true);
				} else {
					Log.e(TAG, "Activity null!");
					adResult(this.mLocalType, JoyAdRcdType.init, false);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "JoyAdFlurryAgentinit exception!");
			adResult(this.mLocalType, JoyAdRcdType.init, false);
		}
		return true;
	}

	@Override
	public void showAd() {
		if(ifShow)
		{
			// Each call stacks another full-size layout over the activity content, as the
			// container for the fullscreen ad of the configured ad space.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			    RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout bannerLayout = new RelativeLayout(mActivity);
			bannerLayout.setLayoutParams(params);
			mActivity.addContentView(bannerLayout, params);

			String adSpace = mCfg.getAdspace();

			FlurryAgent.getAd(mActivity, adSpace, bannerLayout, FlurryAdSize.FULLSCREEN,1000);
		}
	}
	

	@Override
	public void resumeAd(Activity activity) {
		
	}

	@Override
	public void releaseAd() {
		  if(ifShow)
		  {
			  // Closes the session opened in initAd.
			  FlurryAgent.onEndSession(mActivity);
		  }
	}

	@Override
	public void onAdClosed(String adSpace) {
		
		
	}

	@Override
	public void onApplicationExit(String adSpace) {
	}

	@Override
	public void onRenderFailed(String adSpace) {
	}

	
	@Override
	public void onReward(String adSpace, Map rewards) {
		
	}

	/**
	 * Answers false for every ad space and ad type.
	 */
	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
		return false;
	}
	
}
