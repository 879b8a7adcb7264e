package com.torvetec.lib;

/**
 * Screen width and height start as the design size and are overwritten with device pixels in
 * TorvetecActivity.onCreate.
 */
public class TorvetecConfig {
	// common config
	public static String CONF_DATA_FILE;
	public static int CONF_SCREEN_WIDTH;
	public static int CONF_SCREEN_HEIGHT;
	public static byte CONF_NORMAL_OPEN_FILE_MODE;
	public static String CONF_ACTOR_PATH;
	public static String CONF_PIC_PATH;
	public static String CONF_SND_PATH;
	public static String CONF_SDCARD;
	public static String CONF_DEFAULT_LANG;
	public static byte CONF_MAX_SND_COUNT; // max number of sound in the game

	// ads config
	public static String CONF_ADMOB_UNIT_ID;
	public static String CONF_ADMOB_BANNER_ID;
	
}
