/*
 * Holds one scheduled callback for TimerManager: its next due time, repeat interval and type.
 */
package com.torvetec.lib.util;

final class TimerEvent {
	public boolean cancelled;
	public Object tag;
	public int interval;
	public long fireAt;
	public short id;
	public Updatable listener;

	private int remaining;
	private byte type;

	public TimerEvent(short id, Updatable listener, long fireAt, int interval, byte type) {
		this.id = id;
		this.listener = listener;
		this.type = type;

		tag = null;
		this.fireAt = fireAt;
		this.interval = interval;
		remaining = 0;
		cancelled = false;
	}

	// Returns whether the timer stays scheduled
	public final boolean fire() {
		listener.update();

		switch (type) {
		// Type 2 stays scheduled after every call; type 3 counts down remaining; any other type
		// fires once.
		case 2:
			return true;
		case 3:
			return (--remaining > 0);
		default:
			return false;
		}
	}
}
