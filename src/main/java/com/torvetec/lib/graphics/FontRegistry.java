/*
 * Caches actors by name and image index. On a miss, get reads the file and keeps only successful
 * reads, so a name whose file failed is read again on every call. Each index gets its own read, so
 * one actor used at two indexes is loaded twice.
 */
package com.torvetec.lib.graphics;

import android.util.Log;

import com.torvetec.lib.TorvetecConfig;
import com.torvetec.lib.util.AnimReader;
import com.torvetec.lib.util.BinaryReader;
import com.torvetec.lib.util.ResourceUtil;

import java.util.HashMap;

/**
 * The loaded actors, each read once from CONF_ACTOR_PATH and then kept, one per name and image
 * index.
 */
public final class FontRegistry {
	private static HashMap actors = new HashMap();

	private static String logTag = "FontRegistry";

	public static FontInfo get(String name) {
		return get(name, 0);
	}

	/**
	 * The actor of that name drawing with alternate index of each of its images (0 = the images
	 * themselves); null when its file can't be read.
	 */
	public static synchronized FontInfo get(String name, int index) {
		String key = name + "#" + index;
		FontInfo font = (FontInfo) actors.get(key);
		if (font == null) {
			font = read(name);
			if (font != null) {
				font.imageIndex = index;
				actors.put(key, font);
			}
		}
		return font;
	}

	private static FontInfo read(String name) {
		try {
			BinaryReader is = new BinaryReader(ResourceUtil.openStream(TorvetecConfig.CONF_ACTOR_PATH + name,
					TorvetecConfig.CONF_NORMAL_OPEN_FILE_MODE));
			FontInfo font = AnimReader.readActorAnim(is, name);
			// finishLoad runs after parsing; an exception from either step ends in null and a log
			// line.
			is.finishLoad(name);
			return font;
		} catch (Exception e) {
			Log.e(logTag, "can't read actor " + name + ": " + e);
			return null;
		}
	}

	public static synchronized void clear() {
		actors.clear();
	}
}
