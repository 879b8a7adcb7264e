/*
 * Drives the app's pages end to end under Robolectric. Each test starts the activity through
 * AppRun, waits until loading is done, then taps named buttons or screen points and checks which
 * page is on top of PageStack. The tests read and write static state directly, including
 * SoundManager, Board, GameForm, PreferenceStore and the page counters of MenuForm and HelpForm,
 * so AppRun.freshProcess runs before each test. A page is made to come without its ad by clearing
 * the active network info on the shadowed ConnectivityManager before opening it.
 */
package com.torvetec.FruitAnger.game;

import static com.torvetec.FruitAnger.game.AppRun.tap;
import static com.torvetec.FruitAnger.game.AppRun.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.torvetec.FruitAnger.SingletonActivity;
import com.torvetec.FruitAnger.robo.BitmapSurfaceShadow;
import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.sound.SoundManager;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.util.PreferenceStore;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The pages and their commands, tapped through the window of the app as it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BitmapSurfaceShadow.class)
public class PagesTest {
	/**
	 * One AppRun per test. start launches the app; restart relaunches it without a fresh process,
	 * so stored settings carry over.
	 */
	private final AppRun app = new AppRun();
	/**
	 * An offscreen target for PageStack.drawPages. Its pixels are never checked; the tests only
	 * need drawing to run through each page without throwing.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
	/**
	 * Set by start. It is used to read the intents the app started, to reach the
	 * ConnectivityManager and to receive key events.
	 */
	private SingletonActivity activity;

	@Before
	public void freshProcess() throws Exception {
		AppRun.freshProcess();
	}

	/**
	 * Starts the app and waits past the loading page, so the main menu is on top. Tests that don't
	 * check the loading order use this.
	 */
	private void launch() throws Exception {
		activity = app.start();
		AppRun.awaitLoaded();
		assertEquals("main", top().name);
	}

	/**
	 * Image id of the sound button on the top page. The ids differ by sound state and also between
	 * the menu and the game page.
	 */
	private int icon() throws Exception {
		return top().findByName("snd").imageId;
	}

	/**
	 * Takes the next activity the app asked to start and checks that it is a VIEW intent with the
	 * given data. Each call uses up one intent, so the calls must follow the taps in order.
	 */
	private void browsed(String url) {
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	@Test
	public void menuAfterLoadingTutorialOnceMenuFromItsGameAndSoundKeptAcrossRestart() throws Exception {
		// While AppRun's pages lock is held, the loading page stays on top until this block ends.
		synchronized (AppRun.pagesLock()) {
			activity = app.start();
			// LoadThread waits here to close it
			assertEquals("loading", top().name);
		}
		AppRun.awaitLoaded();
		assertEquals("main", top().name);
		// Sound starts on: music plays after loading and the menu icon is 4.
		assertTrue(AppRun.musicPlaying());
		assertEquals(4, icon());

		// On the menu, turning sound off stops the music at once and swaps the icon from 4 to 5.
		tap("snd");
		assertFalse(SoundManager.enabled);
		assertFalse(AppRun.musicPlaying());
		assertEquals(5, icon());

		// The first start opens the tutorial. Each tap in the centre turns a page (1, 2, 3), and
		// the fourth tap leaves it for the game.
		tap("start");
		for (int i = 1; i <= 3; i++) {
			tap(240, 400);
			assertEquals("jiaoxue", top().name);
			assertEquals(i, MenuForm.page);
		}
		tap(240, 400);
		assertEquals("gameform", top().name);
		// The game page has its own icon pair. Here 11 shows with sound off and 10 with sound on,
		// and toggling starts or stops the music directly.
		assertEquals(11, icon());
		tap("snd");
		assertTrue(AppRun.musicPlaying());
		assertEquals(10, icon());
		tap("snd");
		assertFalse(AppRun.musicPlaying());
		assertEquals(11, icon());
		// offline: the page comes without the ad; Menu leaves the tutorial below the game too
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap("pause");
		assertEquals("pause", top().name);
		// Menu on the pause page goes straight back to the main page.
		tap("menu");
		assertEquals("main", top().name);

		// No fresh process here, so the sound stays off and the tutorial counts as seen: start now
		// opens the game directly.
		app.restart();
		assertEquals("main", top().name);
		assertFalse(SoundManager.enabled);
		assertFalse(AppRun.musicPlaying());
		assertEquals(5, icon());
		tap("start");
		assertEquals("gameform", top().name);
	}

	@Test
	public void menuAndSoundButtonWorkWhenTheMusicCannotBeCreated() throws Exception {
		activity = app.start();
		// From here on the music player gets no media info, after the start but before loading
		// ends. The sound button must still go off and on again and show the usual icon 4.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		AppRun.awaitLoaded();
		assertEquals("main", top().name);
		tap("snd");
		tap("snd");
		assertTrue(SoundManager.enabled);
		assertEquals(4, icon());
	}

	@Test
	public void moreGamesFollowsALanguageWithoutCountry() throws Exception {
		// A language with no country must still give a More link, with the bare language code in
		// its path.
		Locale.setDefault(new Locale("zh"));
		try {
			launch();
			tap("more");
			browsed("http://studio.example/mobile/zh/html/a.html");
		} finally {
			// The default locale belongs to the whole JVM, so it is restored even when an
			// assertion fails.
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void helpPagesGameOverRankingRateAndMoreGames() throws Exception {
		launch();
		// With the US default locale, the More link carries the code en.
		tap("more");
		browsed("http://studio.example/mobile/en/html/a.html");

		tap("help");
		assertEquals("help", top().name);
		// Help has four pages. The taps go from 0 to 1, 2, 3 and then wrap back to 0.
		for (int page : new int[] { 1, 2, 3, 0 }) {
			tap(240, 400);
			assertEquals(page, HelpForm.page);
		}
		PageStack.drawPages(canvas);
		tap("back");
		assertEquals("main", top().name);

		// One ranking table per mode, each sorted by score, highest first. A score of 35 at level
		// 2 in mode 1 must go in third as {3, 35}, since the level is stored one higher, and push
		// out the last entry {5, 10}.
		int[][] other = { { 9, 90 }, { 8, 80 }, { 7, 70 }, { 6, 60 }, { 5, 50 } };
		int[][] mode1 = { { 1, 50 }, { 2, 40 }, { 1, 30 }, { 4, 20 }, { 5, 10 } };
		PreferenceStore.put("Paihang", new int[][][] { other, mode1, other });
		// help has used up the first start
		tap("start");
		assertEquals("gameform", top().name);
		Board.mode = 1;
		Board.level = 2;
		Board.score = 35;
		// Setting state 5 by hand ends the game and shows the rating page. Choosing rate opens the
		// store link and leaves the game-over page on top.
		Board.setState((byte) 5);
		assertEquals("pingjia", top().name);
		PageStack.drawPages(canvas);
		tap("rate");
		browsed("market://details?id=APP_PACKAGE_ID");
		assertEquals("gameover", top().name);
		tap("menu");
		assertEquals("main", top().name);

		tap("rank");
		assertEquals("paihang", top().name);
		PageStack.drawPages(canvas);
		assertArrayEquals(new int[][] { { 1, 50 }, { 2, 40 }, { 3, 35 }, { 1, 30 }, { 4, 20 } },
				((RankForm) top()).ranking[Board.mode]);
		tap("back");
		assertEquals("main", top().name);
	}

	@Test
	public void pauseAfterAdAndOverlayThenResumeAndRestart() throws Exception {
		launch();
		// isFirst false skips the tutorial. The stored max_record 900 is above the score 500, so
		// the pause page must show 900.
		PreferenceStore.put("isFirst", false);
		PreferenceStore.put("max_record", 900);
		tap("start");
		Board.level = 4;
		Board.score = 500;
		Board.maxCombo = 7;

		// Pausing first shows the ad overlay over the game, with GameForm in state 7. The pause
		// page comes only after the overlay hides.
		tap("pause");
		assertEquals(7, GameForm.state);
		long start = System.nanoTime();
		// Pumps the looper in 20 ms slices while the overlay is up. The game page must stay on top
		// the whole time, and the overlay must last between 3.9 and 9 seconds.
		while (overlay()) {
			assertEquals("gameform", top().name);
			assertTrue(System.nanoTime() - start < 9000000000L);
			AppRun.pump(20);
		}
		assertTrue(System.nanoTime() - start >= 3900000000L);
		assertEquals("pause", top().name);
		assertEquals(900, ((ScoreForm) top()).maxRecord);
		assertFalse(AppRun.musicPlaying());
		PageStack.drawPages(canvas);

		// Resume goes back to state 6, keeps the score and starts the music again.
		tap("resume");
		assertEquals("gameform", top().name);
		assertEquals(6, GameForm.state);
		assertTrue(AppRun.musicPlaying());
		assertEquals(500, Board.score);

		// offline: the page comes without the ad
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap("pause");
		assertEquals("pause", top().name);
		// Restart on the pause page keeps the game page but sets score, level and best combo to
		// zero.
		tap("restart");
		assertEquals("gameform", top().name);
		assertEquals(6, GameForm.state);
		assertEquals(0, Board.score);
		assertEquals(0, Board.level);
		assertEquals(0, Board.maxCombo);
	}

	/**
	 * Reads the private visible flag of the AdLoadingView instance by reflection.
	 */
	private static boolean overlay() throws Exception {
		Field f = AdLoadingView.class.getDeclaredField("visible");
		f.setAccessible(true);
		return f.getBoolean(AdLoadingView.getInstance());
	}

	/**
	 * A full back press, down then up. AppRun.idle then runs pending work, so the page change is
	 * done before the next check.
	 */
	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppRun.idle();
	}

	@Test
	public void exitPageNoClosesItYesSavesAndExits() throws Exception {
		launch();
		tap("exit");
		assertEquals("exit", top().name);
		tap("no");
		assertEquals("main", top().name);

		PreferenceStore.put("isFirst", false);
		tap("start");
		// offline: the page comes without the ad
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Back during the game opens the exit page and sets state 7. No closes it and sets state 6
		// again.
		back();
		assertEquals("exit", top().name);
		assertEquals(7, GameForm.state);
		tap("no");
		assertEquals("gameform", top().name);
		assertEquals(6, GameForm.state);

		// The values of a finished game, which Yes must save before it exits.
		Board.mode = 0;
		Board.level = 1;
		Board.score = 1234;
		back();
		// System.exit must not end the test JVM. This security manager turns the exit into a
		// SecurityException that carries the status, and lets every other permission check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tap("yes");
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally, so an assertion failure can't leave exits blocked.
			System.setSecurityManager(null);
		}
		((Map) AppRun.get(PreferenceStore.class, "values")).clear();
		PreferenceStore.load();
		assertEquals(1234, PreferenceStore.get("max_record"));
		assertArrayEquals(new int[] { 2, 1234 }, ((int[][][]) PreferenceStore.get("Paihang"))[0][0]);
		// the stored version comes back with the values
		PreferenceStore.version = 3;
		PreferenceStore.save();
		// Set to zero before the load, so reading back 3 can only come from what was saved.
		PreferenceStore.version = 0;
		PreferenceStore.load();
		assertEquals(3, PreferenceStore.version);
	}

	@Test
	public void messageOneShowsDialogAndItsButtonsCloseIt() throws Exception {
		launch();
		// The activity's private handler, read by reflection, so the test can send messages to it
		// as the app does.
		Field f = TorvetecActivity.class.getDeclaredField("handler");
		f.setAccessible(true);
		Handler handler = (Handler) f.get(activity);
		// flags: 0x0b = OK, Cancel, Retry; 0x34 = Yes, No and the icon
		Object[][] cases = { { 0x0b, DialogInterface.BUTTON_POSITIVE, "OK" },
				{ 0x34, DialogInterface.BUTTON_NEGATIVE, "No" }, { 0x0b, DialogInterface.BUTTON_NEUTRAL, "Retry" } };
		// Message 1 carries title t, text m and flag byte f, and shows a dialog. Clicking the
		// chosen button must close it and leave the main page on top.
		for (Object[] c : cases) {
			Bundle data = new Bundle();
			data.putString("t", "Title");
			data.putString("m", "Message");
			data.putByte("f", ((Integer) c[0]).byteValue());
			Message m = handler.obtainMessage(1);
			m.setData(data);
			handler.sendMessage(m);
			AppRun.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Title", shadowOf(dialog).getTitle());
			assertEquals(c[2], dialog.getButton((Integer) c[1]).getText().toString());
			dialog.getButton((Integer) c[1]).performClick();
			AppRun.idle();
			assertFalse(dialog.isShowing());
			assertEquals("main", top().name);
		}
		// Cleared, so a null result below means message 2 showed no dialog.
		ShadowAlertDialog.reset();
		handler.sendMessage(handler.obtainMessage(2));
		AppRun.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("main", top().name);

		// a full-screen page popped from the top: the page below is drawn again
		tap("help");
		// Help is removed directly rather than with back, and the main page must still count as
		// valid.
		PageStack.popTopPage();
		assertEquals("main", top().name);
		assertTrue(top().isValid());
	}
}
