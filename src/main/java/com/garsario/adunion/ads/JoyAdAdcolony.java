/*
 * Wraps the AdColony video SDK as an adapter. initAd checks four required permissions and takes
 * the adcolony entry that loadCfg put in mConfigs. It then requires a non-blank app id and zone id
 * and configures the SDK against the shared activity. Only that final success sets ifShow. showAd
 * needs ifShow before it plays a video with this object as listener.
 */
package com.garsario.adunion.ads;

import android.Manifest;
import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;
import com.garsario.adunion.mix.JoyAdCfgElement;

public class JoyAdAdcolony extends JoyAdAdapter implements AdColonyVideoListener
{
	private static final String TAG = "JoyAdAdcolony" ;
	
	private final JoyAdType	mLocalType 	= JoyAdType.adcolony ;
	private JoyAdCfgElement mCfg		= null ;
	private boolean ifShow				= false ;  //可以显示广告true 不可以false
	
	@Override
	public JoyAdType getTypeId() 
	{
		return mLocalType ;
	}

	@Override
	public boolean initAd( )
	{
		// Returns false only when a permission is missing. Every other outcome, success or
		// failure, returns true, and the real result goes out through adResult.
		try {
			if( !mPermissions.contains(Manifest.permission.INTERNET) || !mPermissions.contains(Manifest.permission.ACCESS_NETWORK_STATE)
			 || !mPermissions.contains(Manifest.permission.GET_TASKS) || !mPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) )
			{
				Log.e(TAG, "AdColony not support! \r\n" +
						"Did you forgot to add permissions for AdColony? \r\n" +
						"Required permissions :\r\n" +
						"android.permission.INTERNET\r\n" +
						"android.permission.ACCESS_NETWORK_STATE\r\n" +
						"android.permission.GET_TASKS\r\n" +
						"android.permission.WRITE_EXTERNAL_STORAGE\r\n" ) ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return false ;
			}
			
			if( mConfigs.containsKey(mLocalType) )
				mCfg = mConfigs.get(mLocalType) ;
			else 
			{
				Log.e(TAG, "AppId or ZoneId not found in default.properties. Please add.\r\n") ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return true ;
			}
			
			if( mCfg == null || mCfg.getAppId() == null || mCfg.getAppId().trim().equals("") 
					|| mCfg.getZoneId() == null || mCfg.getZoneId().trim().equals("") )
			{
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return true ;
			}
			
			// When the class is absent, Class.forName throws instead of returning null, so that
			// case reaches the catch below, which also reports failure.
			if( null == Class.forName("com.jirbo.adcolony.AdColony") )
			{
				Log.e(TAG, "AdColony sdk not found!" ) ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return true ;
			}
			
			if( mActivity != null )
			{
				AdColony.configure( mActivity, "1.0", mCfg.getAppId(), mCfg.getZoneId() );
				ifShow = true ;
				adResult(mLocalType, JoyAdRcdType.init, true) ;
			}else
			{
				Log.e(TAG, "Activity null!" ) ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return true ;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(TAG, "AdColony init exception!" ) ;
			adResult(mLocalType, JoyAdRcdType.init, false) ;
		}
		
		return true ;
	}

	@Override
	public void showAd() 
	{
		if( ifShow )
		{
			new AdColonyVideoAd().show( this ) ;
		}
	}

	/**
	 * Holds no SDK resources of its own, so there is nothing to release; resumeAd is likewise
	 * empty.
	 */
	@Override
	public void releaseAd() 
	{
		
	}

	@Override
	public void resumeAd( Activity activity ) 
	{
		
	}

	/**
	 * The toast uses the shared activity captured by loadCfg.
	 */
	@Override
	public void onAdColonyVideoFinished() 
	{
		Toast.makeText( mActivity, "Video Finished", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAdColonyVideoStarted() 
	{
		
	}

	
}
