/*
 * Runs the in-game screen through static fields that Board and the other forms also read. The
 * constructor creates the Board and makes sure "max_record" and the "Paihang" ranking exist in
 * preferences, then saves. notifyState(1) syncs the sound button and resets both state machines,
 * which replays the intro. draw plays the intro in state 11 and switches to state 6 after 24
 * frames. In state 6 each frame updates and then draws the board, and in state 7 it only draws.
 * onTouch passes drags, taps and releases to Board while Board.state is 1.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.sound.SoundManager;
import com.torvetec.lib.form.Button2;
import com.torvetec.lib.form.Form;
import com.torvetec.lib.util.PreferenceStore;

public final class GameForm extends Form
{
	static int clickCount;
	static byte[] flags;
	private static boolean loaded;
	/**
	 * Each row is {x, y, width, height} in screen pixels, as inRect's parameters expect.
	 */
	static short[][] buttonRects;
	public static int[][][] ranking;
	static short downX;
	static short downY;
	static int introFrames;
	static InlineImage introSprite;
	static int offsetX;
	static int offsetY;
	static short moveX;
	static short moveY;
	static boolean running;
	static boolean pressed2;
	/**
	 * Form-level state: 11 plays the intro, 6 updates and draws the board each frame, 7 only draws
	 * it.
	 */
	public static byte state;
	public static byte prevState;
	public static Canvas canvas;
	public static Paint paint;
	public static int frameCount;
	/**
	 * Index of the last button rectangle hit by ACTION_DOWN.
	 */
	static byte touchedIndex;
	static short upX;
	static short upY;
	static boolean[] unlocked;
	public static Board game;
	static boolean touchEnabled;
	static int counter;
	static int tick;
	
	static {
		GameForm.state = 11;
		GameForm.prevState = 11;
		GameForm.counter = 0;
		GameForm.tick = 0;
		GameForm.clickCount = 0;
		GameForm.introFrames = 0;
		GameForm.introSprite = null;
		GameForm.flags = new byte[5];
		GameForm.running = true;
		GameForm.pressed2 = false;
		GameForm.canvas = null;
		GameForm.paint = null;
		GameForm.frameCount = 0;
		GameForm.ranking = new int[3][5][2];
		GameForm.unlocked = new boolean[3];
		GameForm.loaded = false;
		GameForm.touchedIndex = 0;
		GameForm.touchEnabled = true;
		// There are three rectangles along the top at base x 0, 66 and 132, and two at base y 734
		// with x 0 and 418, each 62 by 66. Every value, including the y offsets, is multiplied by
		// scaleX. Because TorvetecActivity.instance is read here, the activity must exist before
		// this class is first used.
		GameForm.buttonRects = new short[][] { { 0, 0, (short)(62.0f * TorvetecActivity.instance.scaleX), (short)(66.0f * TorvetecActivity.instance.scaleX) }, { (short)(66.0f * TorvetecActivity.instance.scaleX), 0, (short)(62.0f * TorvetecActivity.instance.scaleX), (short)(66.0f * TorvetecActivity.instance.scaleX) }, { (short)(132.0f * TorvetecActivity.instance.scaleX), 0, (short)(62.0f * TorvetecActivity.instance.scaleX), (short)(66.0f * TorvetecActivity.instance.scaleX) }, { 0, (short)(734.0f * TorvetecActivity.instance.scaleX), (short)(62.0f * TorvetecActivity.instance.scaleX), (short)(66.0f * TorvetecActivity.instance.scaleX) }, { (short)(418.0f * TorvetecActivity.instance.scaleX), (short)(734.0f * TorvetecActivity.instance.scaleX), (short)(62.0f * TorvetecActivity.instance.scaleX), (short)(66.0f * TorvetecActivity.instance.scaleX) } };
	}
	
	public GameForm()
	{
		super(null);
		GameForm.game = new Board();
		// The store is loaded before contains/put so existing values are kept, and the single save
		// at the end persists any defaults added.
		PreferenceStore.load();
		// Seeding 0 matters because ScoreForm, RecordForm and ResultForm cast the stored
		// "max_record" value to Integer and unbox it.
		if (!PreferenceStore.contains("max_record")) {
			PreferenceStore.put("max_record", 0);
		}
		// Ranking layout is [mode 0..2][rank 0..4][{level, score}], and a new table starts all zero.
		if (!PreferenceStore.contains("Paihang")) {
			for (int i = 0; i < GameForm.ranking.length; ++i) {
				for (int j = 0; j < GameForm.ranking[i].length; ++j) {
					for (int k = 0; k < GameForm.ranking[i][j].length; ++k) {
						GameForm.ranking[i][j][k] = 0;
					}
				}
			}
			PreferenceStore.put("Paihang", GameForm.ranking);
		}
		PreferenceStore.save();
	}
	
	/**
	 * Expects table sorted by score ([i][1]) in descending order, with at least five rows. A score
	 * must strictly beat the last entry, so ties never enter. One upward pass is enough because
	 * only the last row is out of order. Example: {50,40,30,20,10} plus 35 gives {50,40,35,30,20}.
	 */
	public static void insertScore(final int[][] table, int level, int score) {
		if (score > table[4][1]) {
			table[4][0] = level;
			table[4][1] = score;
			for (int i = table.length - 1; i > 0; --i) {
				if (table[i][1] > table[i - 1][1]) {
					level = table[i - 1][0];
					score = table[i - 1][1];
					table[i - 1][0] = table[i][0];
					table[i - 1][1] = table[i][1];
					table[i][0] = level;
					table[i][1] = score;
				}
			}
		}
	}
	
	private static boolean inRect(final int x, final int y, final int rectX, final int rectY, final int width, final int height) {
		// Bounds are inclusive on all four edges: a rectangle at x 0 with width 62 accepts x from
		// 0 to 62.
		return x >= rectX && x <= rectX + width && y >= rectY && y <= rectY + height;
	}
	
	@Override
	public final void notifyState(final byte state) {
		// Only state 1 is handled; every other notification is ignored.
		if (state == 1) {
			Log.i("GameForm", "run initialize gameForm");
			final Button2 soundButton = (Button2)findForm("gameform").findByName("snd");
			if (!SoundManager.enabled) {
				// Image 11 is used when sound is off and 10 when it is on, so the button matches
				// SoundManager.enabled each time the form is initialised.
				soundButton.setImageId(11);
			}
			else {
				soundButton.setImageId(10);
			}
			// Board.state 1 is the only value onTouch reacts to, and state 11 makes draw restart
			// the intro.
			Board.state = 1;
			GameForm.state = 11;
			GameForm.game.onAction(0);
		}
	}
	
	@Override
	public final void draw(final Canvas canvas) {
		super.draw(canvas);
		switch (GameForm.state) {
			case 6: {
				// The board is updated before it is drawn, so each state-6 frame advances the game
				// by exactly one step.
				GameForm.game.update();
				GameForm.game.draw(canvas);
				break;
			}
			case 7: {
				GameForm.game.draw(canvas);
				break;
			}
			case 11: {
				// The intro sprite is created on the first intro frame and set to null when the
				// intro ends, so each intro starts with a fresh non-looping sprite.
				if (GameForm.introSprite == null) {
					(GameForm.introSprite = new InlineImage(FontRegistry.get("start"), 0)).setPosition(240.0f * TorvetecActivity.instance.scaleX, 400.0f * TorvetecActivity.instance.scaleY);
					GameForm.introSprite.setLooping(false);
				}
				if (GameForm.introSprite != null) {
					GameForm.introSprite.drawAnimated(canvas);
				}
				// Counting frames: after the increment, frames 1 to 11 draw only the animation,
				// frames 12 to 24 also draw the static image, and on frame 24 the form switches to
				// state 6.
				++GameForm.introFrames;
				if (GameForm.introFrames >= 12) {
					GameForm.introSprite.drawStatic(canvas);
				}
				if (GameForm.introFrames == 24) {
					GameForm.prevState = GameForm.state;
					GameForm.state = 6;
					// Counters, offsets and the five flags are cleared so every game starts from
					// zero after the intro.
					GameForm.counter = 0;
					GameForm.touchedIndex = 0;
					GameForm.clickCount = GameForm.tick = 0;
					GameForm.offsetX = 0;
					GameForm.offsetY = 0;
					for (int i = 0; i < GameForm.flags.length; ++i) {
						GameForm.flags[i] = 0;
					}
					switch (GameForm.state) {
						case 3: {
							GameForm.game.dropTimer = 0;
							GameForm.game.moveStep = 10;
							break;
						}
						case 4: {
							GameForm.game.dropTimer = 0;
							GameForm.game.moveStep = 10;
							break;
						}
					}
					GameForm.introFrames = 0;
					GameForm.introSprite = null;
					break;
				}
				break;
			}
		}
	}
	
	@Override
	public final void onTouch(final MotionEvent motionEvent) {
		// Game input is handled only while Board.state is 1, but super.onTouch below still
		// receives every event so the form's buttons keep working.
		if (Board.state == 1) {
			switch (motionEvent.getAction()) {
				default: {
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					GameForm.moveX = (short)motionEvent.getX();
					GameForm.moveY = (short)motionEvent.getY();
					switch (Board.state) {
						case 1: {
							for (int i = 0; i < Board.pieces.size(); ++i) {
								Board.pieces.elementAt(i);
							}
							GameForm.game.dragPiece(GameForm.moveX, GameForm.moveY);
							break;
						}
					}
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					GameForm.downX = (short)motionEvent.getX();
					GameForm.downY = (short)motionEvent.getY();
					switch (Board.state) {
						case 1: {
							// When rectangles overlap, the last one hit wins. If none is hit,
							// touchedIndex keeps its previous value.
							for (int j = 0; j < GameForm.buttonRects.length; ++j) {
								if (inRect(GameForm.downX, GameForm.downY, GameForm.buttonRects[j][0], GameForm.buttonRects[j][1], GameForm.buttonRects[j][2], GameForm.buttonRects[j][3])) {
									GameForm.touchedIndex = (byte)j;
								}
							}
							GameForm.touchEnabled = true;
							for (int k = 0; k < Board.pieces.size(); ++k) {
								Board.pieces.elementAt(k);
							}
							if (GameForm.touchEnabled) {
								Board.onTap(GameForm.downX, GameForm.downY);
							}
							break;
						}
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					GameForm.upX = (short)motionEvent.getX();
					GameForm.upY = (short)motionEvent.getY();
					switch (Board.state) {
						case 1: {
							if (inRect(GameForm.downX, GameForm.downY, GameForm.buttonRects[0][0], GameForm.buttonRects[0][1], GameForm.buttonRects[0][2], GameForm.buttonRects[0][3]) && GameForm.touchedIndex == 0 && Board.mode == 0) {}
							// On release the dragged piece is snapped to the board grid.
							Board.snapToGrid();
							break;
						}
					}
					break;
				}
			}
		}
		super.onTouch(motionEvent);
	}
	
	public static int[] circularOffset(final int x, final int y, final int step) {
		final int[] point = new int[2];
		// Steps 35 and above return the point unchanged. Lower steps place it on a spiral that
		// shrinks towards (x, y).
		if (35 <= step) {
			point[0] = x;
			point[1] = y;
		}
		else {
			// (35 - step) * 3069 / 35 uses integer division before the multiplication by PI. Step
			// 0 gives 3069, so the angle is about 18.83 rad and the radius about 188.3. Step 34
			// gives 87, so the angle is about 0.534 rad and the radius about 5.3.
			final double angle = (35 - step) * 3069 / 35 * Math.PI / 512.0;
			final double radius = 10.0 * angle;
			point[0] = (int)(x + Math.cos(angle) * radius);
			point[1] = (int)(Math.sin(angle) * radius + y);
		}
		return point;
	}
}
