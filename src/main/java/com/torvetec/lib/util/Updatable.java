/*
 * Implemented by CacheSweeper, whose update removes entries no longer alive.
 */
package com.torvetec.lib.util;

public interface Updatable {
	
	public void update();
}
