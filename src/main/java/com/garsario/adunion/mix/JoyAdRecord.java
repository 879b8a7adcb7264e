/*
 * Process-wide list of ad record lines. Appends and reads lock the same instance, and nothing here
 * ever removes a line.
 */
package com.garsario.adunion.mix;

import java.util.ArrayList;

/**
 * Keeps the ad records ("<package>;<network>;<record type>;<result>") until they are posted.
 */
public class JoyAdRecord {
	private static JoyAdRecord mInstance = null;

	private final ArrayList<String> mRecords = new ArrayList<String>();

	public static synchronized JoyAdRecord GetInstance() {
		if (mInstance == null) {
			mInstance = new JoyAdRecord();
		}

		return mInstance;
	}

	public synchronized void JoyAppendAdRecord(String line) {
		mRecords.add(line);
	}

	/**
	 * @return a copy of the records kept so far, oldest first
	 */
	public synchronized ArrayList<String> getRecords() {
		// Returning a copy lets callers iterate while other threads keep appending.
		return new ArrayList<String>(mRecords);
	}
}
