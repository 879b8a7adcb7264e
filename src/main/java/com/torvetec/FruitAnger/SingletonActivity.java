package com.torvetec.FruitAnger;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.TorvetecConfig;
import com.torvetec.lib.ads.AdManager;
import com.torvetec.lib.ads.BannerAd;
import com.torvetec.lib.action.DefaultActionHandler;
import com.garsario.biz.PostBehavior;

import java.lang.reflect.Field;

/**
 * Starts the game as a portrait activity. onCreate first fills TorvetecConfig from CONSTANT, then
 * runs the base setup, shows a banner and the game-start ad, and calls PostBehavior.postData.
 * createView installs FruitGame as the game view along with a DefaultActionHandler, and onResume
 * and onDestroy pass the lifecycle on to the AdManager.
 */
public class SingletonActivity extends TorvetecActivity {

	@Override
	public final void createView() {
		super.createView();

        gameView = new FruitGame(this);
		actionHandler = new DefaultActionHandler();
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// 初始化配置信息
		try {
			// Each TorvetecConfig field takes the value of the same-named CONSTANT field. A missing
			// name throws, stops the loop and is only logged.
			Class<?> constantsClass = Class.forName("com.torvetec.FruitAnger.CONSTANT");
			TorvetecConfig conf = new TorvetecConfig();
			Object constants = constantsClass.newInstance();
			for (Field configField : TorvetecConfig.class.getDeclaredFields()) {
				Field constantField = constantsClass.getDeclaredField(configField.getName());
				// Every CONSTANT field is static, so the object from newInstance only fills the
				// argument of get.
				configField.set(conf, constantField.get(constants));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		// The copy runs before super.onCreate, so the values are already in place when the base
		// setup runs.
		super.onCreate(savedInstanceState);

		// 加入广告条
		BannerAd.setAppContext(this);
		BannerAd.showBanner(true, true, true);

		// 显示游戏开始广告
		AdManager.getInstance(this).showAd("gamestart");

		PostBehavior.postData(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 销毁广告
		AdManager.getInstance(this).destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdManager.getInstance(this).resume();
	}

}
