package com.garsario.adunion.mix;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 广告属性文件处理类，用于处理广告属性文件。
 */
public class JoyAdProperty {
    private static final String TAG = "JoyAdProperty";

    private static Properties mProps = null;

    /**
     * 静态方法，根据key获取对应的属性值
     * @param key 字段名
     * @return 属性值
     */
    public static String get(String key){
        return JoyAdProperty.get().getProperty(key, "").trim();
    }

    /**
     * 静态方法，获取属性列表
     * @return 属性列表
     */
    public static Properties get(){
        if (mProps == null) {
            loadProps();
        }

        return mProps;
    }

    /**
     * 加载属性文件
     */
    private static void loadProps(){
        InputStream in = JoyAdProperty.class.getResourceAsStream("default.properties");
        mProps = new Properties();

        try{
            mProps.load(in);
            in.close();
        }
        catch (IOException e) {
            Log.e(TAG, "Load property file failed");
        }
    }
}
