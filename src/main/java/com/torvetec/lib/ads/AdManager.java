/*
 * Lazily creates one shared wrapper around a JoyAd, initialised with the activity passed to the
 * first getInstance call; later calls ignore their argument. resume, showAd and destroy reach
 * JoyAd only after construction has set ready.
 */
package com.torvetec.lib.ads;

import android.app.Activity;

import com.garsario.adunion.JoyAd;

public final class AdManager {
	private static AdManager instance = null;
    private JoyAd joyAd=null;
    private Activity activity=null;
    private boolean ready=false;

	private AdManager(Activity activity){
        this.activity=activity;
        joyAd = new JoyAd();
        joyAd.initAd(this.activity);
        ready=true;
	}
	
	public static AdManager getInstance(Activity ac) {
        if (instance == null) {
        	instance = new AdManager(ac);
        }
        return instance;
    }
	
	public final void resume(){
		if(ready && instance!=null && joyAd!=null)
			joyAd.resumeAd(this.activity);
	}
	
	public final void showAd(String adName){
		if(ready && instance!=null && joyAd!=null)
			joyAd.showAd(adName);
	}
	
	public final void destroy(){
		if(ready && instance!=null && joyAd!=null)
			joyAd.destroyAd();
	}
	
}
