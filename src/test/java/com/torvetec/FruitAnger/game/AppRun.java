/*
 * Runs the game activity under Robolectric as a fresh launch would and drives it through its
 * window. freshProcess uses reflection to reset the static state of PageStack, PreferenceStore,
 * SoundManager, TimerManager and AdLoadingView, then the ad union. start builds and sets up
 * SingletonActivity, idles and halts GameView's drawing thread; awaitLoaded then waits out the
 * loading thread, and restart chains teardown, reset, start and loading in that order. idle,
 * advance and pump move the main looper, while top and tap act on the page on top of PageStack.
 */
package com.torvetec.FruitAnger.game;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garsario.adunion.AdUnionReset;
import com.torvetec.FruitAnger.SingletonActivity;
import com.torvetec.lib.GameView;
import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.form.Element;
import com.torvetec.lib.form.Form;
import com.torvetec.lib.sound.SoundManager;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.util.PreferenceStore;
import com.torvetec.lib.util.TimerManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a user starts it (Robolectric keeps the app's statics between tests, so a
 * start first forgets what a new process would not know), and taps it through its window.
 * Use with the BitmapSurfaceShadow, whose surface gives GameView its loading overlay; its drawing
 * loop is stopped once the surface exists, so that the tests alone move the game.
 */
final class AppRun {
	/**
	 * Every controller start created, in order; restart tears down only the last one.
	 */
	final List<ActivityController<SingletonActivity>> started = new ArrayList<>();

	/** A new process: the page stack, the stores, sound and timers as the JVM would start them. */
	static void freshProcess() throws Exception {
		((Vector) get(PageStack.class, "pages")).clear();
		((List) get(PageStack.class, "pending")).clear();
		set(PageStack.class, "rootPage", null);
		PageStack.uiLayer = null;
		((Map) get(PreferenceStore.class, "values")).clear();
		((Map) get(PreferenceStore.class, "tempValues")).clear();
		// The old player is released while it can still be reached, before the loop below sets the
		// field to null.
		if (get(SoundManager.class, "player") != null) {
			((MediaPlayer) get(SoundManager.class, "player")).release();
		}
		for (String f : new String[] { "soundPool", "player", "soundMap", "context", "currentSource", "pendingSounds" }) {
			set(SoundManager.class, f, null);
		}
		set(SoundManager.class, "looping", false);
		set(SoundManager.class, "initialized", false);
		// The public fields are assigned directly; only the private ones need reflection.
		SoundManager.enabled = false;
		((Map) get(TimerManager.class, "timers")).clear();
		set(TimerManager.class, "paused", true);
		set(TimerManager.class, "handler", null);
		set(AdLoadingView.class, "instance", null);
		AdUnionReset.reset();
	}

	SingletonActivity start() throws Exception {
		// Every media source reports a 1000 ms duration with no preparation delay, so SoundManager
		// can play music without real files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<SingletonActivity> c = Robolectric.buildActivity(SingletonActivity.class);
		started.add(c);
		c.setup();
		// Runs the work that setup posted to the main looper before the drawing thread is halted.
		idle();
		stopDrawing();
		return c.get();
	}

	/** Lets LoadThread finish: the menu is then on top. */
	static void awaitLoaded() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The loading thread is matched by the end of its class name; idling and 20 ms joins
			// alternate, so main-thread work posted during loading can run while it finishes.
			while (t.getClass().getName().endsWith("LoadThread") && t.isAlive()) {
				idle();
				t.join(20);
			}
		}
		idle();
	}

	private static void stopDrawing() throws InterruptedException {
		// Reports the surface as gone, then gives any thread found inside GameView.run up to 500
		// ms to leave it.
		TorvetecActivity.gameView.surfaceDestroyed(null);
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement s : e.getValue()) {
				if (s.getClassName().equals(GameView.class.getName()) && s.getMethodName().equals("run")) {
					e.getKey().join(500);
				}
			}
		}
	}

	void restart() throws Exception {
		// pause, stop and destroy in lifecycle order before the statics are reset, so the old
		// activity's teardown cannot touch the new state.
		started.get(started.size() - 1).pause().stop().destroy();
		freshProcess();
		start();
		awaitLoaded();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Keeps the main looper in step with real time (TimerManager counts wall-clock time). */
	static void pump(long ms) throws InterruptedException {
		// Milliseconds are converted to nanoseconds for the deadline.
		long end = System.nanoTime() + ms * 1000000;
		long last = System.nanoTime();
		while (System.nanoTime() < end) {
			Thread.sleep(10);
			long now = System.nanoTime();
			advance((now - last) / 1000000);
			// last moves forward by whole milliseconds only, so the remainder carries over: after
			// 10.7 ms the looper advances 10 ms and 0.7 ms count towards the next round.
			last += (now - last) / 1000000 * 1000000;
		}
	}

	static Form top() throws Exception {
		// The last element of the pages Vector is the top page; an empty stack throws here.
		return (Form) ((Vector) get(PageStack.class, "pages")).lastElement();
	}

	/**
	 * Returns the same pages Vector that top reads.
	 */
	static Object pagesLock() throws Exception {
		return get(PageStack.class, "pages");
	}

	/** A finger down and up at (x, y) on the window: a view over the game view, the banner, takes its own. */
	static void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Dispatching to the decor view lets whichever view is on top at that point take the
		// touch.
		View window = TorvetecActivity.instance.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event is timed 50 ms after the down, at the same point.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the middle of the top page's element of that name. */
	static void tap(String name) throws Exception {
		Element e = top().findByName(name);
		// Taps the element's centre: an element at (100, 200) that is 80 by 40 is tapped at (140,
		// 220).
		tap(e.posX + e.width / 2, e.posY + e.height / 2);
	}

	static boolean musicPlaying() throws Exception {
		MediaPlayer p = (MediaPlayer) get(SoundManager.class, "player");
		// A null player means no music has been started since the last reset.
		return p != null && p.isPlaying();
	}

	static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// The null receiver only works for static fields; an instance field would throw.
		return f.get(null);
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
