package com.torvetec.lib.cache;

/**
 * Polled on every CacheSweeper update; once isAlive returns false the entry is removed from the
 * sweeper's list.
 */
public interface Expirable {
	/**
	 * Whether the object is alive.<br>
	 * Objects that are not alive are removed by the CacheSweeper.
	 * 
	 * @return true while the object is alive
	 */
	boolean isAlive();
}
