package com.garsario.adunion.mix;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garsario.adunion.JoyAdStage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取广告优先级配置处理，用于客户端与服务器的网络交互，更新最新的配置项。
 */
public class JoyAdPriorityPref {
    private static final String TAG = "JoyAdPriorityProperty";

    private static final String PREFE_FILE = "JoyAdUnion.cfg";
    private static final String PRIORITY_URL = "http://adconfig.example/adupdate";
    private static final String LASTE_UPDATE_TIME = "last_update";
    private static final long INVALID_TIME = 0L;

    private static Context mContext = null;

    /**
     * 获取本地信息列表
     *
     * @return 本地信息列表
     */
    private static List genLocalInfo() {
        List ret = new ArrayList();

        try {
            TelephonyManager tm;

            ret.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
            ret.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));

            if (mContext != null) {
                tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                ret.add(new BasicNameValuePair("imei", tm.getDeviceId()));
                ret.add(new BasicNameValuePair("imsi", tm.getSubscriberId()));
            } else {
                Log.e(TAG, "Context null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 根据key获取已保存的广告配置
     * @param key 配置项名
     * @return 配置值，未加载时返回null
     */
    public static String get(String key) {
        String ret = null;

        if (mContext == null) {
            Log.e(TAG, "Please LoadAdPriority first!");
            return null;
        }

        SharedPreferences s = mContext.getSharedPreferences(PREFE_FILE,
                Context.MODE_PRIVATE);

        if (s != null) {
            ret = s.getString(key, "");
        }

        return ret;
    }

    /**
     * 设置广告配置
     *
     * @param context 上下文资源
     * @return true，已有上次更新时间；false，首次加载
     */
    public static boolean loadAdPriority(Context context) {
        SharedPreferences s = context.getSharedPreferences(PREFE_FILE,
                Context.MODE_PRIVATE);
        long oldTime = s.getLong(LASTE_UPDATE_TIME, -1L);
        long curTime = System.currentTimeMillis();
        boolean ret = false;

        mContext = context;

        if (oldTime > INVALID_TIME) {
            long delta = curTime - oldTime;

            if (delta >= 0) {
                loadFromSrv();
                Log.e(TAG, "LoadAdPriority failed!");
            }

            ret = true;
        } else {
            s.edit().putLong(LASTE_UPDATE_TIME, curTime).commit();
            loadFromSrv();
        }

        return ret;
    }

    /**
     * 从广告服务器获取广告配置
     */
    private static void loadFromSrv() {
        String priority = JoyAdHttp.get(PRIORITY_URL, genLocalInfo());

        if (priority != null && !priority.trim().equals("")) {
            if (mContext == null) {
                Log.e(TAG, "Please LoadAdPriority first!");
            } else {
                try {
                    JSONObject jPriority = new JSONObject(priority);
                    SharedPreferences s = mContext.getSharedPreferences(PREFE_FILE,
                            Context.MODE_PRIVATE);

                    if (s != null) {
                        String v = null;
                        long curTime = System.currentTimeMillis();

                        s.edit().clear().commit();
                        s.edit().putLong(LASTE_UPDATE_TIME, curTime).commit();

                        v = jPriority.optString(JoyAdStage.APP_START.toString());
                        if (v != null && !v.trim().equals("")) {
                            s.edit().putString(JoyAdStage.APP_START.toString(), v).commit();
                        }

                        v = jPriority.optString(JoyAdStage.APP_INNER.toString());
                        if (v != null && !v.trim().equals("")) {
                            s.edit().putString(JoyAdStage.APP_INNER.toString(), v).commit();
                        }

                        v = jPriority.optString(JoyAdStage.APP_QUIT.toString());
                        if (v != null && !v.trim().equals("")) {
                            s.edit().putString(JoyAdStage.APP_QUIT.toString(), v).commit();
                        }

                        v = jPriority.optString(JoyAdStage.APP_RESERVE.toString());
                        if (v != null && !v.trim().equals("")) {
                            s.edit().putString(JoyAdStage.APP_RESERVE.toString(), v).commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "Get str from server failed !");
        }
    }
}
