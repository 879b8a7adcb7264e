/*
 * Runs the falling-fruit puzzle board. Pieces live in the static pieces Vector at pixel positions
 * on a 7-column, 9-row grid whose cell centres onAction(0) stores in columnX and rowY, so that
 * call must come before update, draw or any snapping. Each playing frame of update counts filled
 * cells for the warning and game-over limits, advances level progress, lets pieces fall and land,
 * and flood-fills same-type neighbours into groups of three or more. It also stages rows above the
 * grid (dropRow) and below it (riseRow, refillRow), and starts clearing groups once the board is
 * settled. Touch handling goes from onTap, which picks a piece up, through dragPiece while it is
 * held, to snapToGrid, which puts the held piece back on a grid point; effects are two parallel
 * Vectors that addEffect fills, updateEffects ages and drawEffects renders.
 */
package com.torvetec.FruitAnger.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.torvetec.FruitAnger.R;
import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.graphics.FontInfo;
import com.torvetec.lib.graphics.FontRegistry;
import com.torvetec.lib.graphics.InlineImage;
import com.torvetec.lib.sound.SoundManager;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.util.PreferenceStore;

import java.util.Random;
import java.util.Vector;

public final class Board {

	/**
	 * Frame index of the level-up banner animation; update sets it to 0 on level-up and draw
	 * advances it to 24, where the banner ends.
	 */
	static int levelUpFrame;

	/**
	 * Game mode index. Only mode 0 has level rules in setTier, setSpeed, setDropChoices and the
	 * progress check, and the mode selects which ranking table a score is saved into.
	 */
	public static byte mode;

	/**
	 * Pixel x of each column centre, index 0 leftmost at GRID_LEFT, built by onAction(0).
	 */
	static short[] columnX;

	/**
	 * Pixel y of each of the 9 rows, index 0 at GRID_BOTTOM and each next row CELL_HEIGHT higher,
	 * so rowY[8] is the top row.
	 */
	static short[] rowY;

	/**
	 * Progress toward levelGoals[level]; update moves to the next level and zeroes it once it
	 * reaches the goal, and draw scales the progress bar by it.
	 */
	static short progress;

	/**
	 * Fruits on the board; Vector order is only scan order, and cell lookups go by exact posX and
	 * posY.
	 */
	static Vector pieces = new Vector();

	/**
	 * Cell size and grid origin are scaled once at class load, so TorvetecActivity.instance must
	 * already exist when Board is first used.
	 */
	static final short CELL_WIDTH = (short) (65.0F * TorvetecActivity.instance.scaleX);

	static final short CELL_HEIGHT = (short) (61.0F * TorvetecActivity.instance.scaleY);

	static final short GRID_LEFT = (short) (44.0F * TorvetecActivity.instance.scaleX);

	/**
	 * GRID_BOTTOM is the y of the bottom row; y grows downward, so higher rows have smaller y.
	 */
	static final short GRID_BOTTOM = (short) (725.0F * TorvetecActivity.instance.scaleY);

	/**
	 * Frame counter for spawn timing and warning effects; it restarts at 1 after each staged drop
	 * or rise so the next one comes a full interval later.
	 */
	static int tick = 0;

	static int idleTick = 0;

	/**
	 * Progress needed per level index, 99 entries for indexes 0–98; update caps level at 98 so the
	 * lookups in update and draw stay in range.
	 */
	static byte[] levelGoals = new byte[] { 20, 23, 26, 29, 32, 32, 35, 38, 41, 43, 43, 45, 47, 49, 51, 51, 53,
			55, 57, 59, 59, 60, 61, 62, 63, 63, 64, 65, 66, 67, 63, 64, 65, 66, 67, 67, 68, 69,
			70, 71, 71, 72, 73, 74, 75, 75, 76, 77, 78, 79, 79, 80, 81, 82, 83, 84, 85, 86, 87,
			88, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 97, 98, 99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 97, 98, 99, 99, 99, 99, 99, 99, 99 };

	public static int score = 0;

	/**
	 * Points added by the latest combo step, shown by the kind 8 overlay.
	 */
	static int comboBonus = 0;

	/**
	 * Frames since the last combo step; update resets combo once this reaches 30.
	 */
	static int comboTimer = 0;

	public static short combo = 0;

	public static short maxCombo = 0;

	static short lastCombo = 0;

	/**
	 * Effect records, each an int[] of {x, y, kind, frame, 0, param, value}; effectImages holds
	 * the matching InlineImage at the same index, so both must be added and removed together, as
	 * addEffect and updateEffects do.
	 */
	public static Vector effects = new Vector();

	/**
	 * Second effect list, drawn above the staged drop row; combo, bonus and warning effects go
	 * here.
	 */
	public static Vector overlays = new Vector();

	public static Vector effectImages = new Vector();

	public static Vector overlayImages = new Vector();

	/**
	 * Cached digit images for the combo and bonus counters, built lazily by drawDigits and emptied
	 * when their effect expires.
	 */
	public static InlineImage[] comboDigits = new InlineImage[10];

	public static InlineImage[] bonusDigits = new InlineImage[10];

	/**
	 * Vertical pixel offset of the level-up banner, changed on each animation frame in draw.
	 */
	static int levelUpOffset = 0;

	/**
	 * Offsets added to effect and banner positions before scaling.
	 */
	static int shakeX = 0;

	static int shakeY = 0;

	/**
	 * Countdown started at 8 by flash and decremented once per playing frame.
	 */
	static byte flashTimer = 0;

	/**
	 * Board state: 1 runs the game loop in update, 3 saves the score and shows the win page, 5 is
	 * set by setState on game over.
	 */
	public static byte state = 1;

	static byte nextState = 1;

	static byte prevState = 1;

	static int touchStartX = 0;

	static int touchStartY = 0;

	/**
	 * Zero-based level index; the HUD and the rankings use level + 1.
	 */
	public static byte level = 0;

	static boolean inputLocked = false;

	static boolean[] fills = new boolean[] { true, true, true, true };

	static byte hintIndex = 0;

	private static Random rng = new Random();

	/**
	 * Animation frame count per fruit state, indexed by Fruit.state; update reads it for state 5
	 * when staggering a clearing group.
	 */
	static final short[] frameCounts = new short[] { 2, 8, 12, 2, 8, 8, 8, 2, 2, 8 };

	/**
	 * The three fonts are filled by loadFonts and are null until then.
	 */
	public static FontInfo effectFont = null;

	public static FontInfo comboFont = null;

	public static FontInfo comboDigitFont = null;

	/**
	 * Set at the start of each playing frame and cleared if any piece is moving or a bottom row is
	 * short; only a settled board starts clearing groups.
	 */
	static boolean settled = true;

	static boolean refillEnabled = true;

	static boolean bonusShown = false;

	/**
	 * True for the current frame when 53 or more grid points are filled; it makes update add
	 * warning overlays.
	 */
	boolean warning;

	/**
	 * Pieces sitting exactly on a grid point; the grid has 7 × 9 = 63 points, and 63 ends the
	 * game.
	 */
	short filledCells;

	byte spawnSide;

	/**
	 * Set by setTier on reaching level index 10; the next staged drop row then gets one bonus
	 * fruit in column 4.
	 */
	boolean bonusPending;

	/**
	 * Seven fruits staged above the top row, shown by draw and copied into pieces column by column
	 * when released.
	 */
	Fruit[] dropRow;

	/**
	 * Rows staged one cell below the bottom row: refillRow when the bottom rows run short, riseRow
	 * on the rise schedule.
	 */
	Fruit[] refillRow;

	Fruit[] riseRow;

	/**
	 * Animal types that pickDrop chooses from with equal odds; set by setDropChoices.
	 */
	short[] dropChoices;

	final byte columnCount = 7;

	final byte rowLimit = 11;

	/**
	 * Indexes into intervals; index 0 selects an interval of 0, which turns that kind of spawn
	 * off.
	 */
	byte dropSpeed = 0;

	byte riseSpeed = 0;

	/**
	 * Frames between staged rows for each speed index, e.g. speed 2 stages a row every 190 ticks.
	 */
	short[] intervals = { 0, 240, 190, 170, 160, 150 };

	/**
	 * Bonus tier 0–3 from setTier; indexes bonusChances and sets the bonus-piece cap in rollBonus.
	 */
	byte tier = 0;

	/**
	 * Percent chance per staged row that one of its fruits becomes a bonus piece.
	 */
	byte[] bonusChances = { 0, 10, 15, 20 };

	short markX = 0;

	short markY = 0;

	short markTime = 0;

	/**
	 * Decremented at the end of every update and zeroed by reset.
	 */
	byte cooldown = 0;

	byte holdTicks = 0;

	byte releaseTicks = 0;

	/**
	 * Direction codes that the neighbour methods take as plain literals: 0 up (smaller y), 1 down,
	 * 2 left, 3 right.
	 */
	final byte noDirection = -1;

	final byte dirUp = 0;

	final byte dirDown = 1;

	final byte dirLeft = 2;

	final byte dirRight = 3;

	byte pauseTicks = 0;

	byte gridColumns = 7;

	byte moveStep = 5;

	byte stepCount = 0;

	/**
	 * Per-column flags: true means the staged fruit in that column is copied into pieces later in
	 * the same update.
	 */
	boolean[] refillReady = new boolean[columnCount];

	boolean[] riseReady = new boolean[columnCount];

	/**
	 * Frames since the current drop row was staged: at 20 its fruits switch to state 6, and at 50
	 * they are released.
	 */
	short dropTimer = 0;

	boolean dropping = false;

	boolean[] dropReady = new boolean[columnCount];

	/**
	 * When both drop and rise intervals are nonzero, this alternates after each staged row so
	 * drops and rises take turns; otherwise setSpeed pins it to the only enabled kind.
	 */
	boolean dropTurn = true;

	/**
	 * Next group id and the size of the group being flood-filled; update resets both every frame
	 * before markGroup runs.
	 */
	byte groupId = 1;

	byte groupSize = 0;

	/**
	 * True while the level-up banner plays; draw clears it after 24 frames.
	 */
	boolean levelUp = false;

	byte speedStep = 1;

	/**
	 * Progress value saved by reset and on level-up.
	 */
	short lastProgress = 0;

	public static int randomInt(int bound) {
		// Maps a random int into 0..bound-1; a bound of 0 throws ArithmeticException, so every
		// caller passes a positive bound.
		return Math.abs(rng.nextInt()) % bound;
	}

	public static void setState(byte newState) {
		// Keeps the outgoing state in prevState before switching.
		prevState = state;
		state = newState;
		switch (newState) {
		// Game over: reloads the stored rankings under key Paihang, inserts level + 1 and score
		// into this mode's table, saves it, then opens the game-over page followed by a second
		// page.
		case 5:
			PreferenceStore.load();
			GameForm.ranking = (int[][][]) PreferenceStore.get("Paihang");
			GameForm.insertScore(GameForm.ranking[mode], level + 1, score);
			PreferenceStore.put("Paihang", GameForm.ranking);
			PreferenceStore.save();
			PageStack.createPage("GameoverForm", "gameover", true);
			PageStack.createPage(null, "pingjia", true);
			break;
		default:
			break;
		}
	}

	public static void onTap(int x, int y) {
		// Only the first piece whose cell box contains the touch is considered; a touch on empty
		// space does nothing.
		int index = indexAt(x, y);
		if (index != -1) {
			// Since && binds before ||, each clause pairs one free side with not being on that
			// edge: top row, bottom row, left column, right column. For example, a piece in the
			// bottom-left corner that is boxed in above and to the right fails every clause and
			// plays the unmove sound.
			Fruit fruit = (Fruit) pieces.elementAt(index);
			// 至少一侧没有相邻水果且不在边界时才能拿起
			if (!hasNeighbour(fruit.posX, fruit.posY, 0) && fruit.posY > GRID_BOTTOM - CELL_HEIGHT * 8
					|| !hasNeighbour(fruit.posX, fruit.posY, 1) && fruit.posY < GRID_BOTTOM
					|| !hasNeighbour(fruit.posX, fruit.posY, 2) && fruit.posX > GRID_LEFT
					|| !hasNeighbour(fruit.posX, fruit.posY, 3)
							&& fruit.posX < GRID_LEFT + CELL_WIDTH * 6) {
				// Only idle (0) or already held (1) pieces respond; a piece with a non-zero
				// bonusFlag refuses with the unmove sound, and any other piece becomes held.
				if (fruit.state == 0 || fruit.state == 1) {
					if (fruit.bonusFlag == 0) {
						fruit.setState((byte) 1);
						if (SoundManager.enabled) {
							SoundManager.playEffect(R.raw.yx_pitch);
						}
					} else if (SoundManager.enabled) {
						SoundManager.playEffect(R.raw.yx_unmove);
					}
				}
			} else if (SoundManager.enabled) {
				SoundManager.playEffect(R.raw.yx_unmove);
			}
		}
	}

	/**
	 * Marks every hittable piece above (direction 0) or below (direction 1) the cell with scoreType
	 * 1 and state 7. Other directions do nothing, and the upward walk stops at the top row.
	 */
	static void hitColumn(int x, int y, byte direction) {
		// Each pass tests one neighbour and steps one row; continue repeats the pass, while break
		// leaves the switch and the return ends the walk.
		while (true) {
			switch (direction) {
			case 0:
				if (hasNeighbour(x, y, direction)
						&& pieceAt(x, y - CELL_HEIGHT).canMove()) {
					pieceAt(x, y - CELL_HEIGHT).scoreType = 1;
					pieceAt(x, y - CELL_HEIGHT).setState((byte) 7);
				}
				// Steps while y is below the top row; once y reaches GRID_BOTTOM - 8 * CELL_HEIGHT
				// the test fails, after that row's upward neighbour has been tested.
				if (y - CELL_HEIGHT > GRID_BOTTOM - CELL_HEIGHT * 9) {
					y -= CELL_HEIGHT;
					continue;
				}
				break;
			case 1:
				if (hasNeighbour(x, y, direction)
						&& pieceAt(x, CELL_HEIGHT + y).canMove()) {
					pieceAt(x, CELL_HEIGHT + y).scoreType = 1;
					pieceAt(x, CELL_HEIGHT + y).setState((byte) 7);
				}
				// Steps down until y is one row above the bottom, so the bottom row's piece is the
				// last one tested.
				if (CELL_HEIGHT + y < GRID_BOTTOM) {
					y += CELL_HEIGHT;
					continue;
				}
				break;
			default:
				break;
			}
			return;
		}
	}

	public static void drawNumber(Canvas canvas, int value, float x,
			float y, String actorName) {
		// Digits are collected least significant first; the do-while makes 0 draw a single 0, and
		// ten slots fit any non-negative int.
		int[] digits = new int[10];
		int digitCount = 0;
		do {
			digits[digitCount] = (value % 10);
			value /= 10;
			digitCount++;
		} while (value > 0);
		// Draws from the most significant digit rightward from x, e.g. 305 gives 3 at x, 0 at x +
		// 20·scaleX and 5 at x + 40·scaleX; bainumber digits are 15 apart instead. A new
		// InlineImage is built for every digit on every call.
		for (int i3 = 0; i3 < digitCount; i3++) {
			InlineImage digitImage = new InlineImage(
					FontRegistry.get(actorName), digits[(digitCount - i3 - 1)]);
			digitImage.setCentered(true);
			if (actorName.equals("bainumber")) {
				digitImage.setPosition(i3 * 15 * TorvetecActivity.instance.scaleX
						+ x, y);
			} else {
				digitImage.setPosition(i3 * 20 * TorvetecActivity.instance.scaleX
						+ x, y);
			}
			digitImage.draw(canvas);
		}
	}

	private static void drawEffects(Canvas paramCanvas, Vector paramVector1, Vector paramVector2) {
		// The first pass finds the largest kind 9 (combo) and kind 8 (bonus) values, so that only
		// the record holding the current highest one shows digits; the local maxCombo shadows the
		// static field.
		int i3 = paramVector1.size();
		int maxCombo = 0;
		int maxBonus = 0;
		for (int i2 = i3 - 1; i2 >= 0; i2--) {
			int[] effect = (int[]) paramVector1.elementAt(i2);
			if (effect[2] == 9 && effect[6] > maxCombo) {
				maxCombo = effect[6];
			}
			if (effect[2] == 8 && effect[6] > maxBonus) {
				maxBonus = effect[6];
			}
		}
		// Records are drawn from the newest to the oldest, so older effects end up on top; each
		// image is first moved to its record's x and y.
		for (int i11 = i3 - 1; i11 >= 0; i11--) {
			int[] localObject1 = (int[]) paramVector1.elementAt(i11);

			InlineImage localObject2 = (InlineImage) paramVector2
					.elementAt(i11);

			localObject2.setCentered(false);
			localObject2.setPosition(localObject1[0], localObject1[1]);
			// Kinds 0–3, 6, 11 and 12 draw their image here; kinds 4, 5, 7, 8, 9 and 10 do not,
			// though 7, 8 and 9 draw digits below.
			switch (localObject1[2]) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 6:
			case 11:
			case 12:
				localObject2.draw(paramCanvas);
				break;
			default:
				break;
			}
			// Kind 7 draws its value with the jinnumber digits; kind 8 draws the cached bonus
			// digits only for the record with the top bonus.
			if (localObject1[2] == 7) {
				drawNumber(paramCanvas, localObject1[6], localObject1[0],
						localObject1[1], "jinnumber");
			} else if ((localObject1[2] == 8) && (localObject1[6] == maxBonus)) {
				drawDigits(null, bonusDigits, paramCanvas, maxBonus, localObject1[0],
						localObject1[1]);
			}
			// Kind 9 draws its combo image and the cached combo digits 250 scaled pixels right of
			// the record.
			if ((localObject1[2] == 9) && (localObject1[6] == maxCombo)) {
				drawDigits(localObject2, comboDigits, paramCanvas, maxCombo,
						localObject1[0] + 250.0F
								* TorvetecActivity.instance.scaleX,
						localObject1[1]);
			}
		}
	}

	private void markGroup(Fruit paramFruit) {
		Fruit localFruit;
		// Flood fill: a static, ungrouped piece takes the current groupId and adds one to
		// groupSize, then every static, ungrouped neighbour of the same animalType one cell up,
		// down, left or right is filled recursively. Already grouped pieces stop the recursion, so
		// each connected piece is counted once and the depth cannot exceed the number of pieces.
		if (paramFruit.isStatic() && paramFruit.group == 0) {
			paramFruit.group = groupId;
			groupSize++;
			for (int i2 = 0; i2 < pieces.size(); i2++) {
				localFruit = (Fruit) pieces.elementAt(i2);
				if ((localFruit.posX == paramFruit.posX)
						&& (localFruit.posY == paramFruit.posY - CELL_HEIGHT)
						&& (localFruit.isStatic())
						&& (localFruit.animalType == paramFruit.animalType)
						&& (localFruit.group == 0))
					markGroup(pieceAt(paramFruit.posX, paramFruit.posY - CELL_HEIGHT));
				if ((localFruit.posX == paramFruit.posX)
						&& (localFruit.posY == paramFruit.posY + CELL_HEIGHT)
						&& (localFruit.isStatic())
						&& (localFruit.animalType == paramFruit.animalType)
						&& (localFruit.group == 0))
					markGroup(pieceAt(paramFruit.posX, paramFruit.posY + CELL_HEIGHT));
				if ((localFruit.posX == paramFruit.posX - CELL_WIDTH)
						&& (localFruit.posY == paramFruit.posY)
						&& (localFruit.isStatic())
						&& (localFruit.animalType == paramFruit.animalType)
						&& (localFruit.group == 0))
					markGroup(pieceAt(paramFruit.posX - CELL_WIDTH, paramFruit.posY));
				if ((localFruit.posX == paramFruit.posX + CELL_WIDTH)
						&& (localFruit.posY == paramFruit.posY)
						&& (localFruit.isStatic())
						&& (localFruit.animalType == paramFruit.animalType)
						&& (localFruit.group == 0))
					markGroup(pieceAt(paramFruit.posX + CELL_WIDTH, paramFruit.posY));
			}
		}
	}

	private static void drawDigits(InlineImage paramInlineImage, InlineImage[] ina,
			Canvas paramCanvas, int paramInt1, float paramFloat1, float paramFloat2) {
		// Splits the value into digits, least significant first, as drawNumber does.
		int[] arrayOfInt = new int[10];
		int i5 = 0;
		do {
			arrayOfInt[i5] = (paramInt1 % 10);
			paramInt1 /= 10;
			i5++;
		} while (paramInt1 > 0);
		for (int i2 = 0; i2 < i5; i2++) {
			// An image is built only for an empty slot, so the digit and position fixed on first
			// draw stay until updateEffects clears the array when the kind 8 or 9 record expires.
			// Slot i sits at (50·i − 80)·scaleX from x.
			if (ina[i2] == null) {
				ina[i2] = new InlineImage(comboDigitFont, arrayOfInt[(i5 - i2 - 1)]);
				ina[i2].setCentered(false);
				ina[i2].setPosition((i2 * 50 - 80) * TorvetecActivity.instance.scaleX
						+ paramFloat1, paramFloat2);
			}
			if (ina[i2] != null) {
				// The label image, when given, is drawn again before each digit.
				if (paramInlineImage != null)
					paramInlineImage.draw(paramCanvas);
				ina[i2].draw(paramCanvas);
			}
		}
	}

	private static void updateEffects(Vector paramVector1, Vector paramVector2) {
		// Walks backward because records are removed in place; each call ages every record by one
		// frame.
		for (int i2 = paramVector1.size() - 1; i2 >= 0; i2--) {
			int[] arrayOfInt = (int[]) paramVector1.elementAt(i2);
			int i3;
			// Cycle length in frames for each kind.
			switch (arrayOfInt[2]) {
			case 0:
				i3 = 6;
				break;
			case 1:
				i3 = 9;
				break;
			case 2:
				i3 = 6;
				break;
			case 3:
				i3 = 7;
				break;
			case 4:
				i3 = 7;
				break;
			case 5:
				i3 = 7;
				break;
			case 6:
				i3 = 12;
				break;
			case 8:
			case 9:
				i3 = 20;
				break;
			case 10:
				i3 = 12;
				break;
			case 11:
				i3 = 4;
				break;
			case 12:
				i3 = 3;
				break;
			default:
				// A kind with no case gets length 0; because its counter is already 1 after the
				// first increment, such a record is not removed here.
				i3 = 0;
				break;
			}
			// Kind 7 always lives 12 frames.
			if (arrayOfInt[2] == 7) {
				if (++arrayOfInt[3] != 12)
					continue;
			} else {
				// A record stays until its counter reaches the cycle length.
				if (++arrayOfInt[3] != i3)
					continue;
				switch (arrayOfInt[2]) {
				// Kind 2 restarts from frame 0 and ends when value slot [6] reaches 2, e.g. after
				// two cycles when it started at 0.
				case 2:
					arrayOfInt[3] = 0;
					if (++arrayOfInt[6] == 2)
						break;
					continue;
				case 3:
				// Kinds 3–5 loop from frame 2 and end the same way as kind 2.
				case 4:
				case 5:
					arrayOfInt[3] = 2;
					if (++arrayOfInt[6] == 2)
						break;
					continue;
				case 6:
					// Kind 6 loops from frame 0 and ends when [6] reaches 4.
					arrayOfInt[3] = 0;
					if (++arrayOfInt[6] == 4)
						break;
					continue;
				case 8:
					// Kinds 8 and 9 remove themselves and empty their digit cache, so the next
					// bonus or combo builds fresh digit images.
					paramVector1.removeElementAt(i2);
					paramVector2.removeElementAt(i2);
					for (int i4 = 0; i4 < bonusDigits.length; i4++)
						bonusDigits[i4] = null;
					continue;
				case 9:
					paramVector1.removeElementAt(i2);
					paramVector2.removeElementAt(i2);
					for (int i5 = 0; i5 < comboDigits.length; i5++)
						comboDigits[i5] = null;
					continue;
				default:
					break;
				}
			}
			// Finished records are removed from both lists at the same index, which keeps the
			// lists parallel.
			paramVector1.removeElementAt(i2);
			paramVector2.removeElementAt(i2);
		}
	}

	public static void addEffect(Vector records, Vector images,
			int x, int y, int kind, int paramInt4,
			int value, FontInfo actor, int action) {
		// Record layout: x, y, kind, frame counter starting at 0, a zero slot, paramInt4, value;
		// value doubles as the repeat counter for kinds 2–6.
		records.addElement(new int[] { x, y, kind, 0,
				0, paramInt4, value });

		// The image is the font's frame selected by action.
		images.addElement(new InlineImage(actor, action));
	}

	private static boolean hasNeighbour(int x, int y, int direction) {
		// Looks for a piece at exactly the neighbouring grid point in the given direction; any
		// other direction reaches the default case and returns false. Each call scans every piece.
		if ((direction >= 0) || (direction <= 3)) {
			for (int i5 = 0; i5 < pieces.size(); i5++) {
				Fruit localFruit = (Fruit) pieces.elementAt(i5);
				switch (direction) {
				case 0:
					if ((localFruit.posX == x)
							&& (localFruit.posY == y - CELL_HEIGHT))
						return true;
					break;
				case 1:
					if ((localFruit.posX == x)
							&& (localFruit.posY == CELL_HEIGHT + y))
						return true;
					break;
				case 2:
					if ((localFruit.posX == x - CELL_WIDTH)
							&& (localFruit.posY == y))
						return true;
					break;
				case 3:
					if ((localFruit.posX == CELL_WIDTH + x)
							&& (localFruit.posY == y))
						return true;
					break;
				default:
					break;
				}
			}
		}
		return false;
	}

	public static boolean intersects(int x1, int y1, int width1,
			int height1, int x2, int y2, int width2,
			int height2) {
		// Each rectangle spans x..x+width and y-height..y, with y as its bottom. Touching edges
		// count as overlap, so in dragPiece a piece exactly one cell beside another still enters
		// the push branch, which then sets it to where it already is.
		int top1 = y1 - height1;
		int top2 = y2 - height2;
		return x1 <= x2 + width2
				&& x2 <= x1 + width1
				&& top1 <= top2 + height2
				&& top2 <= top1 + height1;
	}

	static void addCombo() {
		// Any call restarts the 30-frame combo timeout; the first step only raises combo to 1.
		comboTimer = 0;
		if (++combo > 1) {
			// Bonus for combo n ≥ 2 is (n − 2)·((n − 3)·50 + 500) + 500: 500 for 2, 1000 for 3,
			// 1600 for 4, 2300 for 5.
			comboBonus = (combo - 2) * ((combo - 3) * 50 + 500) + 500;
			score += comboBonus;
			if (combo > maxCombo) {
				maxCombo = combo;
			}
			// Adds the combo count (kind 9) and its bonus (kind 8) as overlays; drawEffects shows
			// digits only for the largest of each.
			addEffect(overlays, overlayImages, (int) ((shakeX + 195) * TorvetecActivity.instance.scaleX),
					(int) ((shakeY + 268) * TorvetecActivity.instance.scaleY), 9, 20, combo,
					comboFont, 0);
			addEffect(overlays, overlayImages, (int) ((shakeX + 240 + 81) * TorvetecActivity.instance.scaleX),
					(int) ((shakeY + 400) * TorvetecActivity.instance.scaleY), 8,
					20, comboBonus, comboFont, 0);
			if (SoundManager.enabled) {
				// The chain sound escalates up to combo 4 and stays the same above it.
				if (combo == 2) {
					SoundManager.playEffect(R.raw.yx_chain);
				} else if (combo == 3) {
					SoundManager.playEffect(R.raw.yx_chain2);
				} else if (combo == 4) {
					SoundManager.playEffect(R.raw.yx_chain3);
				} else if (combo > 4) {
					SoundManager.playEffect(R.raw.yx_chain4);
				}
			}
		}
	}

	/**
	 * Works like hitColumn but in all four directions, marking scoreType 2 and state 8. Each walk
	 * stops at the grid edge.
	 */
	static void hitLine(int x, int y, byte direction) {
		// The walk moves only while the next cell is still on the grid, so at the last grid cell
		// the neighbour test looks one cell beyond the edge, for example below GRID_BOTTOM or left
		// of GRID_LEFT.
		while (direction >= 0 || direction <= 3) {
			switch (direction) {
			case 0:
				if (hasNeighbour(x, y, direction)
						&& pieceAt(x, y - CELL_HEIGHT).canMove()) {
					pieceAt(x, y - CELL_HEIGHT).scoreType = 2;
					pieceAt(x, y - CELL_HEIGHT).setState((byte) 8);
				}
				if (y - CELL_HEIGHT >= GRID_BOTTOM - CELL_HEIGHT * 8) {
					y -= CELL_HEIGHT;
					continue;
				}
				break;
			case 1:
				if (hasNeighbour(x, y, direction)
						&& pieceAt(x, CELL_HEIGHT + y).canMove()) {
					pieceAt(x, CELL_HEIGHT + y).scoreType = 2;
					pieceAt(x, CELL_HEIGHT + y).setState((byte) 8);
				}
				if (CELL_HEIGHT + y <= GRID_BOTTOM) {
					y += CELL_HEIGHT;
					continue;
				}
				break;
			case 2:
				if (hasNeighbour(x, y, direction)
						&& pieceAt(x - CELL_WIDTH, y).canMove()) {
					pieceAt(x - CELL_WIDTH, y).scoreType = 2;
					pieceAt(x - CELL_WIDTH, y).setState((byte) 8);
				}
				if (x - CELL_WIDTH >= GRID_LEFT) {
					x -= CELL_WIDTH;
					continue;
				}
				break;
			case 3:
				if (hasNeighbour(x, y, direction)
						&& pieceAt(CELL_WIDTH + x, y).canMove()) {
					pieceAt(CELL_WIDTH + x, y).scoreType = 2;
					pieceAt(CELL_WIDTH + x, y).setState((byte) 8);
				}
				if (CELL_WIDTH + x <= GRID_LEFT + CELL_WIDTH * 6) {
					x += CELL_WIDTH;
					continue;
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	public static void drawNumberRight(Canvas canvas, int value, float x,
			float y, String actorName) {
		// Same digit split as drawNumber.
		int[] digits = new int[10];
		int digitCount = 0;
		do {
			digits[digitCount] = (value % 10);
			value /= 10;
			digitCount++;
		} while (value > 0);
		// Draws the least significant digit first at x and moves left, so the number ends at x:
		// 305 gives 5 at x, 0 at x − 20·scaleX and 3 at x − 40·scaleX, with a spacing of 15 for
		// bainumber.
		for (int i3 = 0; i3 < digitCount; i3++) {
			InlineImage digitImage = new InlineImage(
					FontRegistry.get(actorName), digits[i3]);
			digitImage.setCentered(true);
			if (actorName.equals("bainumber")) {
				digitImage.setPosition(x - i3 * 15
						* TorvetecActivity.instance.scaleX, y);
			} else {
				digitImage.setPosition(x - i3 * 20
						* TorvetecActivity.instance.scaleX, y);
			}
			digitImage.draw(canvas);
		}
	}

	private static boolean nearNeighbour(int x, int y, int direction) {
		// Like hasNeighbour, but any piece within half a cell of the neighbouring grid point
		// counts, so pieces between grid points are found. The up case includes the band edges
		// while the others exclude them, and the loop scans every piece with no early return.
		boolean found = false;
		if ((direction >= 0) || (direction <= 3)) {
			for (int i3 = 0; i3 < pieces.size(); i3++) {
				Fruit localFruit = (Fruit) pieces.elementAt(i3);
				switch (direction) {
				case 0:
					if (localFruit.posX > x - CELL_WIDTH / 2 && localFruit.posX < CELL_WIDTH / 2 + x
							&& localFruit.posY >= y - CELL_HEIGHT - CELL_HEIGHT / 2
							&& localFruit.posY <= y - CELL_HEIGHT + CELL_HEIGHT / 2) {
						found = true;
					}
					break;
				case 1:
					if (localFruit.posX > x - CELL_WIDTH / 2 && localFruit.posX < CELL_WIDTH / 2 + x
							&& localFruit.posY > CELL_HEIGHT + y - CELL_HEIGHT / 2
							&& localFruit.posY < CELL_HEIGHT + y + CELL_HEIGHT / 2) {
						found = true;
					}
					break;
				case 2:
					if (localFruit.posX > x - CELL_WIDTH - CELL_WIDTH / 2
							&& localFruit.posX < x - CELL_WIDTH + CELL_WIDTH / 2
							&& localFruit.posY > y - CELL_HEIGHT / 2
							&& localFruit.posY < CELL_HEIGHT / 2 + y) {
						found = true;
					}
					break;
				case 3:
					if (localFruit.posX > CELL_WIDTH + x - CELL_WIDTH / 2
							&& localFruit.posX < CELL_WIDTH + x + CELL_WIDTH / 2
							&& localFruit.posY > y - CELL_HEIGHT / 2
							&& localFruit.posY < CELL_HEIGHT / 2 + y) {
						found = true;
					}
					break;
				default:
					break;
				}
			}
		}
		return found;
	}

	private static int snapColumn(int x) {
		// Returns the first column whose half-cell band, edges included, contains x, or -1 when x
		// lies outside every band.
		for (int i2 = 0; i2 < columnX.length; i2++) {
			if ((x >= columnX[i2] - CELL_WIDTH / 2)
					&& (x <= columnX[i2] + CELL_WIDTH / 2))
				return columnX[i2];
		}
		return -1;
	}

	// 沿指定方向查找第一个空位,找不到返回0
	private int freeCell(int x, int y, int direction) {
		// Walks one cell at a time while nearNeighbour finds a piece there, then returns the first
		// free coordinate: y for up or down, x for left or right. There is no grid bound, so
		// callers discard results past the edge; e.g. from column 2 with columns 1 and 0 occupied,
		// left returns GRID_LEFT − CELL_WIDTH. An unknown direction returns 0.
		switch (direction) {
		case 0:
			if (nearNeighbour(x, y, direction)) {
				return freeCell(x, y - CELL_HEIGHT, direction);
			}
			return y - CELL_HEIGHT;
		case 1:
			if (nearNeighbour(x, y, direction)) {
				return freeCell(x, CELL_HEIGHT + y, direction);
			}
			return CELL_HEIGHT + y;
		case 2:
			if (nearNeighbour(x, y, direction)) {
				return freeCell(x - CELL_WIDTH, y, direction);
			}
			return x - CELL_WIDTH;
		case 3:
			if (nearNeighbour(x, y, direction)) {
				return freeCell(CELL_WIDTH + x, y, direction);
			}
			return CELL_WIDTH + x;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Releases the four orthogonal and four diagonal neighbours of a cell, giving each hittable
	 * one scoreType 0 and state -1. The diagonals are checked from the cells above and below,
	 * whether or not those cells are occupied.
	 */
	static void releaseNeighbours(int x, int y) {
		// setState(-1) puts the piece in the state that update's removal pass looks for, together
		// with pendingEffect -1 and flagged false.
		if (hasNeighbour(x, y, 0) && pieceAt(x, y - CELL_HEIGHT).canMove()) {
			pieceAt(x, y - CELL_HEIGHT).scoreType = 0;
			pieceAt(x, y - CELL_HEIGHT).setState((byte) -1);
		}
		if (hasNeighbour(x, y, 1) && pieceAt(x, CELL_HEIGHT + y).canMove()) {
			pieceAt(x, CELL_HEIGHT + y).scoreType = 0;
			pieceAt(x, CELL_HEIGHT + y).setState((byte) -1);
		}
		if (hasNeighbour(x, y, 2) && pieceAt(x - CELL_WIDTH, y).canMove()) {
			pieceAt(x - CELL_WIDTH, y).scoreType = 0;
			pieceAt(x - CELL_WIDTH, y).setState((byte) -1);
		}
		if (hasNeighbour(x, y, 3) && pieceAt(CELL_WIDTH + x, y).canMove()) {
			pieceAt(CELL_WIDTH + x, y).scoreType = 0;
			pieceAt(CELL_WIDTH + x, y).setState((byte) -1);
		}
		// The diagonal tests start from the cells above and below, so hasNeighbour(x, y −
		// CELL_HEIGHT, 2) checks the up-left cell.
		if (hasNeighbour(x, y - CELL_HEIGHT, 2)
				&& pieceAt(x - CELL_WIDTH, y - CELL_HEIGHT).canMove()) {
			pieceAt(x - CELL_WIDTH, y - CELL_HEIGHT).scoreType = 0;
			pieceAt(x - CELL_WIDTH, y - CELL_HEIGHT).setState((byte) -1);
		}
		if (hasNeighbour(x, y - CELL_HEIGHT, 3)
				&& pieceAt(CELL_WIDTH + x, y - CELL_HEIGHT).canMove()) {
			pieceAt(CELL_WIDTH + x, y - CELL_HEIGHT).scoreType = 0;
			pieceAt(CELL_WIDTH + x, y - CELL_HEIGHT).setState((byte) -1);
		}
		if (hasNeighbour(x, CELL_HEIGHT + y, 2)
				&& pieceAt(x - CELL_WIDTH, CELL_HEIGHT + y).canMove()) {
			pieceAt(x - CELL_WIDTH, CELL_HEIGHT + y).scoreType = 0;
			pieceAt(x - CELL_WIDTH, CELL_HEIGHT + y).setState((byte) -1);
		}
		if (hasNeighbour(x, CELL_HEIGHT + y, 3)
				&& pieceAt(CELL_WIDTH + x, CELL_HEIGHT + y).canMove()) {
			pieceAt(CELL_WIDTH + x, CELL_HEIGHT + y).scoreType = 0;
			pieceAt(CELL_WIDTH + x, CELL_HEIGHT + y).setState((byte) -1);
		}
	}

	private static int snapRow(int y) {
		// Same banding as snapColumn, applied to rows; returns -1 when y is off the grid.
		for (int i2 = 0; i2 < rowY.length; i2++) {
			if ((y >= rowY[i2] - CELL_HEIGHT / 2)
					&& (y <= rowY[i2] + CELL_HEIGHT / 2))
				return rowY[i2];
		}
		return -1;
	}

	public static void snapToGrid() {
		// Only the first held piece (state 1) is handled: it becomes state 3 and is moved to the
		// nearest grid point, and the break then ends the method.
		int i5 = 0;
		for (int i3 = 0; i3 < pieces.size(); i3++) {
			Fruit localObject1 = (Fruit) pieces.elementAt(i3);

			if (localObject1.state != 1)
				continue;
			localObject1.setState((byte) 3);
			localObject1.posX = ((short) snapColumn(localObject1.posX));
			localObject1.posY = ((short) snapRow(localObject1.posY));
			// Scans the pieces once in order, moving the dropped piece up one row for each other
			// piece that shares its current point, so a piece dropped onto a stack can end above
			// it.
			for (; i5 < pieces.size(); i5++) {
				Fruit localFruit = (Fruit) pieces.elementAt(i5);
				if ((localFruit.posX == localObject1.posX)
						&& (localFruit.posY == localObject1.posY)
						&& (localFruit != localObject1))
					localObject1.posY -= CELL_HEIGHT;
			}
			break;
		}
	}

	private void setTier(int gameMode, int levelIndex) {
		// Only mode 0 has tiers: level indexes 0–9 give tier 0, 10–34 tier 1, 35–69 tier 2 and
		// 70–98 tier 3, and reaching exactly 10 arms the one-off bonus fruit.
		switch (gameMode) {
		case 0:
			if (levelIndex == 10) {
				bonusPending = true;
			}
			if (levelIndex >= 0 && levelIndex < 10) {
				tier = 0;
			} else if (levelIndex >= 10 && levelIndex < 35) {
				tier = 1;
			} else if (levelIndex >= 35 && levelIndex < 70) {
				tier = 2;
			} else if (levelIndex >= 70 && levelIndex < 99) {
				tier = 3;
			}
			break;
		default:
			break;
		}
	}

	public static void flash() {
		// Does not restart a flash that is already running.
		if (flashTimer == 0) {
			flashTimer = 8;
		}
	}

	private void setSpeed(int gameMode, int levelIndex) {
		// Speed table for mode 0. Index 98 matches no branch, so the 90–97 values stay. For
		// example, level 0 gives dropSpeed 0 and riseSpeed 1, so only rises happen, every 240
		// ticks.
		switch (gameMode) {
		case 0:
			if (levelIndex >= 0 && levelIndex < 5) {
				dropSpeed = 0;
				riseSpeed = 1;
			} else if (levelIndex >= 5 && levelIndex < 15) {
				dropSpeed = 1;
				riseSpeed = 0;
			} else if (levelIndex >= 15 && levelIndex < 20) {
				dropSpeed = 1;
				riseSpeed = 1;
			} else if (levelIndex >= 20 && levelIndex < 30) {
				dropSpeed = 2;
				riseSpeed = 1;
			} else if (levelIndex >= 30 && levelIndex < 45) {
				dropSpeed = 2;
				riseSpeed = 2;
			} else if (levelIndex >= 45 && levelIndex < 50) {
				dropSpeed = 2;
				riseSpeed = 3;
			} else if (levelIndex >= 50 && levelIndex < 80) {
				dropSpeed = 3;
				riseSpeed = 3;
			} else if (levelIndex >= 80 && levelIndex < 90) {
				dropSpeed = 4;
				riseSpeed = 4;
			} else if (levelIndex >= 90 && levelIndex < 98) {
				dropSpeed = 5;
				riseSpeed = 5;
			}
			// When one kind is off, dropTurn is pinned to the other; when both are on, it is left
			// to alternate in update.
			if (dropSpeed <= 0 || riseSpeed <= 0) {
				if (dropSpeed == 0) {
					dropTurn = false;
				} else {
					dropTurn = true;
				}
			}
			break;
		default:
			break;
		}
	}

	public static void loadFonts() {
		// Loads the three fonts that addCombo, the warning overlay and drawDigits use; they stay
		// null until this runs.
		effectFont = FontRegistry.get("effect", 0);
		comboFont = FontRegistry.get("combo", 0);
		comboDigitFont = FontRegistry.get("comboshuzi", 0);
	}

	private void setDropChoices(int gameMode, int levelIndex) {
		// Mode 0 widens the set of odd animal codes with level: 4 choices below level 5, then 5, 6
		// and 7, and 8 choices from level 45.
		switch (gameMode) {
		case 0:
			if (levelIndex >= 0 && levelIndex < 5) {
				dropChoices = new short[] { 1, 3, 5, 7 };
			} else if (levelIndex >= 5 && levelIndex < 15) {
				dropChoices = new short[] { 1, 3, 5, 7, 9 };
			} else if (levelIndex >= 15 && levelIndex < 30) {
				dropChoices = new short[] { 1, 3, 5, 7, 9, 11 };
			} else if (levelIndex >= 30 && levelIndex < 45) {
				dropChoices = new short[] { 1, 3, 5, 7, 9, 11, 13 };
			} else if (levelIndex >= 45 && levelIndex < 99) {
				dropChoices = new short[] { 1, 3, 5, 7, 9, 11, 13, 15 };
			}
			break;
		default:
			break;
		}
	}

	private static Fruit pieceAt(int x, int y) {
		// Returns the first piece at exactly (x, y), or null; the hit and release methods test
		// hasNeighbour first, so their lookups find a piece.
		for (int i2 = 0; i2 < pieces.size(); i2++) {
			Fruit localFruit = (Fruit) pieces.elementAt(i2);
			if ((localFruit.posX == x) && (localFruit.posY == y))
				return localFruit;
		}
		return null;
	}

	private boolean rollBonus() {
		// No bonus when the board already holds (tier − 1)·3 + 5 bonus pieces, i.e. 5, 8 or 11 for
		// tiers 1–3; otherwise the tier's percent chance applies. Tier 0 has a chance of 0 and
		// never rolls.
		byte count = 0;
		for (int i2 = 0; i2 < pieces.size(); i2++) {
			if (((Fruit) pieces.elementAt(i2)).bonusFlag == 1)
				count++;
		}
		return (count < (tier - 1) * 3 + 5) && (bonusChances[tier] > 0)
				&& (randomInt(100) < bonusChances[tier]);
	}

	private byte pickDrop() {
		// Splits 0–999 into equal bands, one per choice; with four choices, a roll of 620 falls in
		// band 2 and returns 5. A roll in no band returns 1.
		int roll = randomInt(1000);
		for (int i2 = 0; i2 < dropChoices.length; i2++) {
			if ((i2 * 1000 / dropChoices.length <= roll)
					&& (roll < i2 * 1000 / dropChoices.length + 1000
							/ dropChoices.length))
				return (byte) dropChoices[i2];
		}
		return 1;
	}

	private static int indexAt(int paramInt1, int paramInt2) {
		// Index of the first piece whose cell box, half a cell each side with edges included,
		// contains the point; -1 if none.
		for (int i3 = 0; i3 < pieces.size(); i3++) {
			Fruit localFruit = (Fruit) pieces.elementAt(i3);
			if ((paramInt1 >= localFruit.posX - CELL_WIDTH / 2)
					&& (paramInt1 <= localFruit.posX + CELL_WIDTH / 2)
					&& (paramInt2 >= localFruit.posY - CELL_HEIGHT / 2)
					&& (paramInt2 <= localFruit.posY + CELL_HEIGHT / 2))
				return i3;
		}
		return -1;
	}

	public final void reset() {
		// Clears per-level counters; it is reached through onAction(16) during the level-up
		// animation.
		combo = 0;
		lastCombo = 0;
		tick = 0;
		idleTick = 0;
		lastProgress = progress;
		comboBonus = 0;
		flashTimer = 0;
		cooldown = 0;
	}

	public final void draw(Canvas paramCanvas) {
		// ///////////////画层数////////////////////
		drawNumber(paramCanvas, level + 1, 135.0F
				* TorvetecActivity.instance.scaleX,
				TorvetecActivity.instance.scaleY * 26.0F, "lannumber");

		// ///////////////画Score////////////////////
		drawNumber(paramCanvas, score, 250.0F * TorvetecActivity.instance.scaleX,
				TorvetecActivity.instance.scaleY * 26.0F, "lannumber");

		Paint localPaint = new Paint();

		// ///////////////画进度////////////////////
		localPaint.setColor(-8458041);
		// Bar length grows from 33 to 439 unscaled pixels as progress goes from 0 to the goal,
		// e.g. goal 20 and progress 10 give 406 / 20 · 10 + 33 = 236. The float 406.0F keeps the
		// division from truncating.
		float f2 = 406.0F / levelGoals[level] * progress + 38.0F - 5.0F;
		float left = 38.0F * TorvetecActivity.instance.scaleX;
		float top = 73.0F * TorvetecActivity.instance.scaleY;
		float right = f2 * TorvetecActivity.instance.scaleX;
		float bottom = 97.0F * TorvetecActivity.instance.scaleY;
		float round_x = TorvetecActivity.instance.scaleX * 10.0F;
		float round_y = TorvetecActivity.instance.scaleY * 10.0F;
		if (left != right) {
			paramCanvas.drawRoundRect(new RectF(left, top, right, bottom), round_x, round_y,
					localPaint);
		}

		// ///////////////画水果////////////////////
		Fruit localFruit = null;
		// Pieces without an overlay sprite are drawn first and pieces with one second, so the
		// latter appear above their neighbours.
		for (int i5 = 0; i5 < pieces.size(); i5++) {
			localFruit = (Fruit) pieces.elementAt(i5);
			if (localFruit.overlaySprite == null) {
				localFruit.draw(paramCanvas);
			}
		}

		for (int i5 = 0; i5 < pieces.size(); i5++) {
			localFruit = (Fruit) pieces.elementAt(i5);
			if (localFruit.overlaySprite != null) {
				localFruit.draw(paramCanvas);
			}
		}

		// Effects go above the pieces, then the staged drop row, then the overlays, then the
		// level-up banner.
		drawEffects(paramCanvas, effects, effectImages);

		// ///////////////画下一组水果////////////////////
		if (dropRow != null) {
			for (int i5 = 0; i5 < dropRow.length; i5++) {
				// Slots already released into the board were re-initialised with animal type -1
				// and are skipped.
				if (dropRow[i5].animalType != -1) {
					dropRow[i5].draw(paramCanvas);
				}
			}
		}
		drawEffects(paramCanvas, overlays, overlayImages);
		if (levelUp) {
			int i5 = shakeX;
			int i3 = shakeY;
			InlineImage localInlineImage1 = new InlineImage(
					FontRegistry.get("effect"), 15);
			localInlineImage1.setCentered(true);
			// (shakeX + 480) >> 1 places the banner at 240 unscaled pixels across when shakeX is
			// 0.
			localInlineImage1.setPosition(
					(i5 + 480 >> 1) * TorvetecActivity.instance.scaleX, i3
							* TorvetecActivity.instance.scaleY + levelUpOffset);
			localInlineImage1.draw(paramCanvas);

			// The banner animates only while GameForm.state is 6; otherwise it stays drawn where
			// it is.
			switch (GameForm.state) {
			case 6:
				// Frames 0–8 slide the banner down, 9–14 bounce it and 15–23 slide it back up. The
				// new level's tier (frame 9), speed (11), drop choices (12) and counter reset (14)
				// are applied here, so they take effect only as this animation runs.
				switch (levelUpFrame) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					levelUpOffset = (int) (levelUpOffset + TorvetecActivity.instance.scaleY * 25.0F);
					break;
				case 9:
					levelUpOffset = (int) (levelUpOffset + TorvetecActivity.instance.scaleY * 6.0F);
					onAction(4);
					break;
				case 10:
					levelUpOffset = (int) (levelUpOffset - TorvetecActivity.instance.scaleY * 10.0F);
					break;
				case 11:
					onAction(8);
					levelUpOffset = (int) (levelUpOffset + TorvetecActivity.instance.scaleY * 6.0F);
					break;
				case 12:
					levelUpOffset = (int) (levelUpOffset - 4.0F * TorvetecActivity.instance.scaleY);
					onAction(12);
					break;
				case 13:
					levelUpOffset = (int) (levelUpOffset + 2.0F * TorvetecActivity.instance.scaleY);
					break;
				case 14:
					onAction(16);
					levelUpOffset = (int) (levelUpOffset - TorvetecActivity.instance.scaleY * 6.0F);
					break;
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
					levelUpOffset = (int) (levelUpOffset - TorvetecActivity.instance.scaleY * 25.0F);
					break;
				default:
					break;
				}

				if (++levelUpFrame == 24)
					levelUp = false;
				break;
			default:
				break;
			}
		}
	}

	public final void onAction(int action) {
		// Action codes: 0 starts a new game; 4, 8 and 12 apply the current level's tier, speed and
		// drop choices; 16 resets per-level counters; other codes do nothing.
		switch (action) {
		case 0:
			dropRow = null;
			refillRow = null;
			riseRow = null;
			pieces.removeAllElements();
			effects.removeAllElements();
			overlays.removeAllElements();
			effectImages.removeAllElements();
			overlayImages.removeAllElements();
			// Fresh digit caches, so no combo or bonus digits from the last game carry over.
			comboDigits = new InlineImage[10];
			bonusDigits = new InlineImage[10];

			level = 0;
			score = 0;
			maxCombo = 0;
			levelUp = false;
			dropping = false;
			progress = 0;

			ResultForm.newRecordSprite = null;
			ResultForm.frameCount = 0;
			RecordForm.newRecordSprite = null;
			RecordForm.frameCount = 0;

			// The level-0 rules for the current mode are applied before the grid coordinates
			// exist; they do not read them.
			setTier(mode, level);
			setSpeed(mode, level);
			setDropChoices(mode, level);

			// Grid points: column i is at GRID_LEFT + i·CELL_WIDTH and row j at GRID_BOTTOM −
			// j·CELL_HEIGHT; these must be built before update, draw or snapping run.
			columnX = new short[columnCount];
			rowY = new short[9];
			for (int i2 = 0; i2 < columnX.length; i2++) {
				columnX[i2] = ((short) (GRID_LEFT + CELL_WIDTH * i2));
			}
			for (int i3 = 0; i3 < rowY.length; i3++) {
				rowY[i3] = ((short) (GRID_BOTTOM - CELL_HEIGHT * i3));
			}
			break;
		case 4:
			setTier(mode, level);
			break;
		case 8:
			setSpeed(mode, level);
			break;
		case 12:
			setDropChoices(mode, level);
			break;
		case 16:
			reset();
			break;
		default:
			break;
		}
	}

	public final void dragPiece(int paramInt1, int paramInt2) {
		// Only a held piece (state 1) follows the touch, and touches beyond the grid plus half a
		// cell are ignored.
		for (int i2 = 0; i2 < pieces.size(); i2++) {
			Fruit localFruit1 = (Fruit) pieces.elementAt(i2);

			if (localFruit1.state != 1)
				continue;
			if ((paramInt1 < GRID_LEFT - CELL_WIDTH / 2)
					|| (paramInt1 > GRID_LEFT + CELL_WIDTH * 6 + CELL_WIDTH / 2)
					|| (paramInt2 < GRID_BOTTOM - CELL_HEIGHT * 8 - CELL_HEIGHT / 2)
					|| (paramInt2 > GRID_BOTTOM + CELL_HEIGHT / 2))
				continue;
			// Over empty space or over the held piece itself, the piece follows the finger freely
			// within the grid bounds.
			if (indexAt(paramInt1, paramInt2) == -1
					|| indexAt(paramInt1, paramInt2) == i2) {
				// The 240-pixel split decides which horizontal bound to clamp against; the
				// vertical split at GRID_BOTTOM − 4·CELL_HEIGHT, the grid's middle row, does the
				// same for top and bottom.
				if (paramInt1 < 240) {
					localFruit1.posX = ((short) Math.max(GRID_LEFT, paramInt1));
				} else
					localFruit1.posX = ((short) Math.min(GRID_LEFT + CELL_WIDTH * 6,
							paramInt1));

				if (paramInt2 < GRID_BOTTOM + CELL_HEIGHT / 2 - (CELL_HEIGHT * 9) / 2) {
					localFruit1.posY = ((short) Math.max(GRID_BOTTOM - CELL_HEIGHT * 8,
							paramInt2));
				} else {
					localFruit1.posY = ((short) Math.min(GRID_BOTTOM, paramInt2));
				}

				// Any overlapping piece then pushes it out, along the axis on which they are
				// farther apart, to exactly one cell away; e.g. a piece held at (100, 300) against
				// one at (120, 305) moves to x = 120 − CELL_WIDTH.
				for (int i6 = 0; i6 < pieces.size(); i6++) {
					Fruit localFruit2 = (Fruit) pieces.elementAt(i6);

					if ((localFruit1 == localFruit2)
							|| (!intersects(localFruit1.posX - CELL_WIDTH / 2,
									localFruit1.posY - CELL_HEIGHT / 2, CELL_WIDTH, CELL_HEIGHT,
									localFruit2.posX - CELL_WIDTH / 2, localFruit2.posY
											- CELL_HEIGHT / 2, CELL_WIDTH, CELL_HEIGHT))) {
						continue;
					}
					if (Math.abs(localFruit1.posX - localFruit2.posX) > Math
							.abs(localFruit1.posY - localFruit2.posY)) {
						if (localFruit1.posX < localFruit2.posX)
							localFruit1.posX = ((short) (localFruit2.posX - CELL_WIDTH));
						else if (localFruit1.posX > localFruit2.posX)
							localFruit1.posX = ((short) (localFruit2.posX + CELL_WIDTH));
					} else if (localFruit1.posY > localFruit2.posY)
						localFruit1.posY = ((short) (localFruit2.posY + CELL_HEIGHT));
					else
						localFruit1.posY = ((short) (localFruit2.posY - CELL_HEIGHT));
				}
				continue;
			}
			// Over another piece, look for the first free cell left, right and up from the snapped
			// cell, zeroing any that fall off the grid. Up wins and places the piece above that
			// column's stack; otherwise the nearer side wins, with ties going left.
			int i3 = freeCell(snapColumn(paramInt1), snapRow(paramInt2), 2);
			int i4 = freeCell(snapColumn(paramInt1), snapRow(paramInt2), 3);
			int i5 = freeCell(snapColumn(paramInt1), snapRow(paramInt2), 0);

			if (i3 < GRID_LEFT)
				i3 = 0;
			if (i4 > GRID_LEFT + CELL_WIDTH * 6)
				i4 = 0;
			if (i5 < GRID_BOTTOM - CELL_HEIGHT * 8)
				i5 = 0;
			if (i5 != 0) {
				localFruit1.posX = ((short) snapColumn(paramInt1));
				localFruit1.posY = ((short) i5);
			} else if (i3 != 0 && i4 != 0) {
				if (Math.abs(i3 - snapColumn(paramInt1)) <= Math
						.abs(i4 - snapColumn(paramInt1)))
					localFruit1.posX = ((short) i3);
				else
					localFruit1.posX = ((short) i4);

				localFruit1.posY = ((short) snapRow(paramInt2));
			} else if (i3 != 0) {
				localFruit1.posX = ((short) i3);
				localFruit1.posY = ((short) snapRow(paramInt2));
			} else if (i4 != 0) {
				localFruit1.posX = ((short) i4);
				localFruit1.posY = ((short) snapRow(paramInt2));
			}
		}
	}

	public final void update() {
		switch (state) {
		// Per-frame game loop; the steps below run in order, and later ones read what earlier ones
		// changed.
		case 1: {
			warning = false;
			byte b9 = mode;
			byte b10 = level;
			filledCells = 0;
			// 统计棋盘上已被占用的格子数
			for (int i2 = 0; i2 < columnX.length; i2++) {
				for (int m1 = 0; m1 < rowY.length; m1++) {
					for (int i4 = 0; i4 < pieces.size(); i4++) {
						Fruit localFruit1 = (Fruit) pieces.elementAt(i4);
						if ((localFruit1.posX == columnX[i2])
								&& (localFruit1.posY == rowY[m1]))
							filledCells++;
					}
				}
			}

			// 接近堆满时进入警告状态
			if (filledCells >= 53) {
				// The warning sound plays on every frame while 53 or more of the 63 points are
				// filled.
				if (SoundManager.enabled)
					SoundManager.playEffect(R.raw.yx_dan);
				warning = true;
			}
			// 检测堆积上限是否超限
			if (filledCells >= 63) {
				// A full grid ends the game, but the rest of this frame still runs.
				setState((byte) 5);
			}

			switch (b9) {
			case 0:
				// Reaching the goal zeroes progress and starts the level-up banner; going past
				// level index 98 keeps level at 98 and switches to the win state.
				if (progress >= levelGoals[b10]) {
					progress = 0;
					lastProgress = progress;
					if (++level > 98) {
						level = 98;
						setState((byte) 3);
						break;
					}
					levelUp = true;
					levelUpFrame = 0;
					levelUpOffset = 0;
				}
				break;
			default:
				break;
			}

			if (GameForm.frameCount % 1 == 0) {
				if (++tick % 50 == 0 && pieces.size() >= 2) {
					byte b2 = 3;
					do {
						int i01 = randomInt(pieces.size() - 1);
						b2 = (byte) (b2 - 1);
						pieces.elementAt(i01);
					} while (b2 > 0);
				}

				// The combo chain expires 30 frames after its last step.
				if (combo > 0 && ++comboTimer == 30) {
					combo = 0;
					lastCombo = 0;
				}

				if (warning) {
					// Warning overlays (kind 12, removed after 3 frames) are added when tick is a
					// multiple of 30 and again for multiples of 40, so tick 120 adds two.
					if (tick % 30 == 0) {
						addEffect(overlays, overlayImages, (int) ((shakeX + 240) * TorvetecActivity.instance.scaleX),
								(int) ((shakeY + 67 + 35) * TorvetecActivity.instance.scaleY), 12, 20,
								0, effectFont, 14);
					}
					if (tick % 40 == 0) {
						addEffect(overlays, overlayImages, (int) ((shakeX + 240) * TorvetecActivity.instance.scaleX),
								(int) ((shakeY + 67 + 35) * TorvetecActivity.instance.scaleY), 12, 20,
								0, effectFont, 14);
					}
				}
			}

			if (dropRow != null) {
				for (int i2 = 0; i2 < dropRow.length; i2++) {
					dropRow[i2].update();
				}
			}

			for (int i2 = 0; i2 < pieces.size(); i2++) {
				((Fruit) pieces.elementAt(i2)).update();
			}

			if (refillRow != null) {
				for (int i2 = 0; i2 < refillRow.length; i2++) {
					refillRow[i2].update();
				}
			}

			// The board counts as settled until a piece in a moving state is found below.
			settled = true;
			for (int i2 = 0; i2 < pieces.size(); i2++) {
				Fruit localFruit1 = (Fruit) pieces.elementAt(i2);
				localFruit1.checkFloor();

				// 如果水果没有落到底就落下
				if (!hasNeighbour(localFruit1.posX, localFruit1.posY, 1)) {
					if ((localFruit1.state == 0)
							&& (localFruit1.posY < GRID_BOTTOM)) {
						localFruit1.setState((byte) 3);
					}
					localFruit1.fall();
				}
				// Every other piece in the same column is passed to landOn, so this pass is
				// quadratic in the piece count.
				for (int i4 = 0; i4 < pieces.size(); i4++) {
					if (i2 != i4) {
						Fruit localFruit3 = (Fruit) pieces.elementAt(i4);
						if (localFruit1.sameColumn(localFruit3))
							localFruit1.landOn(localFruit3);
					}
				}
			}
			// Groups are rebuilt from scratch every frame.
			for (int i2 = 0; i2 < pieces.size(); i2++) {
				((Fruit) pieces.elementAt(i2)).clearGroup();
			}
			groupId = 1;
			groupSize = 0;
			// A group under three is undone by calling clearGroup on every piece with the current
			// id, and the id is reused; three or more keep it, and the next id starts. For
			// example, two adjacent matching fruit get id 1 and are cleared, and the next group
			// still gets id 1.
			for (int k3 = 0; k3 < pieces.size(); k3++) {
				markGroup((Fruit) pieces.elementAt(k3));
				if (groupSize >= 3) {
					groupSize = 0;
					groupId++;
				} else {
					groupSize = 0;
					for (int c5 = 0; c5 < pieces.size(); c5++) {
						Fruit localFruit5 = (Fruit) pieces.elementAt(c5);
						if (localFruit5.group == groupId) {
							localFruit5.clearGroup();
						}
					}
				}
			}

			// Drop cycle: every intervals[dropSpeed] ticks a row is staged above the grid; 20
			// frames later its fruits switch to state 6, and at 50 they are released.
			if (intervals[dropSpeed] != 0 && dropTurn) {
				if (!dropping) {
					if (tick % intervals[dropSpeed] == 0) {
						if (dropRow == null) {
							dropRow = new Fruit[7];
						}

						for (int i2 = 0; i2 < 7; i2++) {
							// A slot is built once; after that it is re-initialised with a fresh
							// pickDrop type only when its state is -1.
							if (dropRow[i2] == null) {
								dropRow[i2] = new Fruit(columnX[i2], (short) (int) (rowY[8] - CELL_HEIGHT - 20.0F
										* TorvetecActivity.instance.scaleY), "animals",
										pickDrop(), (byte) 0, (byte) -1);
							} else if (dropRow[i2].state == -1) {
								dropRow[i2].init(columnX[i2], (short) (int) (rowY[8] - CELL_HEIGHT - 20.0F
										* TorvetecActivity.instance.scaleY), "animals",
										pickDrop(), (byte) 0, (byte) -1);
							}

							switch (mode) {
							case 0:
								// The one-off level-10 bonus goes to column 4 of the first drop
								// row staged after setTier armed it.
								if (level == 10 && bonusPending && i2 == 4) {
									dropRow[i2].bonusFlag = 1;
									bonusPending = false;
								}
								break;
							default:
								break;
							}
						}

						// At most one random column per staged row becomes a bonus piece.
						if (rollBonus()) {
							int i1 = randomInt(7);
							dropRow[i1].bonusFlag = 1;
						}

						dropTimer = 0;
						dropping = true;
					}
				} else if (GameForm.frameCount % 1 == 0) {
					dropTimer++;
					if (dropTimer == 20) {
						for (int i2 = 0; i2 < 7; i2++) {
							if (dropRow[i2].state != 6) {
								dropRow[i2].setState((byte) 6);
							}
						}
					} else if (dropTimer == 50) {
						// Each column is released unless an idle or held piece sits within half a
						// cell of the top row there.
						for (int i2 = 0; i2 < 7; i2++) {
							if (dropRow[i2].state != 3)
								dropRow[i2].setState((byte) 3);
							dropReady[i2] = true;
							for (int m9 = 0; m9 < pieces.size(); m9++) {
								Fruit localFruit4 = (Fruit) pieces.elementAt(m9);
								if (localFruit4.posX >= columnX[i2] - CELL_WIDTH / 2
										&& localFruit4.posX <= columnX[i2] + CELL_WIDTH / 2
										&& localFruit4.posY >= rowY[8] - CELL_HEIGHT / 2
										&& localFruit4.posY <= rowY[8] + CELL_HEIGHT / 2
										&& (localFruit4.state == 0 || localFruit4.state == 1)) {
									dropReady[i2] = false;
								}
							}
						}

						// Turns alternate only when rises are enabled; tick restarts at 1 for the
						// next interval.
						if (intervals[riseSpeed] > 0) {
							dropTurn = !dropTurn;
						}

						tick = 1;
						dropping = false;
					}
				}
			}

			// Released fruit are copied into new Fruit objects, so the staged slot can be
			// re-initialised for the next row.
			for (int i2 = 0; i2 < 7; i2++) {
				if (dropReady[i2]) {
					Fruit localFruit6 = new Fruit((short) 0, (short) 0,
							"animals", (byte) -1, (byte) -1, (byte) -1);
					localFruit6.copyFrom(dropRow[i2]);
					pieces.addElement(localFruit6);
					dropRow[i2].init(columnX[i2],
							(short) (rowY[8] - CELL_HEIGHT - 20), "animals",
							(byte) -1, (byte) -1, (byte) -1);
					dropReady[i2] = false;
				}
			}

			for (int i2 = 0; i2 < pieces.size(); i2++) {
				Fruit localFruit1 = (Fruit) pieces.elementAt(i2);

				// Any piece in a state other than 0, 1, 3, 5, 7, 8 or 9 means the board is still
				// moving.
				if ((localFruit1.state != 0)
						&& (localFruit1.state != 5)
						&& (localFruit1.state != 1)
						&& (localFruit1.state != 3)
						&& (localFruit1.state != 9) && (localFruit1.state != 7)
						&& (localFruit1.state != 8))
					settled = false;
			}

			// Rise cycle: a row is staged one cell below the bottom row and released in the same
			// frame for each column whose top cell has no idle or held piece.
			if (intervals[riseSpeed] != 0 && !dropTurn && tick % intervals[riseSpeed] == 0) {
				if (riseRow == null) {
					riseRow = new Fruit[7];
				}

				for (int i2 = 0; i2 < 7; i2++) {
					if (riseRow[i2] == null) {
						riseRow[i2] = new Fruit(columnX[i2], (short) (rowY[0] + CELL_HEIGHT),
								"animals", pickDrop(), (byte) 0, (byte) -1);
					} else {
						riseRow[i2].init(columnX[i2], (short) (rowY[0] + CELL_HEIGHT), "animals",
								pickDrop(), (byte) 0, (byte) -1);
					}

					riseReady[i2] = true;
					for (int i4 = 0; i4 < pieces.size(); i4++) {
						Fruit localFruit2 = (Fruit) pieces.elementAt(i4);
						if (localFruit2.posX >= columnX[i2] - CELL_WIDTH / 2
								&& localFruit2.posX <= columnX[i2] + CELL_WIDTH / 2
								&& localFruit2.posY >= rowY[8] - CELL_HEIGHT / 2
								&& localFruit2.posY <= rowY[8] + CELL_HEIGHT / 2
								&& (localFruit2.state == 0 || localFruit2.state == 1)) {
							riseReady[i2] = false;
						}
					}
				}

				if (rollBonus()) {
					int i01 = randomInt(7);
					riseRow[i01].bonusFlag = 1;
				}

				if (intervals[dropSpeed] > 0) {
					dropTurn = !dropTurn;
				}

				tick = 1;
			}

			for (int i2 = 0; i2 < 7; i2++) {
				if (riseReady[i2]) {
					Fruit localFruit7 = new Fruit((short) 0, (short) 0,
							"animals", (byte) -1, (byte) -1, (byte) -1);
					localFruit7.copyFrom(riseRow[i2]);
					pieces.addElement(localFruit7);
					riseRow[i2].init(columnX[i2], (short) (rowY[0] + CELL_HEIGHT), "animals",
							(byte) -1, (byte) -1, (byte) -1);
					riseReady[i2] = false;
				}
			}

			if (settled) {
				// On a settled board, each of the three bottom rows needs at least 4 pieces; an
				// empty board or a short row stages a refill row below the grid, e.g. a bottom row
				// of 3 triggers it.
				byte[] rowCounts = new byte[3];
				if (pieces.size() != 0) {
					for (int i2 = 0; i2 < pieces.size(); i2++) {
						Fruit localFruit1 = (Fruit) pieces.elementAt(i2);
						for (int i8 = 0; i8 < rowCounts.length; i8++) {
							if (localFruit1.posY == GRID_BOTTOM - CELL_HEIGHT * i8) {
								rowCounts[i8]++;
							}
						}
					}
					for (int i2 = 0; i2 < rowCounts.length; i2++) {
						if (rowCounts[i2] < 4) {
							settled = false;
						}
					}
				} else {
					settled = false;
				}
				if (!settled) {
					if (refillRow == null) {
						refillRow = new Fruit[7];
					}
					for (int i2 = 0; i2 < 7; i2++) {
						if (refillRow[i2] == null) {
							refillRow[i2] = new Fruit(columnX[i2], (short) (rowY[0] + CELL_HEIGHT),
									"animals", pickDrop(), (byte) 0, (byte) -1);
						} else {
							refillRow[i2].init(columnX[i2], (short) (rowY[0] + CELL_HEIGHT), "animals",
									pickDrop(), (byte) 0, (byte) -1);
						}
						refillReady[i2] = true;
						for (int i4 = 0; i4 < pieces.size(); i4++) {
							Fruit localFruit2 = (Fruit) pieces.elementAt(i4);
							if (localFruit2.posX >= columnX[i2] - CELL_WIDTH / 2
									&& localFruit2.posX <= columnX[i2] + CELL_WIDTH / 2
									&& localFruit2.posY >= rowY[8] - CELL_HEIGHT / 2
									&& localFruit2.posY <= rowY[8] + CELL_HEIGHT / 2
									&& (localFruit2.state == 0 || localFruit2.state == 1)) {
								refillReady[i2] = false;
							}
						}
					}
					if (rollBonus()) {
						int i01 = randomInt(7);
						refillRow[i01].bonusFlag = 1;
					}
				}
			}

			// Refill fruit are released the same way as rise fruit.
			for (int i2 = 0; i2 < 7; i2++) {
				if (refillReady[i2]) {
					Fruit localFruit8 = new Fruit((short) 0, (short) 0,
							"animals", (byte) -1, (byte) -1, (byte) -1);
					localFruit8.copyFrom(refillRow[i2]);
					pieces.addElement(localFruit8);
					refillRow[i2].init(columnX[i2], (short) (rowY[0] + CELL_HEIGHT), "animals",
							(byte) -1, (byte) -1, (byte) -1);
					refillReady[i2] = false;
				}
			}

			if (settled) {
				for (int i2 = 0; i2 < pieces.size(); i2++) {
					Fruit localFruit1 = (Fruit) pieces.elementAt(i2);
					// Clearing starts only on a board that is still settled: each idle piece in a
					// surviving group, which has at least three members, is set to state 5.
					if (localFruit1.group > 0 && localFruit1.state == 0) {
						localFruit1.setState((byte) 5);
						int groupCount = 0;
						for (int i4 = 0; i4 < pieces.size(); i4++) {
							if (((Fruit) pieces.elementAt(i4)).group == localFruit1.group) {
								groupCount++;
							}
						}
						// For groups of more than three, the other members already clearing get a
						// random start frame in 0–6 (frameCounts[5] is 8), so they do not animate
						// in lockstep.
						if (groupCount > 3) {
							for (int i4 = 0; i4 < pieces.size(); i4++) {
								Fruit localFruit2 = (Fruit) pieces.elementAt(i4);
								if (localFruit1 != localFruit2 && localFruit2.group == localFruit1.group
										&& localFruit2.state == 5) {
									localFruit2.frame = (byte) randomInt(frameCounts[localFruit2.state] - 1);
									localFruit2.frameTick = 0;
								}
							}
							// For groups of more than three, the sound plays once per member
							// switched here, e.g. four times for a group of four.
							if (SoundManager.enabled) {
								SoundManager.playEffect(R.raw.yx_add);
							}
						}
					}
				}
			}

			// Both effect lists age by one frame.
			updateEffects(effects, effectImages);
			updateEffects(overlays, overlayImages);

			for (int i2 = 0; i2 < pieces.size(); i2++) {
				Fruit localFruit1 = (Fruit) pieces.elementAt(i2);
				// Removing a piece shifts the rest down, so i2 steps back to revisit the same
				// index; the removed piece then fails the state 0 check below.
				if (localFruit1.state == -1 && localFruit1.pendingEffect == -1 && !localFruit1.flagged) {
					pieces.removeElement(localFruit1);
					i2--;
				}
				// An idle piece above the top row moves sideways to the nearer free cell at its
				// own height, with ties going left, then onto the top row; with no free side its x
				// is kept.
				if (localFruit1.state == 0 && localFruit1.posY < GRID_BOTTOM - CELL_HEIGHT * 8) {
					int i3 = freeCell(localFruit1.posX, localFruit1.posY, 2);
					int i4 = freeCell(localFruit1.posX, localFruit1.posY, 3);
					if (i3 < GRID_LEFT) {
						i3 = 0;
					}
					if (i4 > GRID_LEFT + CELL_WIDTH * 6) {
						i4 = 0;
					}
					if (i3 != 0 && i4 != 0) {
						if (Math.abs(i3 - localFruit1.posX) <= Math.abs(i4 - localFruit1.posX)) {
							localFruit1.posX = (short) i3;
						} else {
							localFruit1.posX = (short) i4;
						}
					} else if (i3 != 0) {
						localFruit1.posX = (short) i3;
					} else if (i4 != 0) {
						localFruit1.posX = (short) i4;
					}
					localFruit1.posY = (short) (GRID_BOTTOM - CELL_HEIGHT * 8);
				}
			}

			if (flashTimer > 0) {
				flashTimer--;
			}
			break;
		}
		// Win: saves the score the same way as the game-over case of setState, then opens the win
		// page and a second page. This runs on every update while state stays 3.
		case 3:
			PreferenceStore.load();
			GameForm.ranking = (int[][][]) PreferenceStore.get("Paihang");
			GameForm.insertScore(GameForm.ranking[mode], level + 1, score);
			PreferenceStore.put("Paihang", GameForm.ranking);
			PreferenceStore.save();
			PageStack.createPage("ShengliForm", "shengli", true);
			PageStack.createPage(null, "pingjia", true);
			break;
		default:
			break;
		}

		// Counts down one per update and never goes below 0.
		if (cooldown > 0)
			cooldown--;
		else {
			cooldown = 0;
		}
		// In every state, when two pieces share a point, the one whose previousState is 1 moves up
		// one row, the later-listed piece being checked first; if neither has it, both stay.
		for (int i4 = 0; i4 < pieces.size() - 1; i4++) {
			Fruit localFruit2 = (Fruit) pieces.elementAt(i4);
			for (int i6 = i4 + 1; i6 < pieces.size(); i6++) {
				Fruit localFruit4 = (Fruit) pieces.elementAt(i6);
				if ((localFruit4.posX == localFruit2.posX)
						&& (localFruit4.posY == localFruit2.posY)
						&& (localFruit4 != localFruit2)) {
					if (localFruit4.previousState == 1) {
						localFruit4.posY -= CELL_HEIGHT;
					} else if (localFruit2.previousState == 1) {
						localFruit2.posY -= CELL_HEIGHT;
					}
				}
			}
		}
	}
}
