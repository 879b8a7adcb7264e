/*
 * Mutable record of one module's source rectangle, in design pixels.
 */
package com.torvetec.lib.graphics;

/**
 * One module of an actor: the rectangle x, y, w, h cut from the actor's image number kind.
 */
public final class ActorPart {
	public byte kind;
	public short x, y, w, h;
}
