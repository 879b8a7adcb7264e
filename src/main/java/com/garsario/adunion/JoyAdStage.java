/*
 * Maps each game stage to its string key; only the key that toString returns is used as the
 * stage's name, never the constant's name.
 */
package com.garsario.adunion;

/**
 * The stages at which the game shows an ad. toString() gives the stage key the game passes to
 * JoyAd.showAd, which is also the key of the stage in the server's priority and in
 * default.properties.
 */
public enum JoyAdStage {
	APP_START("gamestart"),
	APP_INNER("gamepause"),
	APP_QUIT("gameexit"),
	APP_RESERVE("gamereserve");

	private final String mKey;

	private JoyAdStage(String key) {
		mKey = key;
	}

	@Override
	public String toString() {
		return mKey;
	}
}
