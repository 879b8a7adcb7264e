package com.torvetec.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.torvetec.lib.ads.BannerAd;
import com.torvetec.lib.action.ActionHandler;
import com.torvetec.lib.cache.CacheSweeper;
import com.torvetec.lib.sound.SoundManager;
import com.torvetec.lib.util.LanguageDetector;
import com.torvetec.lib.util.MessageBox;
import com.torvetec.lib.util.PreferenceStore;
import com.torvetec.lib.util.TimerManager;

/**
 * Holds the process-wide state (activity, game view, root layout, language) that the rest of the
 * library reads through static fields.
 */
public class TorvetecActivity extends Activity {
	public static TorvetecActivity instance;
	public static GameView gameView;
	public static ActionHandler actionHandler;
	public static RelativeLayout rootLayout;
	public static String language;

	public float scaleX = 1f;
	public float scaleY = 1f;
	protected Handler handler;

	/**
	 * Handles the events posted to the activity handler.
	 *
	 * @param message the posted message
	 * @return true if the event is already dealed here.
	 */
	protected static boolean dispatchMessage(Message message) {
		// Only message code 1 is handled here; any other code returns false and is otherwise
		// ignored.
		boolean handled = true;

		switch (message.what) {
			// Show a message box
			case 1:
				MessageBox.show(message.getData());
				break;
			default:
				handled = false;
		}

		return handled;
	}

	/**
	 * Check if any network connection is available now
	 * @return true if a connected network is available
	 */
	public static Boolean isNetworkConnected() {  
		// Reads the static instance, so this works only after onCreate has assigned it.
		ConnectivityManager cm = (ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo ni = cm.getActiveNetworkInfo();  
		return ni != null && ni.isConnected();  
	}
	
	public void createView() {
		Log.i("TorvetecActivity", "call TorvetecActivity createview");
		rootLayout = new RelativeLayout(this);
	}

	@Override
	public void onBackPressed() {
		// command 9: show the exit screen
		if (!gameView.handleCommand(9, 0)) {
			super.onBackPressed();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("TorvetecActivity", "call TorvetecActivity oncreate");
		instance = this;
		language = LanguageDetector.detectLanguage();

		// init cache manager
		TimerManager.addTimer(new CacheSweeper(), 10, (byte) 2);

		PreferenceStore.load();
		createView();
		SoundManager.init(this);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Scale runs from the configured design size to real pixels, e.g. 480 configured on a 960
		// px wide screen gives 2.0. This must run before the two lines below replace the config
		// with real pixels; otherwise, or on a second onCreate in the same process, the scale
		// comes out as 1.0.
		scaleX = (float) dm.widthPixels / TorvetecConfig.CONF_SCREEN_WIDTH;
		scaleY = (float) dm.heightPixels / TorvetecConfig.CONF_SCREEN_HEIGHT;
		TorvetecConfig.CONF_SCREEN_HEIGHT = dm.heightPixels;
		TorvetecConfig.CONF_SCREEN_WIDTH = dm.widthPixels;

		// gameView is not created here, so it must be assigned before onCreate, and createView
		// must already have built rootLayout.
		rootLayout.addView(gameView);
		this.setContentView(rootLayout);
		// command 6: start loading
		gameView.handleCommand(6, 0);
		// Messages posted before this point have no handler to reach.
		handler = new ActivityHandler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BannerAd.stopBanner();
	}

	@Override
	public void onPause() {
		super.onPause();
		gameView.pauseIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// command 7: resume the game
		gameView.handleCommand(7, 0);
	}
}
