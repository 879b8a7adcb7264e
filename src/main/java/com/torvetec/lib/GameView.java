/*
 * Hosts the game on a SurfaceView. When the surface is created, a draw thread starts and redraws
 * the page stack and the ad loading view about 25 times a second until the surface is destroyed.
 * Commands are plain numbers that handleCommand runs, either directly or through sendMessage on
 * the main looper. They cover loading, pausing and resuming timers and sound, the exit and pause
 * screens, gesture checks and quitting. surfaceCreated sets the holder and the loading view that
 * the loop reads, so it must run before any drawing.
 */
package com.torvetec.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvetec.FruitAnger.game.AdLoadingView;
import com.torvetec.FruitAnger.game.GameForm;
import com.torvetec.lib.ads.AdManager;
import com.torvetec.lib.sound.SoundManager;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.util.PreferenceStore;
import com.torvetec.lib.util.TimerManager;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {
	protected AdLoadingView adLoadingView;
	protected SurfaceHolder holder;
	protected GestureDetector gestureDetector;
	protected PaintFlagsDrawFilter drawFilter;
	protected boolean running;
	protected Thread drawThread;
	private int state = 0;
	private int pendingState = 0;
	private final Handler commandHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			handleCommand(message.what, message.arg1);
		}
	};

	public GameView(Context context) {
		super(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		setLongClickable(true);
		// Setting this filter on each locked canvas in run turns on antialiasing and bitmap
		// filtering for every frame.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);

		// init gesture listener
		gestureDetector = new GestureDetector(context,
				new GestureListener());
		// Each touch is first offered to the gesture detector through this listener.
		this.setOnTouchListener(new TouchListener(this));

		// Registering as the callback lets surfaceCreated start the draw thread and
		// surfaceDestroyed stop it.
		getHolder().addCallback(this);
		PageStack.clearUi();
	}

	/**
	 * Stops timers and sound and saves preferences, unless state equals 9, 1 or 10.
	 */
	public final void pauseIfNeeded() {
		if (state != 9
				&& state != 1
				&& state != 10)
			handleCommand(4, 0);
	}

	/**
	 * Hands the command to handleCommand on the UI thread, through a message.
	 */
	public final void sendMessage(int command, int parameter) {
		// The command becomes message.what and the parameter becomes arg1, and commandHandler
		// passes both back to handleCommand on the main thread.
		commandHandler.sendMessage(commandHandler.obtainMessage(command, parameter, 0));
	}

	/**
	 * Returns false only for an unknown command, or for command 8 when PageStack cannot go back;
	 * every other known command returns true. onBackPressed uses this result, so a false result
	 * from command 9 would let the activity run its default back handling.
	 */
	public boolean handleCommand(int command, int parameter) {
		boolean success = true;

		switch (command) {
			// start loading
			case 6:
				PageStack.createPage(null, "loading", true);
				// Loading runs on its own thread, which opens the main page and then closes the
				// loading page.
				new LoadThread(this).start();
				break;

			// stop timers and sound, save data
			case 4:
				TimerManager.pause();
				SoundManager.pause();
				// Saving here makes preferences persist whenever the game is paused.
				PreferenceStore.save();
				break;

			// resume timers and sound
			case 7:
				TimerManager.resume();
				SoundManager.resume();
				break;

			// show the exit screen, after an ad when online
			case 9:
				GameForm.state = 7;
				if (TorvetecActivity.isNetworkConnected()) {
					AdManager.getInstance(TorvetecActivity.instance).showAd("gameexit");
					// The loading view is scheduled to fire after 4000 ms, and command 9 is recorded as
					// its action.
					TimerManager.addTimer(adLoadingView,4000,(byte) 1);
					adLoadingView.setAction(9);

				} else {
					PageStack.createPage(null, "exit", true);
				}


				break;

			case 2:
				PageStack.createPage(null, "main", false);
				break;

			case 3:
				PageStack.createPage(null, "exit", true);
				GameForm.state = 7;
				SoundManager.pause();
				break;

			// show the pause screen, after an ad when online
			case 10:
				GameForm.state = 7;
				if (TorvetecActivity.isNetworkConnected()) {
					AdManager.getInstance(TorvetecActivity.instance).showAd("gamepause");
					TimerManager.addTimer(adLoadingView,4000,(byte) 1);
					adLoadingView.setAction(10);
				}else{
					// Offline, the pause page opens at once and skips the ad delay.
					PageStack.createPage("PauseForm", "pause", true);
				}


				break;

			// gesture event
			case 8:
				// GestureListener has already stored the gesture data in PreferenceStore, so only
				// whether the stack can go back decides if the gesture counts as consumed.
				success = PageStack.canGoBack();
				break;

			case 1:
				PreferenceStore.save();
				// Preferences are saved first because System.exit ends the process at once, with
				// parameter as its status code.
				System.exit(parameter);
				break;
			default:
				success = false;
		}

		return success;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so the view keeps receiving the rest of each touch sequence.
		PageStack.dispatchTouch(event);
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public void run() {
		long start, sleepTime;

		// Without a holder the thread ends at once.
		if (holder != null) {
			Canvas c = null;

			// A thread replaced by a newer surface's thread stops too.
			while (running && drawThread == Thread.currentThread()) {
				start = System.currentTimeMillis();
				// A drawing error is printed, and the canvas is still posted in finally, so one
				// bad frame neither stops the loop nor leaves the surface locked.
				synchronized (this.holder) {
					try {
						c = this.holder.lockCanvas();
						if (c != null) {
							c.drawColor(Color.BLACK);
							c.setDrawFilter(drawFilter);

							PageStack.drawPages(c);
							adLoadingView.draw(c);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (c != null) {
							this.holder.unlockCanvasAndPost(c);
						}
					}
				}

				// A 40 ms frame budget gives about 25 frames per second. For example, a 15 ms
				// frame sleeps 25 ms, while a 50 ms frame gives -10 and skips the sleep.
				sleepTime = 40 - (System.currentTimeMillis() - start); // 修改此数值可以修改帧频
				if (sleepTime > 0) {
					try {
						// 如果运行时间比帧频短，就休眠一下
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// The counter wraps to 0 once it passes 99999999.
				if (++GameForm.frameCount > 99999999)
					GameForm.frameCount = 0;
			}
		}
	}// end of run

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// running and the loading view are set before the thread starts, because its loop reads both
		// immediately.
		running = true;
		this.holder = surfaceHolder;

		adLoadingView = AdLoadingView.getInstance();
		drawThread = new Thread(this);
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Clearing running ends the loop after its current frame; the thread is not joined.
		running = false;
	}
}
