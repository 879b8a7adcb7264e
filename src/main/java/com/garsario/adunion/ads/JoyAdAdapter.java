/*
 * Holds the static state shared by every ad network adapter, and the contract each subclass fills
 * in. Given the host activity, loadCfg records it, reads the app's requested permissions and
 * package name, loads ad priority through JoyAdPriorityPref, and builds per-network config entries
 * from JoyAdProperty. The adapters then read mPermissions and, where they use it, mConfigs in
 * initAd. They report each init or show outcome through adResult, which hands init outcomes to
 * JoyAdRspHandler and appends a record line through JoyAdRecord. releaseCfg drops only the config
 * entries and keeps the permissions, activity and package name.
 */
package com.garsario.adunion.ads;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.garsario.adunion.mix.JoyAdCfgElement;
import com.garsario.adunion.mix.JoyAdPriorityPref;
import com.garsario.adunion.mix.JoyAdProperty;
import com.garsario.adunion.mix.JoyAdRecord;
import com.garsario.adunion.mix.JoyAdRspHandler;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class JoyAdAdapter 
{
	private static final String TAG = "JoyAdAdapter" ;
	
	/**
	 * Keyed by JoyAdType, with JoyAdCfgElement values. loadCfgFromProperties fills it and releaseCfg
	 * empties it.
	 */
	protected static HashMap<JoyAdType, JoyAdCfgElement>	mConfigs	 		= new HashMap<JoyAdType, JoyAdCfgElement>();
	/**
	 * Permission names requested in the manifest, filled by loadPermissions. Each loadCfg call
	 * appends again, so repeated calls leave duplicates; the contains checks don't mind them.
	 */
	protected static ArrayList	mPermissions		= new ArrayList();
	/**
	 * Set by loadCfg and used by subclasses for SDK setup and toasts. It stays null until loadCfg
	 * has run.
	 */
	protected static Activity	mActivity			= null ;
	/**
	 * Stays null until loadPermissions succeeds, and recordAd writes nothing while it is
	 * null.
	 */
	private static String 		mPackageName		= null ;
	
	/**
	 * Each name serves, through toString, both as the property key prefix in loadCfgFromProperties
	 * and as the second field of a record line.
	 */
	public static enum JoyAdType
	{
		none,
		airpush ,
		chartboost ,
		mobclix ,
		millennialmedia ,
		flurryagent,
		playhaven ,
		adcolony ,
		tapjoy ,
		maxtype
	}

	public abstract JoyAdType getTypeId();
	
	public abstract boolean initAd() ;
	public abstract void showAd() ;
	public abstract void releaseAd() ;
	public abstract void resumeAd( Activity activity ) ;
	
	protected static void adResult( JoyAdType type , JoyAdRcdType rcdType , boolean isSuccess )
	{
		if( rcdType == JoyAdRcdType.init )
			JoyAdRspHandler.checkAdSupport(type, isSuccess) ;
		else 
			Log.v(TAG, type.toString()+" show result : "+isSuccess );
		// Recording follows the branch for every kind, so an init failure is both reported to the
		// handler and recorded.
		recordAd(type , rcdType , isSuccess) ;
	}
	
	/**
	 * mActivity must be set first, because loadPermissions reads it for the package name.
	 * Each step logs its own failure, so one failed step does not skip the next.
	 */
	public static void loadCfg( Activity activity )
	{
		mActivity = activity ;
		try {
			loadPermissions(activity) ;
			if( loadPriorityCfg(mActivity) ) Log.e( TAG, "Load priority data." );
			else Log.e(TAG, "Load priority data failed.") ;
			if( loadCfgFromProperties(mActivity) ) Log.e( TAG, "Load config param from local file." );
			else Log.e( TAG, "Failed to load config param ." );
		}catch( Exception e )
		{
			Log.e(TAG, "Load config failed!" );
		}
		
	}
	
	/**
	 * Builds one entry per network from keys formed as the enum name plus a suffix; for example
	 * chartboost plus _appid gives chartboost_appid. Only six networks get entries here, and
	 * airpush reads its ids from the manifest instead. Existing entries are replaced. Returns
	 * false only if a lookup throws, and entries put before that failure remain.
	 */
	private static boolean loadCfgFromProperties( Activity activity )
	{
		try 
		{
			
			JoyAdCfgElement chartboostEle = new JoyAdCfgElement() ;
			chartboostEle.setAppId( JoyAdProperty.get( JoyAdType.chartboost.toString()+"_appid" ) );
			chartboostEle.setAppKey( JoyAdProperty.get( JoyAdType.chartboost.toString()+"_appkey" ) );
			chartboostEle.setAppSignature( JoyAdProperty.get( JoyAdType.chartboost.toString()+"_appsignatures" ) );
			mConfigs.put( JoyAdType.chartboost , chartboostEle) ;
			
			JoyAdCfgElement millEle = new JoyAdCfgElement() ;
			millEle.setAppId( JoyAdProperty.get( JoyAdType.millennialmedia.toString()+"_appid" ) );
			millEle.setAppKey( JoyAdProperty.get( JoyAdType.millennialmedia.toString()+"_appkey" ) );
			millEle.setAppSignature( JoyAdProperty.get( JoyAdType.millennialmedia.toString()+"_appsignatures" ) );
			mConfigs.put( JoyAdType.millennialmedia , millEle) ;
			
			JoyAdCfgElement flurryEle = new JoyAdCfgElement() ;
			flurryEle.setAppId( JoyAdProperty.get( JoyAdType.flurryagent.toString()+"_appid" ) );
			flurryEle.setAdspace( JoyAdProperty.get( JoyAdType.flurryagent.toString()+"_adspace" ) );
			mConfigs.put( JoyAdType.flurryagent , flurryEle) ;
			
			JoyAdCfgElement playhavenEle = new JoyAdCfgElement() ;
			playhavenEle.setAppToken( JoyAdProperty.get( JoyAdType.playhaven.toString()+"_token" ) );
			playhavenEle.setAppSecret( JoyAdProperty.get( JoyAdType.playhaven.toString()+"_secret" ) );
			mConfigs.put( JoyAdType.playhaven , playhavenEle) ;
			
			JoyAdCfgElement colonyEle = new JoyAdCfgElement() ;
			colonyEle.setAppId( JoyAdProperty.get( JoyAdType.adcolony.toString()+"_appid" ) );
			colonyEle.setZoneId( JoyAdProperty.get( JoyAdType.adcolony.toString()+"_zoneid" ) );
			mConfigs.put( JoyAdType.adcolony , colonyEle) ;
			
			JoyAdCfgElement tapjoyEle = new JoyAdCfgElement() ;
			tapjoyEle.setAppId( JoyAdProperty.get( JoyAdType.tapjoy.toString()+"_appid" ) );
			tapjoyEle.setAppKey( JoyAdProperty.get( JoyAdType.tapjoy.toString()+"_appkey" ) );
			mConfigs.put( JoyAdType.tapjoy , tapjoyEle) ;
			
			return true ;
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return false ;
	}
	
	/**
	 * 获取app申请权限信息
	 */
	private static void loadPermissions( Activity activity )
	{
		try 
		{
			PackageManager pm = activity.getPackageManager() ;
			if( null != pm )
			{
				Log.i(TAG, "Current App permissions:");
				PackageInfo info = pm.getPackageInfo( activity.getPackageName(), PackageManager.GET_PERMISSIONS );
				// The package name is stored before the loop, so a failure while reading the
				// permissions still leaves recordAd able to write.
				mPackageName = mActivity.getPackageName() ;
				
				for( String perName : info.requestedPermissions )
				{
					mPermissions.add(perName) ;
					Log.i( TAG, perName );
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(TAG, "loadPermissions exception!" );
		}
	}
	
	/**
	 * 获取出广告优先级
	 */
	private static boolean loadPriorityCfg( Activity activity )
	{
		
		return JoyAdPriorityPref.loadAdPriority(activity) ;
	}
	
	/**
	 * Joins the fields with semicolons; for example, a failed adcolony init in app pkg yields
	 * pkg;adcolony;init;false.
	 */
	private static void recordAd(JoyAdType type , JoyAdRcdType rcdType , boolean isSuccess )
	{
		if( mPackageName != null )
		{
			String item = mPackageName+";"+type.toString()+";"+rcdType.toString()+";"+isSuccess ;
			JoyAdRecord.GetInstance().JoyAppendAdRecord(item) ; 
		}else 
		{
			Log.e(TAG, "recordAd failed, package name null!"  ) ;
		}

	}

	public static void releaseCfg()
	{
		mConfigs.clear() ;
	}
}
