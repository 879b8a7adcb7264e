/*
 * Builds a FontInfo animation from a BinaryReader by reading sections in one fixed order: images
 * with their extra frame images, parts, actions, steps, frame data, points, part ids and flags,
 * links, grid data and keys, after which resolveLinks and buildIndex finish it. Each section
 * starts with a count and every read advances the stream, so the order must match the byte layout
 * exactly; one missing field shifts every later value. Images go through ImageManager, so already
 * cached names are shared.
 */
package com.torvetec.lib.util;

import android.util.Log;

import com.torvetec.lib.graphics.ActorHitBox;
import com.torvetec.lib.graphics.ActorPart;
import com.torvetec.lib.graphics.FontInfo;
import com.torvetec.lib.graphics.Image;

public final class AnimReader {

	static String logTag = "EditorLoad";

	public final static FontInfo readActorAnim(BinaryReader is, String resName)
			throws Exception {
		FontInfo anim = new FontInfo(resName);
		if (is == null) {
			Log.e(logTag, "readActorAnim() - > ReadBinStream is null!");
			throw new Exception("ReadBinStream is null when read animation!");
		}
		// The image count is a signed byte; zero or less skips the image loop and leaves images
		// and frames null.
		byte imgCnt = is.readByte();
		if (imgCnt > 0) {
			anim.images = new Image[imgCnt];
			anim.frames = new Image[imgCnt][];
		} else {
			Log.i(logTag, "SpecialAnim : ImageCount == 0!");
		}
		Image img;
		String imgName;
		byte frameCnt;
		for (short i = 0; i < imgCnt; i++) {
			// 图片名称
			imgName = is.readString();
			img = ImageManager.loadActorImage(anim, imgName);
			anim.images[i] = img;// 填充数组
			frameCnt = is.readByte();
			// Slot 0 holds the base image, then frameCnt extra images: frameCnt 2 gives a
			// three-entry row.
			anim.frames[i] = new Image[frameCnt + 1];
			anim.frames[i][0] = img;
			for (int j = 1; j < frameCnt + 1; j++) {
				imgName = is.readString();
				anim.frames[i][j] = ImageManager.loadActorImage(anim,
						imgName);
			}
		}

		anim.parts = new ActorPart[is.readShort()];
		for (short i = 0; i < anim.parts.length; i++) {
			anim.parts[i] = new ActorPart();
			anim.parts[i].kind = is.readByte();
			anim.parts[i].x = is.readShort();
			anim.parts[i].y = is.readShort();
			anim.parts[i].w = is.readShort();
			anim.parts[i].h = is.readShort();
		}

		anim.actionCount = is.readShort();
		if (anim.actionCount > 0) {
			anim.actionFlags = new byte[anim.actionCount];
			is.readFully(anim.actionFlags);
		}
		// Offset tables hold count + 1 shorts; with actionCount 0 one short is still read and
		// actionFlags stays null.
		anim.actionOffsets = new short[anim.actionCount + 1];
		for (short i = 0; i < anim.actionOffsets.length; i++) {
			anim.actionOffsets[i] = is.readShort();
		}

		anim.stepCount = is.readShort();
		if (anim.stepCount > 0) {
			// Each step reads kind, x, y and w; h is never read. steps stays unset when the
			// count is 0.
			anim.steps = new ActorHitBox[anim.stepCount];
			for (short i = 0; i < anim.steps.length; i++) {
				anim.steps[i] = new ActorHitBox();
				anim.steps[i].kind = is.readByte();
				anim.steps[i].x = is.readShort();
				anim.steps[i].y = is.readShort();
				anim.steps[i].w = is.readShort();
			}
		}

		anim.frameCount = is.readShort();
		// Two bytes of frame data per frame, then one flag byte each: frameCount 3 reads 6 then 3
		// bytes.
		anim.frameData = new byte[anim.frameCount << 1];
		is.readFully(anim.frameData);

		anim.frameFlags = new byte[anim.frameCount];
		is.readFully(anim.frameFlags);

		anim.frameOffsets = new short[anim.frameCount + 1];
		for (short i = 0; i < anim.frameOffsets.length; i++)
			anim.frameOffsets[i] = is.readShort();

		anim.pointCount = is.readShort();
		// Points read the same four fields as steps, but this array is created even when empty.
		anim.points = new ActorHitBox[anim.pointCount];
		for (short i = 0; i < anim.pointCount; i++) {
			anim.points[i] = new ActorHitBox();
			anim.points[i].kind = is.readByte();
			anim.points[i].x = is.readShort();
			anim.points[i].y = is.readShort();
			anim.points[i].w = is.readShort();
		}

		anim.partCount = is.readShort();
		anim.partIds = new byte[anim.partCount];
		is.readFully(anim.partIds);
		anim.partFlags = new byte[anim.partCount];
		is.readFully(anim.partFlags);
		anim.partOffsets = new short[anim.partCount + 1];
		for (short i = 0; i < anim.partOffsets.length; i++)
			anim.partOffsets[i] = is.readShort();

		anim.linkCount = is.readShort();
		// Two shorts per link.
		anim.links = new short[anim.linkCount << 1];
		for (short i = 0; i < anim.links.length; i++)
			anim.links[i] = is.readShort();

		// Both counts are read before either array, then four shorts per entry: matrixCount 2 and
		// gridCount 1 read 8 then 4 shorts.
		anim.matrixCount = is.readShort();
		anim.gridCount = is.readShort();
		anim.gridData = new short[anim.matrixCount << 2];
		anim.gridCells = new short[anim.gridCount << 2];
		for (short i = 0; i < anim.gridData.length; i++)
			anim.gridData[i] = is.readShort();
		for (short i = 0; i < anim.gridCells.length; i++)
			anim.gridCells[i] = is.readShort();

		anim.keyCount = is.readShort();
		// Five bytes per key.
		anim.keyData = new byte[anim.keyCount * 5];
		is.readFully(anim.keyData);

		anim.resolveLinks();
		anim.buildIndex();
		return anim;
	}
}
