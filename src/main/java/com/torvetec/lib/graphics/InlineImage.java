/*
 * Plays one action of a FontInfo. nextFrame advances step and tick by one update, and the draw
 * methods turn the current step into the actor's frame number and paint it at the position,
 * shifted when centred. drawAnimated advances and then paints, so calling it once per update plays
 * the action at the actor's timing; draw and drawStatic only paint. A null actor or an action
 * without frames makes every draw do nothing.
 */
package com.torvetec.lib.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torvetec.lib.TorvetecActivity;

/**
 * One sprite on screen: an actor playing one of its actions at a position. Each frame of the
 * action shows for as many updates as the actor says; at the end the action starts again when it
 * loops, else its last frame stays.
 */
public final class InlineImage {
	/**
	 * Shared by all sprites and created on the first text draw; its size uses the scale at that
	 * moment.
	 */
	private static Paint textPaint;

	private final FontInfo font;
	private int action;
	private float x, y;
	private boolean visible = true;
	/** -1: loop as the action's flag says; 0 or 1 as setLooping said. */
	private int looping = -1;
	private boolean centered = false;
	private boolean stopped = false;
	/** The action has played through and holds its last frame. */
	private boolean ended = false;
	/** Index into the action's frames, and the updates that frame has shown so far. */
	private int step = 0;
	private int tick = 0;

	public InlineImage(FontInfo f, int action) {
		this(f, action, 0, 0);
	}

	public InlineImage(FontInfo f, int action, float x, float y) {
		this.font = f;
		this.action = action;
		this.x = x;
		this.y = y;
	}

	public final void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final void setVisible(boolean b) {
		visible = b;
	}

	public final void setLooping(boolean b) {
		looping = b ? 1 : 0;
	}

	/** true: the centre of the frame's box sits on the position; false: the frame's anchor does. */
	public final void setCentered(boolean b) {
		centered = b;
	}

	public final void setAction(int a) {
		action = a;
		// Restarts the new action from its first frame; a call to stop stays in force.
		step = 0;
		tick = 0;
		ended = false;
	}

	/** The actor's actions, this sprite's current action first. */
	public final int[] getActions() {
		int n = font.actionCount;
		// Sized one slot above actionCount, so a current action outside 0 to actionCount-1 still
		// fits. For example, 3 actions with action 1 give [1, 0, 2], and with action 5 give [5, 0,
		// 1, 2].
		int[] list = new int[n + 1];
		int k = 0;
		list[k++] = action;
		for (int a = 0; a < n; a++) {
			if (a != action)
				list[k++] = a;
		}
		int[] actions = new int[k];
		System.arraycopy(list, 0, actions, 0, k);
		return actions;
	}

	public final FontInfo getFontInfo() {
		return font;
	}

	/** The frame now shown, as the actor numbers its frames; -1 for an action without frames. */
	public final int getFrameIndex() {
		return frameOf(action, step);
	}

	public final void draw(Canvas canvas) {
		paint(canvas, getFrameIndex());
	}

	public final void drawStatic(Canvas canvas) {
		paint(canvas, getFrameIndex());
	}

	public final void drawAnimated(Canvas canvas) {
		nextFrame();
		paint(canvas, getFrameIndex());
	}

	/** Draws the current action's i-th frame. */
	public final void drawFrame(Canvas canvas, int i) {
		paint(canvas, frameOf(action, i));
	}

	/** Draws the first frame of action a. */
	public final void drawAction(Canvas canvas, int a) {
		paint(canvas, frameOf(a, 0));
	}

	/**
	 * One update: the frame moves on once it has shown its time. Returns true when the action has
	 * just played through (it then starts again, or holds its last frame when it does not loop).
	 */
	public final boolean nextFrame() {
		if (font == null || stopped || ended)
			return false;
		int[] times = font.actionTimes[action];
		// Example with times [2, 3]: calls 1 and 2 show step 0, and the second moves on to step 1.
		// Calls 3 to 5 show step 1, and the fifth runs past the end and returns true.
		if (times.length == 0 || ++tick < times[step])
			return false;
		tick = 0;
		if (++step < times.length)
			return false;
		// A non-zero action flag makes the action loop unless setLooping overrode it.
		if (looping == 1 || (looping == -1 && font.actionFlags[action] != 0)) {
			step = 0;
		} else {
			step = times.length - 1;
			// Once ended is set, no further updates happen until setAction.
			ended = true;
		}
		return true;
	}

	public final void stop() {
		stopped = true;
	}

	/** Draws the current frame with the text to its right, vertically centred on it. */
	public final void draw(Canvas canvas, String text) {
		int f = getFrameIndex();
		paint(canvas, f);
		if (!visible || f < 0)
			return;
		if (textPaint == null) {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(20 * TorvetecActivity.instance.scaleY);
		}
		Rect box = font.frameBoxes[f];
		// The text starts 4 design pixels to the right of the frame box.
		float left = anchorX(f) + box.right + 4 * TorvetecActivity.instance.scaleX;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Centres the text on the box. With ascent -18 and descent 5, the baseline sits 6.5 below
		// the box centre.
		float baseline = anchorY(f) + box.exactCenterY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(text, left, baseline, textPaint);
	}

	private int frameOf(int a, int i) {
		if (font == null || font.actionFrames[a].length == 0)
			return -1;
		return font.actionFrames[a][i];
	}

	private float anchorX(int f) {
		// Centring moves the anchor so the box centre lands on the position; a box from 10 to 30
		// at x 100 puts the anchor at 80.
		return centered ? x - font.frameBoxes[f].exactCenterX() : x;
	}

	private float anchorY(int f) {
		return centered ? y - font.frameBoxes[f].exactCenterY() : y;
	}

	private void paint(Canvas canvas, int f) {
		if (!visible || f < 0)
			return;
		// Sprites never flip and always draw with a null Paint.
		font.drawFrame(canvas, f, anchorX(f), anchorY(f), false, null);
	}
}
