/*
 * Holds one actor's data as read and turns it into drawable form. resolveLinks scales each
 * module's source rectangle; buildIndex scales the point boxes, unions them into frame boxes and
 * expands each action into frame and time arrays. Both must run after the activity's scale is
 * known and before getBounds, draw or drawFrame, which read those arrays. Offset arrays are prefix
 * indexes: frame f owns points frameOffsets[f] up to, but not including, frameOffsets[f + 1], so
 * each offset array holds one more entry than its count.
 */
package com.torvetec.lib.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torvetec.lib.TorvetecActivity;

/**
 * One actor as AnimReader reads it: images, modules cut from them, frames that place modules
 * around an anchor, and actions that play frames for a number of updates each. Module and offset
 * values are in design pixels; drawing scales them as ImageManager scaled the bitmaps.
 */
public final class FontInfo {
	public final String name;

	// the sections of the actor file, in file order
	public Image[] images;
	public Image[][] frames;
	public ActorPart[] parts;
	public short actionCount;
	public byte[] actionFlags;
	public short[] actionOffsets;
	public short stepCount;
	public ActorHitBox[] steps;
	public short frameCount;
	public byte[] frameData;
	public byte[] frameFlags;
	public short[] frameOffsets;
	public short pointCount;
	public ActorHitBox[] points;
	public short partCount;
	public byte[] partIds;
	public byte[] partFlags;
	public short[] partOffsets;
	public short linkCount;
	public short[] links;
	public short matrixCount;
	public short gridCount;
	public short[] gridData;
	public short[] gridCells;
	public short keyCount;
	public byte[] keyData;

	/** Set when an image of this actor was missing; the modules cut from it are not drawn. */
	public boolean missing = false;

	/** Which alternate of each image is drawn: frames[i][imageIndex], 0 being the image itself. */
	int imageIndex = 0;

	/** Module m's rectangle in its bitmap (scaled). */
	private Rect[] moduleSource;
	/** Point p's box around the anchor, in screen pixels. */
	private RectF[] pointBoxes;
	/** Frame f's box around the anchor: the union of its points' boxes. */
	Rect[] frameBoxes;
	/** Action a's frames and how many updates each shows. */
	int[][] actionFrames;
	int[][] actionTimes;

	public FontInfo(String name) {
		this.name = name;
	}

	/**
	 * Links every module to its rectangle in its image.
	 */
	public final void resolveLinks() {
		float sx = TorvetecActivity.instance.scaleX;
		float sy = TorvetecActivity.instance.scaleY;
		moduleSource = new Rect[parts.length];
		for (int m = 0; m < parts.length; m++) {
			ActorPart part = parts[m];
			// Example: x 10 and w 20 at scale 1.5 give left 15 and right 45. The int casts
			// truncate, so fractional edges are dropped.
			moduleSource[m] = new Rect((int) (part.x * sx), (int) (part.y * sy), (int) ((part.x + part.w) * sx),
					(int) ((part.y + part.h) * sy));
		}
	}

	/**
	 * Builds the boxes of points and frames and the frame lists of the actions.
	 */
	public final void buildIndex() {
		float sx = TorvetecActivity.instance.scaleX;
		float sy = TorvetecActivity.instance.scaleY;
		pointBoxes = new RectF[points.length];
		for (int p = 0; p < points.length; p++) {
			ActorHitBox pt = points[p];
			// The & 0xff reads the byte as 0–255, so module numbers above 127 work.
			ActorPart part = parts[pt.kind & 0xff];
			// Example: x -8 and a module 16 wide at scale 2 give a box from -16 to 16 around the
			// anchor.
			pointBoxes[p] = new RectF(pt.x * sx, pt.y * sy, (pt.x + part.w) * sx, (pt.y + part.h) * sy);
		}

		frameBoxes = new Rect[frameCount];
		for (int f = 0; f < frameCount; f++) {
			// Starts empty. RectF.union skips empty rectangles and takes the first non-empty one
			// as it is, so a frame without points keeps an empty box.
			RectF box = new RectF();
			for (int p = frameOffsets[f]; p < frameOffsets[f + 1]; p++)
				box.union(pointBoxes[p]);
			frameBoxes[f] = new Rect();
			// roundOut floors left and top and ceils right and bottom, so the integer box covers
			// every pixel the frame partly touches.
			box.roundOut(frameBoxes[f]);
		}

		actionFrames = new int[actionCount][];
		actionTimes = new int[actionCount][];
		for (int a = 0; a < actionCount; a++) {
			// The steps of action a run from actionOffsets[a] up to, but not including,
			// actionOffsets[a + 1]; each step's kind is a frame number.
			int first = actionOffsets[a];
			int n = actionOffsets[a + 1] - first;
			actionFrames[a] = new int[n];
			actionTimes[a] = new int[n];
			for (int i = 0; i < n; i++) {
				actionFrames[a][i] = steps[first + i].kind & 0xff;
				// a frame shows for at least one update
				actionTimes[a][i] = Math.max(1, steps[first + i].w);
			}
		}
	}

	public final void markMissing() {
		missing = true;
	}

	/**
	 * The box of the action's first frame around the anchor; empty for an action without frames.
	 */
	public final Rect getBounds(int action) {
		if (actionFrames[action].length == 0)
			return new Rect();
		// Returns a copy, so the caller may move it without changing the shared frame box.
		return new Rect(frameBoxes[actionFrames[action][0]]);
	}

	/**
	 * Draws the action's frame-th frame with its anchor at x, y; flip mirrors it about the anchor.
	 */
	public final void draw(Canvas canvas, int action, int frame, float x, float y, boolean flip, Paint paint) {
		// frame is a position in the action's list, not the actor's frame number.
		drawFrame(canvas, actionFrames[action][frame], x, y, flip, paint);
	}

	/** The image that frame f (as numbered here) is cut from: that of its first module. */
	public final Image getImage(int frame) {
		if (frameOffsets[frame] >= frameOffsets[frame + 1])
			return null;
		// Only the first point's module decides, even when later points come from other images.
		return imageOf(parts[points[frameOffsets[frame]].kind & 0xff].kind & 0xff);
	}

	private Image imageOf(int i) {
		Image[] row = frames[i];
		// an image with fewer alternates draws itself
		return row[imageIndex < row.length ? imageIndex : 0];
	}

	final void drawFrame(Canvas canvas, int f, float x, float y, boolean flip, Paint paint) {
		for (int p = frameOffsets[f]; p < frameOffsets[f + 1]; p++) {
			ActorHitBox pt = points[p];
			Bitmap bmp = imageOf(parts[pt.kind & 0xff].kind & 0xff).getBitmap();
			// a missing image leaves its modules out
			if (bmp == null)
				continue;
			RectF box = pointBoxes[p];
			// Flipping mirrors the box about the anchor. A box from 4 to 20 at x 100 lands on
			// 104–120, and on 80–96 when flipped.
			float left = flip ? x - box.right : x + box.left;
			RectF dst = new RectF(left, y + box.top, left + box.width(), y + box.bottom);
			// The module's own mirror bit and flip cancel each other: a mirrored module in a
			// flipped frame draws unmirrored.
			boolean mirror = ((pt.w & 1) != 0) != flip;
			if (mirror) {
				canvas.save();
				// Scaling by -1 about the destination's centre mirrors the bitmap inside the same
				// box; the save and restore keep the mirroring from reaching later modules.
				canvas.scale(-1, 1, dst.centerX(), dst.centerY());
			}
			canvas.drawBitmap(bmp, moduleSource[pt.kind & 0xff], dst, paint);
			if (mirror)
				canvas.restore();
		}
	}
}
