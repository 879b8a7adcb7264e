/*
 * Keeps a shared list of Expirable entries and on each update drops those whose isAlive is false,
 * holding the list's lock; it walks from the end so removing index j leaves the indexes still to
 * visit unchanged.
 */
package com.torvetec.lib.cache;

import com.torvetec.lib.util.Updatable;

import java.util.ArrayList;

/**
 * Removes the entries that are no longer alive.
 */

public final class CacheSweeper implements Updatable {

	private static ArrayList entries = new ArrayList();

	@Override
	public final void update() {
		synchronized (entries) {
			if (entries.size() > 0) {
				short j = (short) (entries.size() - 1);
				while (j >= 0) {
					Expirable e = (Expirable) entries.get(j);
					if (!e.isAlive())
						entries.remove(j);
					j--;
				}
			}
		}
	}
}
