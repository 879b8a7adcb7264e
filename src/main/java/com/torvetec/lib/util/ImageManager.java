/*
 * Caches Image objects by name, loading each from the configured picture path as name + ".png" on
 * first request. A missing file is still cached as an Image with a null bitmap, so later calls hit
 * the cache instead of retrying. loadActorImage records which FontInfo animations depend on a
 * missing image and marks them, including on cache hits whose image reports not loaded; loadImage
 * only notes the name in missingImages.
 */
package com.torvetec.lib.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.torvetec.lib.TorvetecConfig;
import com.torvetec.lib.graphics.FontInfo;
import com.torvetec.lib.graphics.Image;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class ImageManager {

	public static Map bitmaps = new HashMap();
	public static Map textures = new HashMap();

	public static Map missingActorFiles = new HashMap(); // key = image name,
															// value = Vector of
															// animations using it
	public static Map missingImages = new HashMap();

	private static String logTag = "ImageManager";

	public static Image loadActorImage(FontInfo anim, String name) {
		Image img = getCachedBitmap(name);
		if (img == null) {
			String path = TorvetecConfig.CONF_PIC_PATH + name + ".png";

			Bitmap bmp = null;
			try {
				Log.i(logTag, "loadImage()-> img : " + name + ".png" + " and size is "+bitmaps.size());
				bmp = BinaryReader.loadScaledBitmap(path);
			} catch (FileNotFoundException e) {
				Log.i(logTag, "loadImage()-> img is miss : " + name + ".png");
				recordMissingImage(name, anim);
			}

			img = new Image(bmp, name);
			cacheBitmap(img);

		} else {
			Log.i(logTag, "Bitmap : " + name + ".png has existed");
			img.markUsed();
			if (!img.isLoaded())
				recordMissingImage(name, anim);

		}

		return img;
	}

	private static Image cacheBitmap(Image img) {
		bitmaps.put(img.getName(), img);
		return img;
	}

	public static Image loadImage(String name) throws FileNotFoundException {
		Image img = getCachedBitmap(name);
		if (img == null) {
			String path = TorvetecConfig.CONF_PIC_PATH + name + ".png";

			Bitmap bmp = null;
			try {
				bmp = BinaryReader.loadScaledBitmap(path);
			} catch (FileNotFoundException e) {
				Log.w(logTag, "loadImage()-> img is miss : " + name);
				missingImages.put(name, name);
			}

			img = new Image(bmp, name);
			cacheBitmap(img);

		} else {
			Log.i(logTag, "Bitmap : " + name + ".png has existed");
			img.markUsed();
		}

		return img;
	}

	/**
	 * Appends the animation to the list kept for this image name, creating the list on the first
	 * miss, then flags the animation.
	 */
	private static void recordMissingImage(String name, FontInfo anim) {
		Log.w(logTag, "addMissActorPngFile()-> add miss Img : " + name);

		List files;
		if (missingActorFiles.containsKey(name))
			files = (List) missingActorFiles.get(name);
		else {
			files = new Vector();
			missingActorFiles.put(name, files);
		}
		files.add(anim);
		anim.markMissing();
	}

	private static Image getCachedBitmap(String name) {
		return (Image) bitmaps.get(name);
	}
}
