/*
 * Mutable four-field record whose meaning depends on which list of an actor holds it.
 */
package com.torvetec.lib.graphics;

/**
 * A four-value record of an actor file. As a frame's point: kind = module, x, y = offset from the
 * anchor, w = flags (bit 0 mirrors). As an action's step: kind = frame, w = updates it shows.
 */
public final class ActorHitBox {
	public byte kind;
	public short x, y, w;
}
