/*
 * Wraps the Chartboost interstitial SDK as an adapter whose init result arrives asynchronously.
 * initAd checks permissions and the chartboost entry in mConfigs, which needs a non-blank app id
 * and app signature. It then configures the shared ChartBoost instance, installs the delegate and
 * asks for an interstitial to be cached. mIsIniting ensures that only the first of three outcomes
 * reports the init result: shouldDisplayInterstitial reports success, didFailToLoadInterstitial
 * reports failure, and a five-second timer reports failure if neither came. showAd, releaseAd and
 * resumeAd act only after mChartBoost was created.
 */
package com.garsario.adunion.ads;

import android.Manifest;
import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;
import com.garsario.adunion.mix.JoyAdCfgElement;

public class JoyAdChartboost extends JoyAdAdapter 
{
	private static final String TAG = "JoyAdChartboost" ;
	
	final JoyAdType 				mLocalType 			= JoyAdType.chartboost ;
	private ChartBoost 				mChartBoost 		= null ;
	private JoyAdChartboostDelegate	mDelegate			= null ;
	/**
	 * True while an init result is still owed. Whichever path clears it first reports, and later
	 * paths skip. Every initAd call sets it again.
	 */
	boolean mIsIniting 									= false ;
	private JoyAdCfgElement mCfg						= null ;
	
	@Override
	public JoyAdType getTypeId() 
	{
		return mLocalType ;
	}

	@Override
	public boolean initAd() 
	{
		// Returns false only for missing permissions. Every other path returns true, with the
		// result reported through adResult either now or later by the delegate or the timer.
		try 
		{
			mIsIniting = true ;
			if( !mPermissions.contains(Manifest.permission.INTERNET)
				|| !mPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) )
			{
				Log.e(TAG, "Chartboost not support! \r\n" +
						"Did you forgot to add permissions for Chartboost? \r\n" +
						"Required permissions :\r\n" +
						"android.permission.INTERNET\r\n" +
						"android.permission.WRITE_EXTERNAL_STORAGE\r\n" ) ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return false ;
			}
			
			if( mConfigs.containsKey(mLocalType) )
				mCfg = mConfigs.get(mLocalType) ;
			else 
			{
				Log.e(TAG, "No app config param!\r\n" ) ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return true ;
			}
			
			if( mCfg == null || mCfg.getAppId() == null || mCfg.getAppId().trim().equals("") 
					|| mCfg.getAppSignature() == null || mCfg.getAppSignature().trim().equals("") )
			{
				Log.e(TAG, "App id or app key empty!\r\n" +
							   "Did you forgot to config appid ?\r\n") ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return true ;
			}
			
			if( null == Class.forName("com.chartboost.sdk.ChartBoost") )
			{
				Log.e(TAG, "Chartboost sdk not found!" ) ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return true ;
			}
			
			
			if( mActivity != null )
			{
				mChartBoost = ChartBoost.getSharedChartBoost( mActivity ) ;
				if( null != mChartBoost )
				{
					mChartBoost.setAppId( mCfg.getAppId() );
					mChartBoost.setAppSignature( mCfg.getAppSignature() ) ;
					mChartBoost.install() ;
					mDelegate = new JoyAdChartboostDelegate() ;
					mChartBoost.setDelegate( mDelegate ) ;
					// The delegate is set before caching is requested, so the load's callbacks
					// reach it.
					mChartBoost.cacheInterstitial();
					
					// Report init failure if no interstitial arrives within 5 seconds
					CountDownTimer timer = new CountDownTimer( 5000, 1000) {

						@Override
						public void onFinish() 
						{
							if( mIsIniting )
							{
								mIsIniting = false ;
								adResult( mLocalType, JoyAdRcdType.init, false) ;
							}
						}

						@Override
						public void onTick(long millisUntilFinished) 
						{
							
						}
						
					} ;
					
					timer.start() ;
				}else 
				{
					Log.e(TAG, "Create chartboost instance failed!" ) ;
					adResult(mLocalType, JoyAdRcdType.init, false) ;
				}
			}else 
			{
				Log.e(TAG, "Activity null !" ) ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
			}
		} catch (Exception e) 
		{
			Log.e(TAG, "JoyAdChartboost init exception!" ) ;
			e.printStackTrace();
			// The guard means an exception after a result was already reported does not report a
			// second one.
			if( mIsIniting )
			{
				mIsIniting = false ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
			}
		}
		
		return true ;
	}

	@Override
	public void showAd() 
	{
		if( mChartBoost != null )
		{
			mChartBoost.showInterstitial() ;
		}
	}

	@Override
	public void releaseAd() 
	{
		if( mChartBoost != null )
		{
			mChartBoost.clearCache() ;
		}
	}

	@Override
	public void resumeAd( Activity activity ) 
	{
		if( mChartBoost != null )
		{
			// Passes the resumed activity to the SDK and discards the returned instance. It does
			// nothing until an init has created mChartBoost.
			ChartBoost.getSharedChartBoost( activity ) ;
		}
	}
	
	/**
	 * Forwards every callback to ChartBoostDelegate. Only the interstitial load outcome and the
	 * request and display answers add behaviour.
	 */
	class JoyAdChartboostDelegate extends ChartBoostDelegate 
	{
		@Override
		public void didClickInterstitial(View view) 
		{
			super.didClickInterstitial(view);
		}

		@Override
		public void didClickMoreApps(View view) 
		{
			super.didClickMoreApps(view);
		}

		@Override
		public void didCloseInterstitial(View view) 
		{
			super.didCloseInterstitial(view);
		}

		@Override
		public void didCloseMoreApps(View view) 
		{
			super.didCloseMoreApps(view);
		}

		@Override
		public void didDismissInterstitial(View view) 
		{
			super.didDismissInterstitial(view);
		}

		@Override
		public void didDismissMoreApps(View view) 
		{
			super.didDismissMoreApps(view);
		}

		@Override
		public void didFailToLoadInterstitial() 
		{
			super.didFailToLoadInterstitial();
			if( mIsIniting )
			{
				mIsIniting = false ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
			}
			// The toast appears on every load failure, including after init was already reported.
			Toast.makeText( mActivity, "Interstitial Load Failed", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void didFailToLoadMoreApps() 
		{
			super.didFailToLoadMoreApps();
		}

		@Override
		public boolean shouldDisplayInterstitial(View view) 
		{
			super.shouldDisplayInterstitial(view);
			if( mIsIniting )
			{
				mIsIniting = false ;
				adResult(mLocalType, JoyAdRcdType.init, true) ;
			}
			
			// Returning true lets every interstitial display, during init or after it.
			return true;
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() 
		{
			return super.shouldDisplayLoadingViewForMoreApps();
		}

		@Override
		public boolean shouldDisplayMoreApps(View view) 
		{
			return super.shouldDisplayMoreApps(view);
		}

		@Override
		public boolean shouldRequestInterstitial() 
		{
			super.shouldRequestInterstitial();
			// Always lets the SDK request interstitials, whatever the base class would answer.
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() 
		{
			return super.shouldRequestMoreApps();
		}
		
		
	}

}
