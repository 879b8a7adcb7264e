/*
 * Its one constant's name is the third field of each ad record line.
 */
package com.garsario.adunion.ads;

/**
 * What an ad record tells of; an adapter's init is the one the adapters record.
 */
public enum JoyAdRcdType {
	init
}
