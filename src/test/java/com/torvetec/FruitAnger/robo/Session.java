/*
 * Runs the app interactively under Robolectric with native graphics at 480x800 dp mdpi. A daemon
 * thread puts lines from standard input into a queue, and the test loop takes them one at a time
 * and runs each against the activity's decor view. While waiting and during commands, the main
 * looper is advanced by the real time that has passed, so timers run at wall-clock speed. Each
 * advance also prints new toasts and the activities the app started. The loop ends on quit, at the
 * end of input, or when the activity finishes.
 */
package com.torvetec.FruitAnger.robo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * One run of the app for RoboMain: builds the activity (property robo.activity), then takes
 * commands from standard input - tap X Y, drag X1 Y1 X2 Y2, type TEXT, back, wait MS, shot FILE,
 * quit - while the main looper keeps in step with real time. Toasts and the activities the app
 * asks to start are printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = BitmapSurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
	/**
	 * Filled by the reader thread and drained by the test thread; it is the only state the two
	 * threads share.
	 */
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
	private Activity activity;
	/**
	 * Real time of the last looper advance; step idles the looper by the gap since then.
	 */
	private long clock;
	/**
	 * How many toasts have been printed so far, compared with Robolectric's count of toasts shown.
	 */
	private int toasts;

	@Test
	public void run() throws Exception {
		// a day long: Robolectric posts each looping completion twice, so short music floods the looper
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
		String name = System.getProperty("robo.activity", "com.torvetec.FruitAnger.SingletonActivity");
		activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		// Reading runs on its own thread, so a blocked readLine never holds up the looper. At the
		// end of input it queues quit.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line.trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("quit");
		});
		// A daemon thread, so a read still waiting doesn't keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
		clock = now();
		System.out.println("started " + name + "; commands: tap X Y, drag X1 Y1 X2 Y2, type TEXT, back, wait MS, shot FILE, quit");
		// The loop starts with an empty command, which does nothing. isFinishing is checked before
		// each wait, so an activity that finishes itself ends the session without more input.
		for (String line = ""; !line.equals("quit"); line = activity.isFinishing() ? "quit" : next()) {
			try {
				command(line);
			} catch (RuntimeException | IOException e) {
				System.out.println("cannot do '" + line + "': " + e);
			}
		}
		System.out.println(activity.isFinishing() ? "the activity has finished" : "quit");
	}

	private String next() throws InterruptedException {
		String line;
		// Polls every 10 ms and steps the looper in between, so the app keeps running while no
		// command arrives.
		while ((line = lines.poll(10, TimeUnit.MILLISECONDS)) == null) {
			step();
		}
		step();
		return line;
	}

	private void command(String line) throws Exception {
		String[] words = line.split("\\s+");
		switch (words[0]) {
			case "tap":
				// A tap is a touch with no moves: down and up at the same point, 20 ms apart.
				touch(coordinate(words[1]), coordinate(words[2]), coordinate(words[1]), coordinate(words[2]), 0);
				break;
			case "drag":
				touch(coordinate(words[1]), coordinate(words[2]), coordinate(words[3]), coordinate(words[4]), 10);
				break;
			case "type":
				View focus = activity.getWindow().getDecorView().findFocus();
				// Text goes in through the focused view's input connection. With cursor position
				// 1, the cursor ends up after the new text.
				InputConnection ic = focus == null ? null : focus.onCreateInputConnection(new EditorInfo());
				if (ic == null) {
					System.out.println("no text field has the focus");
				} else {
					// substring(4) drops "type" and keeps the rest of the line, inner spaces
					// included, which the split words would lose.
					ic.commitText(line.substring(4).trim(), 1);
				}
				break;
			case "back":
				key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				break;
			case "wait":
				pump(Long.parseLong(words[1]));
				break;
			case "shot":
				// Like type, the file name is the whole rest of the line, so it may contain
				// spaces.
				shot(new File(line.substring(4).trim()));
				break;
			case "":
				break;
			default:
				System.out.println("unknown command: " + line);
		}
	}

	/** Down at the first point, moves to the second point, up there; 20 ms between events. */
	private void touch(float x1, float y1, float x2, float y2, int moves) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		dispatch(down, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= moves; i++) {
			pump(20);
			// Move i lies i/moves of the way. For a drag from (0, 0) to (100, 0) with 10 moves,
			// move 3 is at (30, 0).
			dispatch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves);
		}
		pump(20);
		dispatch(down, MotionEvent.ACTION_UP, x2, y2);
	}

	private void dispatch(long down, int action, float x, float y) {
		// All events of one gesture carry the same down time.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
	}

	private void key(int action, int code) {
		long t = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(t, t, action, code, 0));
	}

	/**
	 * The surface's last frame where the window has a SurfaceView, with the views that lie over it
	 * (its later siblings: the banner); else the window's views.
	 */
	private void shot(File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		SurfaceView sv = find(decor);
		// getScreen is null before the surface exists; in that case the decor view is drawn
		// instead.
		Bitmap b = sv == null ? null : ((BitmapSurfaceShadow) Shadow.extract(sv)).getScreen();
		if (b == null) {
			b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(b));
		} else {
			ViewGroup parent = (ViewGroup) sv.getParent();
			Canvas c = new Canvas(b);
			// Later siblings are drawn over the frame, offset from the surface's origin. Earlier
			// siblings lie beneath it and are left out.
			for (int i = parent.indexOfChild(sv) + 1; i < parent.getChildCount(); i++) {
				View v = parent.getChildAt(i);
				if (v.getVisibility() == View.VISIBLE) {
					c.save();
					c.translate(v.getLeft() - sv.getLeft(), v.getTop() - sv.getTop());
					v.draw(c);
					c.restore();
				}
			}
		}
		// A bare file name resolved against the working directory still has a parent, but the
		// check guards against a root path.
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
	}

	/**
	 * Searches depth first and returns the first SurfaceView found.
	 */
	private static SurfaceView find(View v) {
		if (v instanceof SurfaceView) {
			return (SurfaceView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			SurfaceView sv = find(((ViewGroup) v).getChildAt(i));
			if (sv != null) {
				return sv;
			}
		}
		return null;
	}

	/** Keeps the main looper in step with real time for ms milliseconds. */
	private void pump(long ms) throws InterruptedException {
		// Sleeps at most 10 ms between steps. The last step after the loop covers the remaining
		// few milliseconds.
		long end = now() + ms;
		while (now() < end) {
			Thread.sleep(Math.max(0, Math.min(10, end - now())));
			step();
		}
		step();
	}

	/**
	 * Advances the main looper by the real time since the last step; tells of new toasts and of
	 * the activities asked to start.
	 */
	private void step() {
		long t = now();
		// idleFor runs everything that falls due in that span. Moving clock to t keeps the same
		// time from being counted twice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t - clock));
		clock = t;
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Drains every started intent, so each one is printed once.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("activity: " + i.getAction() + " " + i.getDataString()
					+ (i.getComponent() == null ? "" : " " + i.getComponent().flattenToShortString()));
		}
	}

	private static long now() {
		// java.time: Robolectric's clock stands in for System.currentTimeMillis here
		return Instant.now().toEpochMilli();
	}

	/**
	 * Takes any float text, so fractional coordinates such as 240.5 are accepted.
	 */
	private static float coordinate(String s) {
		return Float.parseFloat(s);
	}
}
