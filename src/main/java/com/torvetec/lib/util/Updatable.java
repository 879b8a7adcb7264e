package com.torvetec.lib.util;

/**
 * Implemented by objects stepped through a plain update call, such as CacheSweeper.
 */
public abstract interface Updatable {
	
	public abstract void update();
}
