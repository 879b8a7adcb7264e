/*
 * Extends DataInputStream with a reader for zero-terminated single-byte strings and a finishing
 * step that logs whether all input was consumed before closing the stream. A static helper decodes
 * an image file and scales it by the activity's scale factors.
 */
package com.torvetec.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.torvetec.lib.TorvetecActivity;
import com.torvetec.lib.TorvetecConfig;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class BinaryReader extends DataInputStream {
	public final String tag = "RBS";
	private boolean opened = false;

	public BinaryReader(InputStream is) {
		super(is);

		if (is != null)
			opened = true;
	}

	public static Bitmap loadScaledBitmap(String fileName) throws FileNotFoundException {
		InputStream is = ResourceUtil.openStream(fileName, TorvetecConfig.CONF_NORMAL_OPEN_FILE_MODE);
		if (is == null)
			throw new FileNotFoundException(fileName);
		Bitmap originalBitmap = BitmapFactory.decodeStream(is);
		// A file that does not decode is treated as missing.
		if (originalBitmap == null)
			throw new FileNotFoundException(fileName);
		// Example: a 100×50 image with scaleX 1.5 and scaleY 2 becomes 150×100; the int casts drop
		// any fractional size.
		return Bitmap.createScaledBitmap(originalBitmap,
				(int) (originalBitmap.getWidth() * TorvetecActivity.instance.scaleX),
				(int) (originalBitmap.getHeight() * TorvetecActivity.instance.scaleY), true);
	}

	// Reads a zero-terminated string, one byte per character
	public final String readString() throws IOException {
		char c = 0;
		ArrayList chars = new ArrayList();
		do {
			// readByte is signed, so bytes above 0x7F become chars U+FF80 to U+FFFF; input that
			// ends before a zero byte throws EOFException.
			c = (char) super.readByte();
			chars.add(c);
		} while (c != 0);
		// The size minus one drops the terminator, so a lone zero byte yields an empty string.
		char[] result = new char[chars.size() - 1];
		for (int i = 0; i < result.length; ++i) {
			result[i] = (Character) chars.get(i);
		}

		return new String(result);
	}
	
	public final void finishLoad(String fileName) throws IOException {
		// available() counts bytes still readable without blocking, and the stream is closed
		// whichever message is logged.
		if (super.available() == 0) // 正常读取完成
			Log.i(tag, "RBS -> Load File : " + fileName + " Success!");
		else
			Log.w(tag, "RBS -> Load File : " + fileName + " NotPrefectDone!");

		super.close();
	}

}
