package com.garsario.adunion.mix;

import android.app.Activity;
import android.util.Log;

import com.garsario.adunion.ads.JoyAdAdapter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 广告支持列表，用于管控当前开发包所支持的广告类型，同时可以控制广告适配层的广告控制显示。
 */
public class JoyAdSupportContainter {
	private static final String TAG = "JoyAdSupportContainter";

	private HashMap<String, JoyAdAdapter> mSupportAdType;
	private HashMap<String, JoyAdRation> mPriorityData;

	private static JoyAdSupportContainter mInstance = null;

	private JoyAdSupportContainter(){
		mSupportAdType = new HashMap<String, JoyAdAdapter>();

		mSupportAdType.clear();
		mPriorityData = new HashMap<String, JoyAdRation>();
	}

	/**
	 * 私有方法，根据广告类型获取广告实例
	 * 
	 * @param adType 广告类型名
	 * @return 广告实例
	 */
	private JoyAdAdapter getAd(String adType) {
		JoyAdAdapter ret = null;

		if (adType != null && !adType.trim().equals("") && mSupportAdType.containsKey(adType)) {
			ret = mSupportAdType.get(adType);
		}

		return ret;
	}

	/**
	 * 获取支持广告中的第一个广告实例
	 * 
	 * @return 广告实例
	 */
	private JoyAdAdapter getFirst() {
		JoyAdAdapter ret = null;

		if (mSupportAdType != null && mSupportAdType.size() > 0) {
			Iterator<String> iter = mSupportAdType.keySet().iterator();

			if (iter.hasNext()) {
				ret = mSupportAdType.get(iter.next());
			}
		}

		return ret;
	}

	/**
	 * 获取广告支持列表的单例
	 * 
	 * @return 广告支持列表的实例
	 */
	public static JoyAdSupportContainter getInstance(){
		if (mInstance == null) {
			mInstance = new JoyAdSupportContainter();
		}

		return mInstance;
	}

	/**
	 * 添加某种类型的广告到广告列表中
	 * 
	 * @param type 广告类型
	 * @param adapter 广告实例
	 */
	public void addSupport(JoyAdAdapter.JoyAdType type,JoyAdAdapter adapter){
		if (mSupportAdType != null) {
			mSupportAdType.put(type.toString(), adapter);
		}
	}

	/**
	 * 根据广告配置获取支持的广告实例
	 * 
	 * @param stage 广告配置
	 * @return 广告实例
	 */
	public JoyAdAdapter getSupport(String stage) {
		JoyAdAdapter ret = null;

		try {
			if (stage == null || stage.trim().equals("")) {
				return getFirst();
			}

			if (mPriorityData.containsKey(stage)) {
				String adName = mPriorityData.get(stage).getAd();

				if (adName == null || adName.trim().equals("")) {
					ret = getFirst();
				} else {
					ret = getAd(adName);

					if (ret == null) {
						ret = getFirst();
					}
				}
			} else {
				String priority = JoyAdPriorityPref.get(stage);

				if (priority == null || priority.trim().equals("")) {
					priority = JoyAdProperty.get(stage);
				}

				if (priority == null || priority.trim().equals("")) {
					ret = getFirst();

					JoyAdRation ration = new JoyAdRation();
					ration.addAd("", 0);
					mPriorityData.put(stage, ration);
				} else {
					JoyAdRation ration = new JoyAdRation();

					if (priority.startsWith("{")) {
						JSONObject obj = new JSONObject(priority);
						Iterator<String> iter = obj.keys();

						while(iter.hasNext()) {
							String adName = iter.next();

							if (mSupportAdType.containsKey(adName)) {
								int weight = Integer.parseInt(obj.getString(adName));

								if (weight > 0) {
									ration.addAd(adName, weight);
								} else {
									Log.e(TAG, "Json data error ! " + "\r\nadtype : " + adName
											+ " weight : " + weight);
								}
							}
						}
					} else {
						ration.addAd(priority, 100);
					}

					ret = getAd(ration.getAd());

					if (ret == null) {
						ret = getFirst();
					}

					mPriorityData.put(stage, ration);
				}
			}
		} catch (Exception e) {
			ret = getFirst();
		}

		return ret;
	}

	/**
	 * 释放所有添加的广告资源
	 */
	public void releaseAd() {
		Iterator<String> iter = mSupportAdType.keySet().iterator();

		while(iter.hasNext()) {
			JoyAdAdapter adapter = mSupportAdType.get(iter.next());

			if (adapter != null) {
				adapter.releaseAd();
			}
		}
	}

	/**
	 * 恢复所有添加的广告
	 * 
	 * @param parent 活动实例
	 */
	public void resumeAd(Activity parent) {
		Iterator<String> iter = mSupportAdType.keySet().iterator();

		while(iter.hasNext()) {
			JoyAdAdapter adapter = mSupportAdType.get(iter.next());

			if (adapter != null) {
				adapter.resumeAd(parent);
			}
		}
	}
}
