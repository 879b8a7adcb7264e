package com.torvetec.FruitAnger;

/**
 * SingletonActivity copies these into TorvetecConfig by field name; every TorvetecConfig field needs a
 * same-named field here or the copy stops.
 */
public class CONSTANT {
	// 默认生成文件打开方式
	public static final byte CONF_NORMAL_OPEN_FILE_MODE = 1;

	// 默认广告条id
	public static String CONF_ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";

	public static String CONF_ADMOB_UNIT_ID = "null";

	// 默认语言
	public static final String CONF_DEFAULT_LANG = "EN";

	// sdcard路径
	public static final String CONF_SDCARD = "";

	// 定义图片打开路径
	public static final String CONF_PIC_PATH = "pic/";

	// 定义动画打开路径
	public static final String CONF_ACTOR_PATH = "actor/";

	// 音效声音配置
	// 最大的音效数量
	public static final byte CONF_MAX_SND_COUNT = 12;
	// 定义音效打开的路径
	public static final String CONF_SND_PATH = "snd/";

	// 定义屏幕大小，竖屏的大小
	public static final int CONF_SCREEN_HEIGHT = 800;

	public static final int CONF_SCREEN_WIDTH = 480;

	// 定义默认的数据文件
	public static final String CONF_DATA_FILE = "fruit";
}
