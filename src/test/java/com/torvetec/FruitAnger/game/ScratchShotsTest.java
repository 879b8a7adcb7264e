package com.torvetec.FruitAnger.game;

import static com.torvetec.FruitAnger.game.AppRun.tap;
import static com.torvetec.FruitAnger.game.AppRun.top;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.torvetec.FruitAnger.robo.BitmapSurfaceShadow;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.util.PreferenceStore;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotsTest {
	static void shot(String n) throws Exception {
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLACK);
		PageStack.drawPages(c);
		try (FileOutputStream o = new FileOutputStream("/tmp/shots/" + n + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void t() throws Exception {
		new java.io.File("/tmp/shots").mkdirs();
		AppRun.freshProcess();
		AppRun app = new AppRun();
		synchronized (AppRun.pagesLock()) { app.start(); shot("loading"); }
		AppRun.awaitLoaded();
		shot("main");
		tap("exit"); shot("exit"); tap("no");
		tap("help"); shot("help"); tap("back");
		tap("start"); shot("gameform");
		Board.level = 4; Board.score = 1234; Board.maxCombo = 7;
		PreferenceStore.put("max_record", 900);
		com.torvetec.lib.TorvetecActivity.gameView.handleCommand(10, 0);
		AppRun.pump(4300);
		shot("pause");
		tap("resume");
		PageStack.createPage("ShengliForm", "shengli", true); shot("shengli");
		PageStack.closePage("shengli");
		Board.setState((byte) 5); shot("pingjia");
		tap("later"); shot("gameover");
		tap("menu");
		tap("rank"); shot("paihang");
		PageStack.closePage("paihang");
		PageStack.createPage("JiaoxueForm", "jiaoxue", true); shot("jiaoxue");
	}
}
