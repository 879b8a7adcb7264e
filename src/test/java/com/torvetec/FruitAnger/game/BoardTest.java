/*
 * Each test gets a new game page from openGamePage and usually a layout from board, which waits
 * out the intro, clears the pieces and places the chosen ones. It then steps whole frames and
 * asserts on the static fields of Board, GameForm and Fruit, so frame counts in the tests are
 * exact. Touches go straight to the game view's onTouchEvent. Saved results are checked by parsing
 * the fruit file the store writes.
 */
package com.torvetec.FruitAnger.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torvetec.FruitAnger.SingletonActivity;
import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.util.PreferenceStore;

import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The board as the game page plays it: the page is opened as the menu opens it, every frame is
 * PageStack.drawPages (GameForm.draw runs Board.update and Board.draw) and touches go to the game
 * view. Cells at 480x800: columns x = 44 + 65c, rows y = 725 - 61r.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	@Before
	public void openGamePage() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Setup and loading run first so that PageStack and the game view exist.
		Robolectric.buildActivity(SingletonActivity.class).setup();
		AppRun.awaitLoaded();
		// Board.mode 0 also picks the ranking table that ranked reads.
		Board.mode = 0;
		// Closing first means the page is created anew even if one is already open.
		PageStack.closePage("gameform");
		PageStack.createPage("GameForm", "gameform", true);
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			// a fresh canvas a frame: Robolectric's canvas keeps a growing record of what it drew
			PageStack.drawPages(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
	}

	private void intro() {
		// The intro holds GameForm.state at 11 for exactly 23 frames; the 24th frame sets it to 6.
		assertEquals(11, GameForm.state);
		frames(23);
		assertEquals(11, GameForm.state);
		frames(1);
		assertEquals(6, GameForm.state);
	}

	private static void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		TorvetecActivity.gameView.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static int x(int c) {
		// With the values in the class comment, column 3 is at 44 + 65 * 3 = 239.
		return Board.GRID_LEFT + Board.CELL_WIDTH * c;
	}

	private static int y(int r) {
		// Row 2 is at 725 - 61 * 2 = 603; row -1, where new pieces enter, is at 786.
		return Board.GRID_BOTTOM - Board.CELL_HEIGHT * r;
	}

	/**
	 * Lays out a board after the intro: rows are given from the top down to row 0. ' ' is the
	 * background (kinds 1, 3, 7, never two alike side by side), '.' empty, a digit that kind, A-D a
	 * kind-5 special piece with effect 0-3, L a locked bonus piece. Pieces are listed top row first.
	 */
	private Fruit[][] board(String... rows) {
		// A layout placed during the intro would be overwritten, so the intro is played out first.
		while (GameForm.state == 11)
			frames(1);
		Board.pieces.removeAllElements();
		Board.overlays.removeAllElements();
		Board.overlayImages.removeAllElements();
		// Besides the pieces and overlays, the game, tick, score and progress are reset so that
		// scores and frame counts start from known values.
		GameForm.game.reset();
		Board.tick = 1;
		Board.score = 0;
		Board.progress = 0;
		Fruit[][] grid = new Fruit[9][7];
		for (int i = 0; i < rows.length; i++) {
			// rows[0] is the top, so r counts up from the bottom: with three rows, rows[2] becomes
			// r = 0.
			int r = rows.length - 1 - i;
			for (int c = 0; c < 7; c++) {
				char ch = rows[i].charAt(c);
				if (ch == '.')
					continue;
				// The background kind follows (c + 2r) mod 3 over "137", so cells beside or above
				// each other differ: at r = 0, columns 0 to 2 give 1, 3, 7, and at r = 1 column 0
				// gives 7.
				char bg = "137".charAt((c + 2 * r) % 3);
				// A digit gives its own kind, a space or L the background kind, and A to D kind 5.
				byte kind = (byte) (Character.isDigit(ch) ? ch - '0' : ch == ' ' || ch == 'L' ? bg - '0' : 5);
				// A to D give effects 0 to 3; every other piece gets -1.
				byte effect = (byte) (ch >= 'A' && ch <= 'D' ? ch - 'A' : -1);
				Fruit f = new Fruit((short) x(c), (short) y(r), "animals", kind, (byte) 0, effect);
				if (ch == 'L')
					f.bonusFlag = 1;
				Board.pieces.addElement(f);
				grid[r][c] = f;
			}
		}
		return grid;
	}

	private static String[] rows(int n, String... top) {
		String[] rows = new String[n];
		for (int i = 0; i < n; i++)
			rows[i] = i < top.length ? top[i] : "       ";
		return rows;
	}

	private static List<String> pageNames() throws Exception {
		Field f = PageStack.class.getDeclaredField("pages");
		f.setAccessible(true);
		List<String> names = new ArrayList<>();
		for (Object o : (Vector<?>) f.get(null))
			names.add(((com.torvetec.lib.form.Form) o).name);
		return names;
	}

	@Test
	public void introPlaysThenRefillRowsRiseFromBelowUntilThreeRowsAreFull() {
		// Asserting state 1 right after the intro shows the rising refill starts from an empty
		// board.
		intro();
		assertEquals(1, Board.state);
		IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
		boolean full = false;
		for (int i = 0; i < 300 && !full; i++) {
			frames(1);
			int[] rowCount = new int[3];
			for (Object o : Board.pieces) {
				Fruit f = (Fruit) o;
				// Pieces are told apart by identity; each must first be seen on row -1, and a full
				// grid has 7 in each of rows 0 to 2, 21 in all, within 300 frames.
				if (seen.put(f, true) == null)
					assertEquals("a new piece enters below the grid", y(-1), f.posY);
				for (int r = 0; r < 3; r++)
					if (f.posY == y(r))
						rowCount[r]++;
			}
			full = rowCount[0] == 7 && rowCount[1] == 7 && rowCount[2] == 7;
		}
		assertTrue(full);
		assertEquals(21, seen.size());
	}

	@Test
	public void aCopiedPieceTakesTheOverlayOfItsSource() {
		Fruit special = new Fruit((short) x(0), (short) y(0), "animals", (byte) 5, (byte) 0, (byte) 0);
		// Copying a plain piece drops the special's overlay sprite; a blank piece copying a
		// special takes the source's overlay.
		special.copyFrom(new Fruit((short) x(1), (short) y(0), "animals", (byte) 1, (byte) 0, (byte) -1));
		assertNull(special.overlaySprite);
		Fruit copy = new Fruit((short) 0, (short) 0, "animals", (byte) -1, (byte) -1, (byte) -1);
		Fruit source = new Fruit((short) x(2), (short) y(0), "animals", (byte) 5, (byte) 0, (byte) 2);
		copy.copyFrom(source);
		assertEquals(source.overlaySprite, copy.overlaySprite);
	}

	@Test
	public void tapLiftsAPieceWithAFreeSideAndALockedPieceRefuses() {
		// Three background rows with the locked piece in the middle of the top row.
		Fruit[][] g = board(rows(3, "   L   "));
		tap(x(3), y(2));
		assertEquals("locked bonus piece", 0, g[2][3].state);
		tap(x(3), y(1));
		assertEquals("no free side", 0, g[1][3].state);
		tap(x(6), y(1));
		assertEquals("only the grid edge is free", 0, g[1][6].state);
		// The top-left piece has a free cell above, so a finger down lifts it (state 1) and the
		// release sets state 3.
		touch(MotionEvent.ACTION_DOWN, x(0), y(2));
		assertEquals(1, g[2][0].state);
		touch(MotionEvent.ACTION_UP, x(0), y(2));
		assertEquals(3, g[2][0].state);
		// Released in place, it is back in its own cell and at rest after 12 frames.
		frames(12);
		assertEquals(0, g[2][0].state);
		assertEquals(x(0), g[2][0].posX);
		assertEquals(y(2), g[2][0].posY);
	}

	@Test
	public void draggingStaysInTheGridGoesAroundPiecesAndReleaseSnapsAndFalls() {
		Fruit held = board(rows(3))[2][0];
		touch(MotionEvent.ACTION_DOWN, x(0), y(2));
		// Inside the grid and clear of pieces, the piece follows the finger exactly.
		touch(MotionEvent.ACTION_MOVE, 200, 300);
		assertEquals(200, held.posX);
		assertEquals(300, held.posY);
		// 460, 210 lies right of column 6 (x = 434) and above row 8 (y = 237), so both coordinates
		// clamp.
		touch(MotionEvent.ACTION_MOVE, 460, 210);
		assertEquals("clamped to the top right cell", x(6), held.posX);
		assertEquals(y(8), held.posY);
		// y(2) - 43 = 560 overlaps the row 2 piece in column 1 from above, so the held piece is
		// pushed up to row 3 at 542.
		touch(MotionEvent.ACTION_MOVE, x(1), y(2) - 43);
		assertEquals("pushed out on top of the piece below", x(1), held.posX);
		assertEquals(y(3), held.posY);
		touch(MotionEvent.ACTION_MOVE, x(3), y(1));
		assertEquals("over a piece: jumps to the free cell above", x(3), held.posX);
		assertEquals(y(3), held.posY);
		touch(MotionEvent.ACTION_MOVE, 200, 300);
		// The release at 200, 300 snaps to column 2 (x = 174) and row 7 (y = 298), and within 25
		// frames the piece falls onto column 2's stack, row 3.
		touch(MotionEvent.ACTION_UP, 200, 300);
		assertEquals(3, held.state);
		assertEquals(x(2), held.posX);
		assertEquals(y(7), held.posY);
		frames(25);
		assertEquals(0, held.state);
		assertEquals(x(2), held.posX);
		assertEquals("fell onto column 2", y(3), held.posY);
	}

	@Test
	public void threeAlikeShakeClearScoreAndASecondClearWithin30TicksIsACombo() {
		// Row 4 holds one five in column 3; row 3 has fives in columns 0 to 2 and 4 to 5; rows 0
		// to 2 are background.
		Fruit[][] g = board(rows(5, "...5...", "555 55 "));
		// Row 3's first three fives start shaking (state 5) on the first frame.
		frames(1);
		assertEquals(5, g[3][0].state);
		assertEquals(5, g[3][2].state);
		// the player drops the fourth 5 onto column 5: a second three forms
		touch(MotionEvent.ACTION_DOWN, x(3), y(4));
		touch(MotionEvent.ACTION_MOVE, x(5), y(4));
		touch(MotionEvent.ACTION_UP, x(5), y(4));
		frames(23);
		// The shake lasts 24 frames; on the last one the three clear for 200 and add 3 to
		// progress.
		assertEquals(0, Board.score);
		assertEquals(5, g[3][1].state);
		frames(1);
		assertEquals(200, Board.score);
		assertEquals(-1, g[3][1].state);
		assertEquals(3, Board.progress);
		// The second clear must come within 29 frames and adds 700, 900 in total.
		for (int i = 0; i < 29 && Board.score == 200; i++)
			frames(1);
		assertEquals(200 + 500 + 200, Board.score);
		assertEquals(2, Board.combo);
		assertEquals(2, Board.maxCombo);
		boolean shown = false;
		for (Object o : Board.overlays)
			shown |= ((int[]) o)[2] == 9 && ((int[]) o)[6] == 2;
		assertTrue("combo 2 shows", shown);
		frames(30);
		assertEquals("the chain ends after 30 ticks", 0, Board.combo);
	}

	@Test
	public void fourOrMoreScore40EachPastThreeAndLeaveASpecialPiece() {
		for (int n = 4; n <= 7; n++) {
			// Row 3 gets n fives from column 0 and background after, e.g. n = 5 gives "55555  ".
			board(rows(4, "5555555".substring(0, n) + "       ".substring(n)));
			frames(25);
			// Four alike score 240, seven score 360.
			assertEquals(200 + 40 * (n - 3), Board.score);
			Fruit special = null;
			for (Object o : Board.pieces)
				if (((Fruit) o).pendingEffect != -1)
					special = (Fruit) o;
			assertNotNull(special);
			// The effect is n - 4 capped at 3: four give effect 0 and seven give 3, and the piece
			// stays at column 0, row 3.
			assertEquals(Math.min(3, n - 4), special.pendingEffect);
			assertEquals(5, special.animalType);
			assertEquals(x(0), special.posX);
			assertEquals(y(3), special.posY);
			assertNotNull(special.overlaySprite);
			// Reopened so that each length starts on a new page, whose intro board waits out
			// again.
			openGamePageAgain();
		}
	}

	private void openGamePageAgain() {
		PageStack.closePage("gameform");
		PageStack.createPage("GameForm", "gameform", true);
	}

	/** Clears "5X5" on row 5 over five rows of background and plays on until the board is still. */
	private Fruit[][] clearSpecial(char special, List<Integer> popups) {
		// Row 5 reads 5, the special, 5 and four background cells, over five background rows; 120
		// frames let the clear and its effect settle.
		Fruit[][] g = board(rows(6, "5" + special + "5    "));
		IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<>();
		for (int i = 0; i < 120; i++) {
			frames(1);
			// Type 7 overlays are score popups; each is recorded once, by identity, with its
			// amount from index 6.
			for (Object o : Board.overlays)
				if (((int[]) o)[2] == 7 && seen.put(o, true) == null)
					popups.add(((int[]) o)[6]);
		}
		return g;
	}

	@Test
	public void specialPiecesHitNeighboursColumnOrLinesAndPayTheirScoreType() {
		List<Integer> popups = new ArrayList<>();
		// effect 0: the four neighbours still standing (below, right and both lower diagonals)
		Fruit[][] g = clearSpecial('A', popups);
		for (Fruit f : new Fruit[] { g[4][1], g[5][2], g[4][0], g[4][2] }) {
			assertEquals(0, f.scoreType);
			assertFalse(Board.pieces.contains(f));
		}
		assertTrue(Board.pieces.contains(g[3][1]));
		// Five payouts of 300 plus 500 and 200; g[3][1], two rows down, is left standing.
		assertEquals(300 * 5 + 500 + 200, Board.score);
		// effect 1: its column, 400 each
		g = clearSpecial('B', popups);
		for (int r = 0; r < 5; r++)
			assertEquals(1, g[r][1].scoreType);
		assertTrue(Board.pieces.contains(g[4][0]));
		// Six payouts of 400 plus 500 and 200; column 0 stays untouched.
		assertEquals(400 * 6 + 500 + 200, Board.score);
		// effect 2: its column and its row, 500 each
		g = clearSpecial('C', popups);
		assertEquals(2, g[0][1].scoreType);
		assertEquals(2, g[5][6].scoreType);
		assertTrue(Board.pieces.contains(g[4][0]));
		// Eleven payouts of 500 plus 500 and 200; pieces off the special's row and column, such as
		// g[4][0], stay.
		assertEquals(500 * 11 + 500 + 200, Board.score);
	}

	@Test
	public void magnetGathersFifteenTaggedPiecesAt600Each() {
		List<Integer> popups = new ArrayList<>();
		Fruit[][] g = clearSpecial('D', popups);
		// The magnet's 600, then 500 and 200, then 600 for each of the 15 gathered pieces.
		assertEquals(600 + 500 + 200 + 15 * 600, Board.score);
		// tagged top row first: row 5's four, row 4, row 3's first four
		assertFalse(Board.pieces.contains(g[3][3]));
		assertTrue(Board.pieces.contains(g[3][4]));
		assertFalse("the magnet goes once all are gathered", Board.pieces.contains(g[5][1]));
		// Popups for other amounts are dropped before the 600s are counted.
		popups.removeIf(p -> p != 600);
		assertEquals("the magnet and each gathered piece show the 600 they pay", 16, popups.size());
	}

	@Test
	public void progressFillsAndTheLevelRisesWithSpeedTierAndPieceKinds() {
		// Three fives in row 2 clear for 3 progress, which exactly fills level 9's goal.
		board(rows(3, "555    "));
		Board.level = 9;
		Board.progress = (short) (Board.levelGoals[9] - 3);
		Board game = GameForm.game;
		assertEquals(0, game.tier);
		assertEquals(0, game.dropSpeed);
		assertEquals(4, game.dropChoices.length);
		frames(25);
		assertEquals(Board.levelGoals[9], Board.progress);
		// One frame after the goal is reached, the level becomes 10 and progress restarts at 0.
		frames(1);
		assertEquals(10, Board.level);
		assertEquals(0, Board.progress);
		assertTrue(game.levelUp);
		// The level-up flag lasts 24 more frames; after it the new tier's speeds and five drop
		// choices apply.
		frames(24);
		assertFalse(game.levelUp);
		assertEquals(1, game.tier);
		assertEquals(1, game.dropSpeed);
		assertEquals(0, game.riseSpeed);
		assertEquals(5, game.dropChoices.length);
		// level 10's first drop row carries the one-off locked piece in column 4
		for (int i = 0; i < 300 && game.dropRow == null; i++)
			frames(1);
		assertNotNull(game.dropRow);
		assertEquals(1, game.dropRow[4].bonusFlag);
		// Every dropped kind is odd and between 1 and 9.
		for (Fruit f : game.dropRow)
			assertTrue(f.animalType >= 1 && f.animalType <= 9 && f.animalType % 2 == 1);
	}

	private static Object saved(String key) throws Exception {
		HashMap<Object, Object> values = new HashMap<>();
		// Reads the file the store saves as "fruit": two bytes are skipped, then a count byte
		// gives the number of key and value object pairs.
		try (ObjectInputStream in = new ObjectInputStream(TorvetecActivity.instance.openFileInput("fruit"))) {
			in.read();
			in.read();
			// read returns -1 at the end of the data, which ends the loop at once.
			for (int n = in.read(); n > 0; n--)
				values.put(in.readObject(), in.readObject());
		}
		return values.get(key);
	}

	/** Best 100 and an empty ranking, saved. */
	private static void records() {
		PreferenceStore.put("max_record", 100);
		// Three modes of five ranking entries, each entry {level, score}, all zero.
		PreferenceStore.put("Paihang", new int[3][5][2]);
		PreferenceStore.save();
	}

	private static boolean ranked(int level, int score) throws Exception {
		// Only the table for Board.mode is searched.
		for (int[] row : ((int[][][]) saved("Paihang"))[Board.mode])
			if (row[0] == level && row[1] == score)
				return true;
		return false;
	}

	@Test
	public void nearlyFullBoardWarnsAndAFullBoardEndsTheGame() throws Exception {
		// Row 8 is empty and row 7 has background in columns 3 to 6 above seven full rows: one row
		// short of full.
		board(rows(9, ".......", "...    "));
		frames(1);
		assertTrue(GameForm.game.warning);
		// With tick at 29, the next frame adds an overlay of type 12.
		Board.tick = 29;
		frames(1);
		assertEquals(12, ((int[]) Board.overlays.lastElement())[2]);

		records();
		board(rows(9));
		// The ranking stores level + 1: level 2 is saved as 3 and level 98 as 99.
		Board.level = 2;
		Board.score = 4321;
		frames(1);
		// Board.state 5 on the first frame; the game page stops on the next.
		assertEquals(5, Board.state);
		frames(1);
		assertEquals("the game stops under the game-over page", 7, GameForm.state);
		assertTrue(ranked(3, 4321));
		// 4321 beats the stored best of 100, so it replaces it and the new record badge is set.
		assertEquals(4321, saved("max_record"));
		assertNotNull("new record badge", RecordForm.newRecordSprite);
		List<String> pages = pageNames();
		// The two pages on top must be pingjia over gameover.
		assertEquals("pingjia", pages.get(pages.size() - 1));
		assertEquals("gameover", pages.get(pages.size() - 2));
	}

	@Test
	public void passingTheLastLevelShowsTheVictoryPage() throws Exception {
		records();
		board(rows(3));
		Board.level = 98;
		// Progress already at level 98's goal, so the first frame moves Board to state 3.
		Board.progress = Board.levelGoals[98];
		Board.score = 98765;
		frames(1);
		assertEquals(3, Board.state);
		frames(1);
		assertEquals(7, GameForm.state);
		assertTrue(ranked(99, 98765));
		assertEquals(98765, saved("max_record"));
		assertNotNull(ResultForm.newRecordSprite);
		List<String> pages = pageNames();
		assertEquals("pingjia", pages.get(pages.size() - 1));
		// As with game over, pingjia sits on top, here over shengli.
		assertEquals("shengli", pages.get(pages.size() - 2));
	}
}
