/*
 * Wraps the Airpush SDK as an adapter whose ids come from manifest meta-data rather than from
 * mConfigs. initAd checks three permissions, reads the APPID and APIKEY meta-data entries, and
 * creates an Airpush object on the shared activity. showAd opens the app wall only once that
 * object is non-null.
 */
package com.garsario.adunion.ads;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.airpush.android.Airpush;
import com.garsario.adunion.mix.JoyAdCfgElement;

public class JoyAdAirpush extends JoyAdAdapter
{
	private static final String TAG = "JoyAdAirpush" ;
	
	private Airpush			mAirpush 		= null ;
	private final JoyAdType	mLocalType		= JoyAdType.airpush ;
	private JoyAdCfgElement mCfg			= null ;
	@Override
	public JoyAdType getTypeId() 
	{
		return mLocalType ;
	}

	@Override
	public boolean initAd( )
	{
		// Returns false only when a permission is missing. Every other path returns true and
		// reports its outcome through adResult.
		try 
		{
			if( !mPermissions.contains(Manifest.permission.INTERNET) || !mPermissions.contains(Manifest.permission.ACCESS_NETWORK_STATE)
					||	!mPermissions.contains( Manifest.permission.READ_PHONE_STATE ) )
			{
				Log.e(TAG, "Airpush not support! \r\n" +
						"Did you forgot to add permissions for Airpush? \r\n" +
						"Required permissions :\r\n" +
						"android.permission.INTERNET\r\n" +
						"android.permission.ACCESS_NETWORK_STATE\r\n" +
						"android.permission.READ_PHONE_STATE\r\n" ) ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return false ;
			}
			
			// Find appId,  apikey  in manifest 
			PackageManager pm = mActivity.getPackageManager() ;
			ApplicationInfo info = pm.getApplicationInfo( mActivity.getPackageName(), PackageManager.GET_META_DATA) ;
			Bundle	bundle = info.metaData ;
			// If either meta-data entry is absent, get returns null and toString throws, so the
			// catch reports the failure rather than the blank check below.
			String appId = bundle.get("com.airpush.android.APPID").toString() ;
			String apiKey = bundle.get("com.airpush.android.APIKEY").toString() ;
			if( appId == null || appId.trim().equals("") 
			 || apiKey == null || apiKey.trim().equals("") )
			{
				Log.e(TAG, "AppId or ApiKey not found in Manifest. Please add.\r\n") ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return true ;
			}
			
			// Class.forName throws when the class is missing, so its absence is reported by the
			// catch.
			if( null == Class.forName("com.airpush.android.Airpush") )
			{
				Log.e(TAG, "Airpush sdk not found!" ) ;
				adResult(mLocalType, JoyAdRcdType.init, false) ;
				return true ;
			}
			
			if( mActivity != null )
			{
				mAirpush = new Airpush( mActivity ) ;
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
			Log.e(TAG, "Airpush init exception!" ) ;
			adResult(mLocalType, JoyAdRcdType.init, false) ;
		}
		
		return true ;
	}

	@Override
	public void showAd() 
	{
		if( mAirpush != null )
		{
			mAirpush.startAppWall() ;
		}
	}

	/**
	 * Nothing is released or resumed, and the Airpush object stays for later showAd calls.
	 */
	@Override
	public void releaseAd() 
	{
		
	}

	@Override
	public void resumeAd( Activity activity ) 
	{
		
	}
}
