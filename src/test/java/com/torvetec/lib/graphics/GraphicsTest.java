/*
 * Loads the app's actor and UI graphics in a started activity and checks them pixel by pixel on a
 * 480x800 bitmap. startApp builds the activity and idles the main looper until every loading
 * thread has ended, so the shipped images are ready before a test reads them. readProbe writes a
 * small actor file in the byte layout AnimReader reads, and the tests draw it through InlineImage
 * and compare screen pixels with the source strip. The form, button, text box, picture and table
 * elements are parsed from XML strings through a proxy parser and drawn at known places.
 */
package com.torvetec.lib.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.Xml;

import com.torvetec.FruitAnger.SingletonActivity;
import com.torvetec.lib.TorvetecConfig;
import com.torvetec.lib.form.Button2;
import com.torvetec.lib.form.Form;
import com.torvetec.lib.form.PictureWidget;
import com.torvetec.lib.form.TextLayout;
import com.torvetec.lib.form.TextboxWidget;
import com.torvetec.lib.ui.PageStack;
import com.torvetec.lib.util.AnimReader;
import com.torvetec.lib.util.BinaryReader;
import com.torvetec.lib.util.ImageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xmlpull.v1.XmlPullParser;

/**
 * Actors as the game reads and draws them, in the app as it starts. The probe actor below is read
 * through AnimReader from bytes in its file layout: image 0 is the shipped "bainumber" strip,
 * image 1 a picture that does not exist; frame 0 is the digit 7 cell (14x20 at x 98) around the
 * anchor, frame 1 the same mirrored, frame 2 a module of the missing picture. Action 0 shows frame
 * 0 for 2 updates then frame 1 for 1 and does not loop; action 1 loops frames 1, 0; action 2 shows
 * frame 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
	/**
	 * Every check reads pixels back from here. eraseColor(0) between draws keeps a pixel left from
	 * an earlier draw from passing a check.
	 */
	private final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(screen);

	@Before
	public void startApp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.buildActivity(SingletonActivity.class).setup();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The looper is idled between short joins so that work the loader posts to the main
			// thread still runs while it is waited for.
			while (t.getClass().getName().endsWith("LoadThread") && t.isAlive()) {
				shadowOf(Looper.getMainLooper()).idle();
				t.join(20);
			}
		}
	}

	private static FontInfo readProbe() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The image count, then each name as bytes ending in a zero.
		out.writeByte(2);
		for (String name : new String[] { "bainumber", "gfx_missing_pic" }) {
			out.writeBytes(name);
			out.writeByte(0); // end of the name
			out.writeByte(0); // no alternates
		}
		out.writeShort(2); // modules: image, x, y, w, h
		short[][] modules = { { 0, 98, 0, 14, 20 }, { 1, 0, 0, 10, 10 } };
		for (short[] m : modules) {
			// Each module is its image index as a byte, then x, y, w and h as shorts. Module 0
			// cuts the 14x20 cell at x 98 from image 0.
			out.writeByte(m[0]);
			for (int i = 1; i < 5; i++)
				out.writeShort(m[i]);
		}
		out.writeShort(3); // actions: loop flags, then where each one's steps start
		out.write(new byte[] { 0, 1, 0 });
		// Start offsets into the step list, plus the end. Action 0 uses steps 0 and 1, action 1
		// steps 2 and 3, action 2 step 4.
		for (int off : new int[] { 0, 2, 4, 5 })
			out.writeShort(off);
		// Each step is written as a frame byte, two zero shorts, then its update count.
		int[][] steps = { { 0, 2 }, { 1, 1 }, { 1, 1 }, { 0, 1 }, { 2, 1 } }; // frame, updates
		out.writeShort(steps.length);
		for (int[] s : steps) {
			out.writeByte(s[0]);
			out.writeShort(0);
			out.writeShort(0);
			out.writeShort(s[1]);
		}
		out.writeShort(3); // frames: data, flags, where each one's points start
		// Zeroed data and flags for the three frames.
		out.write(new byte[9]);
		// Point offsets 0 to 3, so each frame has exactly one point.
		for (int off = 0; off <= 3; off++)
			out.writeShort(off);
		// Offset (-7, -10) puts the cell's top-left 7 left of and 10 above the anchor. Drawn at
		// (50, 50), it covers x 43 to 56 and y 40 to 59. Flag 1 on frame 1 mirrors it.
		int[][] points = { { 0, -7, -10, 0 }, { 0, -7, -10, 1 }, { 1, -5, -5, 0 } }; // module, x, y, flags
		out.writeShort(points.length);
		for (int[] p : points) {
			out.writeByte(p[0]);
			out.writeShort(p[1]);
			out.writeShort(p[2]);
			out.writeShort(p[3]);
		}
		out.write(new byte[12]); // no part groups, links, grid or keys
		BinaryReader in = new BinaryReader(new ByteArrayInputStream(bytes.toByteArray()));
		FontInfo font = AnimReader.readActorAnim(in, "probe");
		// No bytes left over shows that every field written was read.
		assertEquals(0, in.available());
		return font;
	}

	/** The 14x20 box around (50, 50) holds the digit cell, mirrored or not. */
	private void assertCellDrawn(Bitmap strip, boolean mirrored) {
		// Mirrored, screen column i comes from strip column 13 - i. For example, screen x 43 gets
		// strip x 111.
		for (int j = 0; j < 20; j++) {
			for (int i = 0; i < 14; i++) {
				int src = strip.getPixel(98 + (mirrored ? 13 - i : i), j);
				assertEquals(i + "," + j, src, screen.getPixel(43 + i, 40 + j));
			}
		}
		// Columns 42 and 57, just outside the box, stay empty, so nothing is drawn wider than the
		// cell.
		assertEquals(0, screen.getPixel(42, 50));
		assertEquals(0, screen.getPixel(57, 50));
	}

	@Test
	public void spriteDrawsModulesAndAdvances() throws Exception {
		FontInfo font = readProbe();
		Bitmap strip = font.getImage(0).getBitmap();
		// A source pixel that isn't empty keeps the comparisons below from passing on empty
		// against empty.
		assertNotEquals(0, strip.getPixel(98 + 7, 4)); // the 7's top bar

		// Action 0 placed at (50, 50). draw shows the current frame without advancing.
		InlineImage sprite = new InlineImage(font, 0, 50, 50);
		sprite.draw(canvas);
		assertCellDrawn(strip, false);

		// each update first, then the frame: frame 0 shows for two updates
		screen.eraseColor(0);
		sprite.drawAnimated(canvas);
		assertCellDrawn(strip, false);
		screen.eraseColor(0);
		sprite.drawAnimated(canvas);
		// The second update uses up frame 0's two updates, so frame 1, the mirrored cell, is
		// drawn.
		assertCellDrawn(strip, true);
		assertEquals(1, sprite.getFrameIndex());

		// not looping: played through once, then the last frame holds
		assertTrue(sprite.nextFrame());
		assertFalse(sprite.nextFrame());
		assertEquals(1, sprite.getFrameIndex());

		// action 1 loops by its flag; setLooping(true) makes action 0 loop too
		InlineImage looping = new InlineImage(font, 1);
		// Action 1 starts on frame 1. One update moves it to frame 0, and the next completes the
		// pass and wraps to frame 1.
		assertFalse(looping.nextFrame());
		assertEquals(0, looping.getFrameIndex());
		assertTrue(looping.nextFrame());
		assertEquals(1, looping.getFrameIndex());
		sprite.setAction(0);
		sprite.setLooping(true);
		// Action 0 looping: frame 0 for two updates, then frame 1 for one. The third call
		// completes the pass and wraps to frame 0.
		assertFalse(sprite.nextFrame());
		assertFalse(sprite.nextFrame());
		assertTrue(sprite.nextFrame());
		assertEquals(0, sprite.getFrameIndex());
		assertTrue(sprite.getActions()[0] == 0 && sprite.getActions().length == 3);

		// stopped, it no longer moves
		sprite.stop();
		for (int i = 0; i < 4; i++)
			assertFalse(sprite.nextFrame());
		assertEquals(0, sprite.getFrameIndex());

		// centred: the centre of the box (here the anchor too) on the position
		sprite.setCentered(true);
		screen.eraseColor(0);
		// Action 1's current frame is frame 1, so the mirrored cell appears in the same box.
		sprite.drawAction(canvas, 1);
		assertCellDrawn(strip, true);
	}

	@Test
	public void missingImageIsRecordedAndTheLoadGoesOn() throws Exception {
		FontInfo font = readProbe();
		// Missing picture names map to the list of actors that use them.
		List users = (List) ImageManager.missingActorFiles.get("gfx_missing_pic");
		assertTrue(users.contains(font));
		assertTrue(font.missing);
		assertTrue(font.getImage(0).isLoaded());
		assertFalse(font.getImage(2).isLoaded());

		// the frame of the missing picture draws nothing; the others still draw
		new InlineImage(font, 2, 50, 50).draw(canvas);
		// Only the pixel at the anchor is checked; it stays empty.
		assertEquals(0, screen.getPixel(50, 50));
		new InlineImage(font, 0, 50, 50).draw(canvas);
		assertCellDrawn(font.getImage(0).getBitmap(), false);

		// an actor that is not shipped: null, and the game goes on
		assertNull(FontRegistry.get("gfx_no_such_actor"));

		// a file that is there but is no image counts as missing too
		try {
			// The path names an actor file, not an image. Decoding it must fail with
			// FileNotFoundException whose message ends with the file name.
			BinaryReader.loadScaledBitmap(TorvetecConfig.CONF_ACTOR_PATH + "ui");
			fail("decoded an actor file as an image");
		} catch (FileNotFoundException e) {
			assertTrue(e.getMessage().endsWith("ui"));
		}
	}

	/**
	 * parseXml takes an XmlResourceParser, so a plain pull parser on the string is wrapped in a
	 * dynamic proxy that forwards every call. next() first moves onto the root tag.
	 */
	private static XmlResourceParser parser(String xml) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(xml));
		p.next();
		return (XmlResourceParser) Proxy.newProxyInstance(GraphicsTest.class.getClassLoader(),
				new Class[] { XmlResourceParser.class }, (o, m, a) -> m.invoke(p, a));
	}

	@Test
	public void actionBoundsSizeFormsAndButtonsWithoutSize() throws Exception {
		PageStack.loadUiLayer();
		assertNotNull(PageStack.uiLayer);

		// ui 14: the 400x400 dialog panel; ui 1 / 2: the 200x64 PLAY button and its pressed face
		Form form = new Form(null);
		// No w or h is given, so the form takes its size from UI image 14.
		form.parseXml(parser("<MForm x=\"40\" y=\"200\" img=\"14\"></MForm>"));
		assertEquals(400, form.width);
		assertEquals(400, form.height);
		Form centred = new Form(null);
		centred.parseXml(parser("<MForm align_x=\"center\" y=\"200\" img=\"14\"></MForm>"));
		// Centred, 400 wide on a 480 screen: (480 - 400) / 2 = 40.
		assertEquals(40, centred.posX, 0);

		Button2 button = new Button2(null);
		button.parseXml(parser("<MButton x=\"100\" y=\"368\" img=\"1\" activeImg=\"2\"/>"));
		assertEquals(200, button.width);
		assertEquals(64, button.height);

		form.draw(canvas);
		Bitmap panel = PageStack.uiLayer.getImage(PageStack.uiLayer.actionFrames[14][0]).getBitmap();
		// Panel pixel (30, 30) must land at (40 + 30, 200 + 30).
		assertEquals(panel.getPixel(30, 30), screen.getPixel(70, 230));

		// the button's face sits on its box; pressed, it shows another face
		screen.eraseColor(0);
		button.draw(canvas);
		// Just left of the button's box at x 100, nothing is drawn.
		assertEquals(0, screen.getPixel(99, 400));
		int normal = screen.getPixel(110, 400);
		assertNotEquals(0, normal);
		button.setPressed(true);
		button.draw(canvas);
		// Pressed, the same pixel must show a different face.
		assertNotEquals(normal, screen.getPixel(110, 400));

		// a text box on ui 0, the 480x800 menu background, takes its size and draws it
		TextboxWidget box = new TextboxWidget(null);
		box.parseXml(parser("<MTextbox x=\"0\" y=\"0\" img=\"0\"></MTextbox>"));
		assertEquals(480, box.width);
		screen.eraseColor(0);
		box.draw(canvas);
		assertNotEquals(0, screen.getPixel(240, 400));
	}

	@Test
	public void picturesFocusAndTextDrawAtTheirPlace() throws Exception {
		Form form = new Form(null);
		form.parseXml(parser("<MForm x=\"100\" y=\"100\" w=\"300\" h=\"50\" pic=\"bainumber\"></MForm>"));
		PictureWidget picture = new PictureWidget(null);
		picture.parseXml(parser("<MPicture x=\"100\" y=\"300\" pic=\"bainumber\"></MPicture>"));
		Bitmap strip = form.picture.getBitmap();
		for (com.torvetec.lib.form.Element e : new com.torvetec.lib.form.Element[] { form, picture }) {
			screen.eraseColor(0);
			canvas.save();
			e.draw(canvas);
			// The strip's top-bar pixel must appear shifted by the element's own position.
			assertEquals(strip.getPixel(98 + 7, 4), screen.getPixel((int) e.posX + 98 + 7, (int) e.posY + 4));
			// the clip is given back: the rest of the screen still draws
			canvas.drawColor(0xFF00FF00);
			assertEquals(0xFF00FF00, screen.getPixel(5, 5));
			canvas.restore();
		}

		// a table's focused row is filled with the focus colour, red
		Form table = new Form(null);
		// focusId 7 matches the row's id. The pixel (250, 150) lies inside the 200x100 table at
		// (100, 100).
		table.parseXml(parser("<MForm x=\"0\" y=\"0\" w=\"480\" h=\"800\"><MTable x=\"100\" y=\"100\" w=\"200\" h=\"100\" "
				+ "focusId=\"7\"><MTr id=\"7\"></MTr></MTable></MForm>"));
		table.draw(canvas);
		assertEquals(0xFFFF0000, screen.getPixel(250, 150));

		// plain words before a tag stay
		assertEquals("Score: 100", new TextLayout("Score: {f:20}100", new Paint()).toString());
		// aligned to the bottom, the text ends at the area's bottom
		TextLayout bottom = new TextLayout("{ay:2}X", new Paint());
		bottom.place(0, 0, 100, 100);
		screen.eraseColor(0);
		bottom.draw(canvas);
		boolean low = false;
		for (int y = 90; y < 100; y++)
			for (int x = 0; x < 100; x++)
				low |= screen.getPixel(x, y) != 0;
		assertTrue(low);
	}
}
